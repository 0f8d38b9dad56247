/*
 * Lists deposit sales and lets staff filter, search, create and move them onto tables. Everything
 * shown lives in one deposits list that the adapter was built around; displayDeposits refills that
 * list in place and notifies the adapter. The data source depends on device type. Unsupported
 * devices show the server list from fetchDeposits directly. Supported devices show the local
 * SaleDepositDao, which onDepositsLoaded refreshes from the server when the server returns
 * entries. Static helpers take the fragment as an argument and reach its private fields, so they
 * rely on onCreate and onCreateView having set them.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.adapter.deposit.SaleDepositAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDepositDao;
import com.norrevik.fabi.dialog.DateLabelHelper;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DepositApi;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleSyncUtils;

import channel.AgData;
import app.config.SessionInfo;
import app.stickyheader.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.Calendar;

public class DepositManagementFragment extends BaseFragment {
    private ImageView backButton;

    private TextView headerText;
    private View headerBar;
    private View settingsButton;
    private RecyclerView recyclerView;
    private View errorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private View loadingView;
    private LinearLayoutManager layoutManager;
    private SaleDepositDao database;
    /**
     * Final and shared with the adapter, so it is only ever cleared and refilled, never replaced.
     */
    private final ArrayList<Sale> deposits = new ArrayList<>();
    private SaleDepositAdapter adapter;
    private int page = 1;
    private ImageView resyncButton;
    private ImageView searchButton;
    private View searchLayout;
    private ImageView closeButton;
    private EditText searchInput;
    private ImageView filterButton;
    private TextView dateText;
    /**
     * Bounds of the last picked date range, in epoch milliseconds. Only applyDateRange sets them;
     * resetFilter and resetDateFilter leave them as they are.
     */
    private long fromMillis = 0;
    private long toMillis = 0;

    public static void navigateBack(DepositManagementFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    public static void resetDateFilter(DepositManagementFragment depositManagementFragment) {
        // Unlike resetFilter, this reloads from the server whatever the device type, after putting
        // the label back to the pick-day text.
        depositManagementFragment.dateText.setText(App.getInstance()
                .getStringRes(R.string.pick_day));
        depositManagementFragment.fetchDeposits();
    }

    public static void showTablePicker(DepositManagementFragment fragment, Sale sale) {
        // The callback is built from both the fragment and the sale being moved.
        PickTableDepositFragment.newInstance(new DepositTableCallback(fragment, sale, 1))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static void showActionDialog(DepositManagementFragment fragment, Sale sale) {
        new DepositDeleteConfirmDialog(fragment, fragment.activity, sale).show();
    }

    public static SaleDepositDao getDatabase(DepositManagementFragment fragment) {
        return fragment.database;
    }


    /**
     * Performs the same table move as the coupon dialog, with two differences. It also stamps the
     * start date with the current time, and instead of closing anything it reloads the list from
     * the local store after deleting the moved deposit.
     */
    public static void attachTableToSale(DepositManagementFragment fragment, Sale sale, DiningTable table) {
        SessionInfo session = App.getInstance().getPosConfig();
        sale.setAreaId(table.getAreaId());
        sale.setTableId(table.getTableId());
        sale.setTableName(table.getTableName());
        sale.setSourceDeli(table.getSourceId());
        sale.setStartDate(System.currentTimeMillis());
        AgData bookingData = App.getInstance()
                .getPosStore()
                .getTax(table.getSourceId());
        BookingsManagementFragment.applyAgData(sale, bookingData);
        // Here prices are updated before the sale type is set. Totals are recalculated after both.
        sale.updatePricesBySource();
        sale.setSaleType("OTS");
        sale.recalculateAll();
        sale.setStoreUid(session.getStoreUid());
        SaleSyncUtils.applySaleUpdate(sale, "RECEIVED", false);
        OrderActivity.startOrderScreen(fragment.activity, sale);
        // Deleting by transaction id and then reading getAll removes the moved deposit from the
        // visible list.
        fragment.database.deleteByTranId(sale.getTranId());
        fragment.displayDeposits(fragment.database.getAll());
    }

    /**
     * Returns the live list the adapter shows, not a copy. Changes made to it appear after an
     * adapter notify.
     */
    public static ArrayList getDeposits(DepositManagementFragment depositManagementFragment) {
        return depositManagementFragment.deposits;
    }

    public static SaleDepositAdapter getAdapter(DepositManagementFragment depositManagementFragment) {
        return depositManagementFragment.adapter;
    }

    public static void clearSearch(DepositManagementFragment fragment, View view) {
        // The text is emptied before the bar is hidden, so the attached search watcher receives
        // the empty query.
        fragment.searchInput.setText("");
        fragment.searchLayout.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(fragment.activity, view);
    }

    public static void showSearchBar(DepositManagementFragment depositManagementFragment) {
        depositManagementFragment.searchLayout.setVisibility(View.VISIBLE);
    }

    public static void showDatePicker(DepositManagementFragment depositManagementFragment) {
        DateLabelHelper.showDateMenu(depositManagementFragment.activity, depositManagementFragment.dateText, new DepositManagementCallback(depositManagementFragment));
    }

    /**
     * Shows every locally stored deposit and resets the date label. The server is not contacted.
     */
    public static void resetFilter(DepositManagementFragment depositManagementFragment) {
        depositManagementFragment.displayDeposits(depositManagementFragment.database.getAll());
        PosHelper.setText(depositManagementFragment.dateText, R.string.pick_day);
    }

    public static void loadDeposits(DepositManagementFragment depositManagementFragment) {
        // Makes the same source choice as onViewCreated: the server for unsupported device types,
        // the local store otherwise.
        if (!App.getInstance().getPosConfig().getSettings().isDeviceTypeSupported()) {
            depositManagementFragment.fetchDeposits();
        } else {
            depositManagementFragment.displayDeposits(depositManagementFragment.database.getAll());
        }
    }

    /**
     * Both calendars are read as epoch milliseconds, and the local store is queried by process
     * time within that range. The server is not asked, even on unsupported devices.
     */
    public static void applyDateRange(DepositManagementFragment depositManagementFragment, Calendar cal, Calendar cal2) {
        depositManagementFragment.fromMillis = cal.getTimeInMillis();
        depositManagementFragment.toMillis = cal2.getTimeInMillis();
        depositManagementFragment.dateText.setText(DateLabelHelper.formatDateLabel(cal, cal2));
        depositManagementFragment.displayDeposits(depositManagementFragment.database.getByProcessTimeRange(depositManagementFragment.fromMillis, depositManagementFragment.toMillis));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_deposit_management;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate, before the view is built, so it is ready when onViewCreated loads the
        // list.
        database = SaleDepositDao.getInstance(App.getInstance());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the base class. The lookups below expect it to contain these ids.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backButton = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        headerBar = view.findViewById(R.id.relativeLayout_header);
        settingsButton = view.findViewById(R.id.setting_more);
        settingsButton.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.list_device);
        errorLayout = view.findViewById(R.id.layout_error);
        swipeRefresh = view.findViewById(R.id.swipe_refesh);
        loadingView = view.findViewById(R.id.loading);
        resyncButton = view.findViewById(R.id.resync);
        searchButton = view.findViewById(R.id.search);
        searchButton.setVisibility(View.VISIBLE);
        searchLayout = view.findViewById(R.id.layout_search);
        closeButton = view.findViewById(R.id.close);
        searchInput = view.findViewById(R.id.text_search);
        filterButton = view.findViewById(R.id.fillter);
        dateText = view.findViewById(R.id.date);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        layoutManager = linearLayoutManager;
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is handed the deposits list itself, which is why displayDeposits changes
        // that list in place rather than swapping it.
        adapter = new SaleDepositAdapter(activity, deposits, new DepositItemActionListener(this));
        // The sticky header decoration is built from the same adapter, so it follows the same
        // data.
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        headerText.setText(activity.getString(R.string.deposit_and_booking));
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back_white);
        // The back button shows only on mini POS devices.
        if (App.getInstance().getPosConfig().getSettings().isPosMini()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        dateText.setOnClickListener(new DepositManagementClickListener(this, 0));
        backButton.setOnClickListener(new DepositManagementClickListener(this, 1));
        settingsButton.setOnClickListener(new DepositManagementClickListener(this, 2));
        // Pull-to-refresh uses the same callback type as the fetch and create flows.
        swipeRefresh.setOnRefreshListener(new DepositManagementCallback(this));
        resyncButton.setOnClickListener(new DepositManagementClickListener(this, 3));
        searchButton.setOnClickListener(new DepositManagementClickListener(this, 4));
        closeButton.setOnClickListener(new DepositManagementClickListener(this, 5));
        searchInput.addTextChangedListener(new DepositSearchTextWatcher(this));
        // Initial load; loadDeposits repeats this same choice later.
        if (!App.getInstance().getPosConfig().getSettings().isDeviceTypeSupported()) {
            fetchDeposits();
        } else {
            displayDeposits(database.getAll());
        }
    }

    public final void createDeposit(Sale sale) {
        // A deposit can be created only while a shift is open. Otherwise a toast is shown and
        // nothing opens.
        if (App.getInstance().getShiftManager().getShift() != null) {
            CreateDepositManagementFragment.newInstance(sale, new
                            DepositManagementCallback(this))
                    .show(activity.getSupportFragmentManager(), tag);
        } else {
            PosHelper.toast(R.string.not_shift_open);
        }
    }

    /**
     * The loading view shown here is hidden in onDepositsLoaded. The request is limited to this
     * store and the "CREATED" state. Success and failure each get their own callback instance.
     */
    public final void fetchDeposits() {
        loadingView.setVisibility(View.VISIBLE);
        DepositApi api = App.createPaymentApi();
        ApiRequest req = new ApiRequest();
        SessionInfo session = App.getInstance().getPosConfig();
        // Brand, store and company ids all come from the current session.
        req.enqueue2(api.listDeposits(session.getBrandUid(), session.getStoreUid(), session.getCompanyUid(), "CREATED"),
                new DepositManagementCallback(this), new DepositManagementCallback(this));
    }

    public final void displayDeposits(ArrayList<Sale> deposits) {
        // The list is cleared before the null check. A null or empty argument therefore leaves the
        // screen empty with the error layout showing.
        this.deposits.clear();
        if (deposits != null && !deposits.isEmpty()) {
            errorLayout.setVisibility(View.GONE);
            this.deposits.addAll(deposits);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
        // Stops the pull-to-refresh spinner but leaves the loading view for onDepositsLoaded to
        // hide.
        swipeRefresh.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null result only hides the loading view and the spinner; the list stays as it was.
     */
    public final void onDepositsLoaded(ArrayList<Sale> deposits) {
        loadingView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        if (deposits != null) {
            if (!App.getInstance().getPosConfig().getSettings().isDeviceTypeSupported()) {
                // On unsupported devices the server's list is shown as it is; an empty one shows
                // the error layout.
                displayDeposits(deposits);
            } else {
                // An empty server reply leaves the local store untouched. For example, three
                // returned deposits are passed to replaceAll and then read back through getAll.
                // Zero returned deposits just show whatever was already stored.
                if (!deposits.isEmpty()) {
                    SaleDepositDao.getInstance(activity).replaceAll(deposits);
                }
                displayDeposits(database.getAll());
            }
        }
    }
}
