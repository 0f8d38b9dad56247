/*
 * Shows the store's order change history for a date range, narrowed by a transaction search
 * keyword, an employee, a table and optionally one item. The filter values live in fields that the
 * click listeners, menus and dialogs change and that loadFilteredOrders and loadOrders read when
 * they build each API request. Results come back through OrderHistoryCallback into onOrdersLoaded,
 * onSaleOrdersLoaded or onEmployeesLoaded. With no item chosen, the list shows change logs with
 * sticky headers. Once an item is chosen, it switches to a sale-detail list from a separate
 * endpoint, and both views share one RecyclerView.
 */
package com.norrevik.fabi.fragment.orderhistory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.UserAccount;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.stickyheader.StickyHeaderDecoration;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.SaleChangeHeaderAdapter;
import com.norrevik.fabi.adapter.order.SaleChangeLogAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.DialogSaleDetailFragment;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.SaleDialogs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import com.norrevik.fabi.util.PosHelper;

public class OrderHistoryFragment extends BaseFragment {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private SaleChangeLogAdapter saleAdapter;
    private SaleChangeHeaderAdapter orderAdapter;
    /**
     * Change-log rows shown by orderAdapter; the same instance is cleared and refilled on each
     * load.
     */
    private final ArrayList<SaleChangeLog> orders = new ArrayList<>();
    private ProgressBar loadingBar;
    private View headerBar;
    private ImageView backButton;
    private TextView titleText;
    private TextView errorText;
    private TableDao saleDb;
    /**
     * Date range bounds stored as text in DATE_TIME_DASH_SECONDS_FORMAT; the loaders parse them
     * back into millisecond values for each request.
     */
    protected String endDate = "";
    protected String startDate = "";
    private TextView dateText;
    private View searchView;
    private View statusFilter;
    private TextView employeeText;
    private TextView tableText;
    private EditText tranIdEdit;
    private TextView itemIdText;
    private View itemLayout;
    private View clearItemButton;
    private PosApiService api;
    private PosSettings protoFactory;
    private ItemDao itemDb;
    private ArrayList<UserAccount> employees = new ArrayList<>();
    private ArrayList<DiningTable> tables = new ArrayList<>();
    /**
     * Active items from the local database, offered by the item filter dialog.
     */
    private ArrayList<ItemDetail> activeItems = new ArrayList<>();
    /**
     * Filter values sent with every request; the UI resets each one to an empty string when its
     * filter is cleared or set to all.
     */
    private String searchKeyword = "";
    private String tableId = "";
    private String employeeId = "";
    /**
     * A non-empty item id switches loading to the sale-detail endpoint and list.
     */
    private String itemId = "";
    /**
     * Sale-detail rows shown by saleAdapter while an item filter is active.
     */
    private final ArrayList<SaleDetail2> saleOrders = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private static final int SEARCH_DELAY_MS = 700;
    public String tag2 = "";
    /**
     * Posted by onSearchChanged with a delay; it reloads with whatever filters hold when it fires.
     */
    protected Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            loadFilteredOrders();
        }
    };

    /**
     * Clears the item filter and returns to the change-log view. It hides the clear button,
     * reattaches the header adapter and then requests change logs.
     */
    public static void resetItemFilter(OrderHistoryFragment fragment) {
        fragment.itemId = "";
        fragment.itemIdText.setText("");
        fragment.updateClearButton();
        fragment.refreshOrderAdapter();
        fragment.loadOrders();
    }

    public static void goBack(OrderHistoryFragment fragment) {
        fragment.activity.onBackPressed();
    }

    public static TextView getItemIdText(OrderHistoryFragment fragment) {
        return fragment.itemIdText;
    }

    public static void setItemId(OrderHistoryFragment fragment, String itemId) {
        fragment.itemId = itemId;
    }

    public static void printSale(OrderHistoryFragment fragment, Sale sale, SaleDetail2 detail) {
        SaleDialogs.showReprintDialog(fragment.activity, sale, detail);
    }

    /**
     * Opens the sale detail dialog with printing support, shown under this fragment's tag; isBill
     * is passed through unchanged.
     */
    public static void showSaleDetail(OrderHistoryFragment fragment, Sale sale, boolean isBill) {
        fragment.getClass();
        DialogSaleDetailFragment.newInstanceWithPrint(
                sale, new MultiCallbackHandler(7), isBill
        ).show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_history;
    }

    /**
     * Creates the local table and item DAOs, the POS API client and the settings once per fragment
     * instance; the view code below relies on saleDb, itemDb and api.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        saleDb = TableDao.getInstance(activity);
        this.itemDb = ItemDao.getInstance(activity);
        api = RetrofitClients.getPosApiRetrofit()
                .create(PosApiService.class);
        protoFactory = PosHelper.settings();
    }

    /**
     * Only looks up views in the layout that the base class inflates; listeners and data are wired
     * later, in onViewCreated. The transaction search container starts hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backButton = view.findViewById(R.id.btn_icon1);
        titleText = view.findViewById(R.id.header_text);
        headerBar = view.findViewById(R.id.include7);
        recyclerView = view.findViewById(R.id.listRecyle);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        swipeRefresh = view.findViewById(R.id.swipe_refesh);
        dateText = view.findViewById(R.id.date);
        errorText = view.findViewById(R.id.error);
        loadingBar = view.findViewById(R.id.loading);
        searchView = view.findViewById(R.id.search);
        searchView.setVisibility(View.GONE);
        statusFilter = view.findViewById(R.id.status_fillter);
        employeeText = view.findViewById(R.id.employee);
        tableText = view.findViewById(R.id.table);
        tranIdEdit = view.findViewById(R.id.tran_id);
        itemIdText = view.findViewById(R.id.item_id);
        itemLayout = view.findViewById(R.id.layout_item);
        clearItemButton = view.findViewById(R.id.clear_item);
        return view;
    }

    /**
     * Wires the listeners with their kind codes and sets the default range to today. It then
     * starts the first change-log request and the employee request, and loads tables and active
     * items from local storage.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        backButton.setOnClickListener(new OrderHistoryClickListener(this, 2));
        swipeRefresh.setOnRefreshListener(new OrderHistoryCallback(this, 9));
        dateText.setOnClickListener(new OrderHistoryClickListener(this, 3));
        employeeText.setOnClickListener(new OrderHistoryClickListener(this, 4));
        tableText.setOnClickListener(new OrderHistoryClickListener(this, 5));
        itemIdText.setOnClickListener(new OrderHistoryClickListener(this, 0));
        tranIdEdit.addTextChangedListener(new SearchTextWatcher(this));
        titleText.setText(activity.getString(R.string.order_history));
        App.getInstance().getClass();
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back_white);
        // The default range runs from the start to the end of the current day, as BaseFragment
        // gives them.
        startDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(BaseFragment.getStartOfDay());
        String end = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(BaseFragment.getEndOfDay());
        endDate = end;
        String startDate = this.startDate;
        dateText.setText(DateRangeHelper.formatDateRange(startDate, end));
        loadOrders();
        // The item filter row appears only when change logs are enabled in the POS extra data.
        if (App.getInstance().getPosData().getExtraData().isChangeLogEnabled()) {
            itemLayout.setVisibility(View.VISIBLE);
        } else {
            itemLayout.setVisibility(View.GONE);
        }
        SessionInfo config = App.getInstance().getPosConfig();
        String brandUid = config.getBrandUid();
        String cityUid = config.getCityUid();
        // Employees come from the server, while tables and items come from local storage; both
        // success and failure reach onEmployeesLoaded.
        new ApiRequest().enqueue2(api.getUsers(cityUid, brandUid), new OrderHistoryCallback(this, 1), new OrderHistoryCallback(this, 2));
        tables.clear();
        ArrayList<DiningTable> tableList = saleDb.getAllTables();
        tables.addAll(tableList);
        activeItems.clear();
        ArrayList<ItemDetail> itemList = this.itemDb.getActiveItems();
        activeItems.addAll(itemList);
        clearItemButton.setOnClickListener(new OrderHistoryClickListener(this, 1));
        // Both adapters are built, so both fields are set for the load callbacks. The header
        // adapter is built last, so it is the one attached and its decoration is the one kept.
        refreshSaleAdapter();
        refreshOrderAdapter();
    }

    /**
     * Opens the item picker seeded with the current item id and the active items; a pick comes
     * back through OrderItemFilterDialog.
     */
    public static void showItemFilterDialog(OrderHistoryFragment fragment) {
        new OrderItemFilterDialog(fragment, fragment.activity, fragment.itemId, fragment.activeItems).show();
    }

    public static void showDatePicker(OrderHistoryFragment fragment) {
        DateRangeHelper.showDateMenu(fragment.activity, fragment.dateText, new OrderHistoryCallback(fragment, 3));
    }

    /**
     * Stores both calendars in the text format the loaders parse, updates the label and reloads in
     * the current item mode.
     */
    public static void onDateRangeSelected(OrderHistoryFragment fragment, Calendar startCal, Calendar endCal) {
        fragment.startDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(startCal.getTime());
        fragment.endDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(endCal.getTime());
        fragment.dateText.setText(DateRangeHelper.formatDateRange(fragment.startDate, fragment.endDate));
        fragment.loadFilteredOrders();
    }

    public static void showEmployeeMenu(OrderHistoryFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.employeeText, Gravity.TOP);
        String all = App.getInstance().getStringRes(R.string.tat_ca);
        Menu menu = popupMenu.getMenu();
        // Entry 0 is the all option, followed by one entry per employee; a selection is matched by
        // its title rather than by its menu id.
        menu.add(0, 0, 0, all);
        for (int i = 0; i < fragment.employees.size(); i++) {
            menu.add(i, i, i, fragment.employees.get(i).getDisplayName());
        }
        popupMenu.setOnMenuItemClickListener(new OrderHistoryCallback(fragment, 5));
        popupMenu.show();
    }

    /**
     * Chooses the filter by comparing the clicked title with display names. The all label clears
     * the filter; otherwise the first employee whose name matches sets the id and the label. If no
     * name matches, the previous filter stays. The list is reloaded either way.
     */
    public static void onEmployeeSelected(OrderHistoryFragment fragment, MenuItem menuItem) {
        String title = menuItem.getTitle().toString();
        if (!App.getInstance().getStringRes(R.string.tat_ca).equals(title)) {
            ArrayList<UserAccount> employeeList = fragment.employees;
            Iterator<UserAccount> it = employeeList.iterator();
            while (it.hasNext()) {
                UserAccount item = it.next();
                if (item.getDisplayName().equals(title)) {
                    fragment.employeeId = item.getId();
                    fragment.employeeText.setText(item.getDisplayName());
                    break;
                }
            }
        } else {
            fragment.employeeId = "";
            fragment.employeeText.setText("");
        }
        fragment.loadFilteredOrders();
    }

    public static void showTableMenu(OrderHistoryFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.tableText, Gravity.TOP);
        String all = App.getInstance().getStringRes(R.string.tat_ca);
        Menu menu = popupMenu.getMenu();
        // Built like the employee menu: the all option first, then one entry per table, matched
        // later by title.
        menu.add(0, 0, 0, all);
        for (int i = 0; i < fragment.tables.size(); i++) {
            menu.add(i, i, i, fragment.tables.get(i).getDisplayName());
        }
        popupMenu.setOnMenuItemClickListener(new OrderHistoryCallback(fragment, 4));
        popupMenu.show();
    }

    /**
     * Uses the same title matching as onEmployeeSelected, against table display names, and stores
     * the table id.
     */
    public static void onTableSelected(OrderHistoryFragment fragment, MenuItem menuItem) {
        String title = menuItem.getTitle().toString();
        if (!App.getInstance().getStringRes(R.string.tat_ca).equals(title)) {
            ArrayList<DiningTable> tableList = fragment.tables;
            Iterator<DiningTable> it = tableList.iterator();
            while (it.hasNext()) {
                DiningTable item = it.next();
                if (item.getDisplayName().equals(title)) {
                    fragment.tableId = item.getTableId();
                    fragment.tableText.setText(item.getDisplayName());
                    break;
                }
            }
        } else {
            fragment.tableId = "";
            fragment.tableText.setText("");
        }
        fragment.loadFilteredOrders();
    }
    /**
     * Debounces the transaction search. Each call cancels the pending reload and posts a new one
     * 700 ms later, so keys typed at 0 ms and 300 ms produce a single load at 1000 ms with the
     * latest keyword.
     */
    public final void onSearchChanged(String keyword) {
        handler.removeCallbacks(searchRunnable);
        searchKeyword = keyword;
        handler.postDelayed(searchRunnable, SEARCH_DELAY_MS);
    }

    /**
     * Picks the request by the item filter. With an item id, it shows the sale-detail list and
     * calls the detail endpoint with every filter plus the item. Without one, it reattaches the
     * change-log list and delegates to loadOrders. The refresh, date, menu, search and
     * item-selection paths all call this method.
     */
    public final void loadFilteredOrders() {
        if (!TextUtils.isEmpty(itemId)) {
            refreshSaleAdapter();
            // Shows the progress bar and stops the pull-to-refresh spinner, so only one indicator
            // is visible until onSaleOrdersLoaded hides the bar.
            loadingBar.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
            ApiRequest request = new ApiRequest();
            SessionInfo config = App.getInstance().getPosConfig();
            String brandUid = config.getBrandUid();
            String cityUid = config.getCityUid();
            String companyUid = config.getCompanyUid();
            String storeUid = config.getStoreUid();
            // The start is sent as the epoch milliseconds of the stored start text, and the end as
            // the value parseDateEndOfDay derives from the end text.
            Date start = DateUtils.parseDateTimeDashSeconds(startDate);
            long end = DateUtils.parseDateEndOfDay(endDate);
            request.enqueue2(
                    api.getSaleChangeLogDetails(
                            config.getDeviceCode(), storeUid, brandUid, companyUid, start.getTime(),
                            end, searchKeyword, employeeId, tableId, itemId
                    ),
                    new OrderHistoryCallback(this, 7),
                    new OrderHistoryCallback(this, 8)
            );
        } else {
            refreshOrderAdapter();
            loadOrders();
        }
    }

    /**
     * Requests change logs for the date range and the keyword, employee and table filters. Kind 0
     * handles success and kind 6 handles failure, and both end in onOrdersLoaded.
     */
    public final void loadOrders() {
        loadingBar.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
        ApiRequest request = new ApiRequest();
        SessionInfo config = App.getInstance().getPosConfig();
        String brandUid = config.getBrandUid();
        String cityUid = config.getCityUid();
        String companyUid = config.getCompanyUid();
        String storeUid = config.getStoreUid();
        Date start = DateUtils.parseDateTimeDashSeconds(startDate);
        long end = DateUtils.parseDateEndOfDay(endDate);
        request.enqueue2(
                api.getSaleChangeLog(
                        config.getDeviceCode(), storeUid, brandUid, companyUid, start.getTime(),
                        end, searchKeyword, employeeId, tableId
                ),
                new OrderHistoryCallback(this, 0),
                new OrderHistoryCallback(this, 6)
        );
    }

    /**
     * Builds a fresh header adapter over orders and swaps it into the shared RecyclerView.
     */
    public final void refreshOrderAdapter() {
        orderAdapter = new SaleChangeHeaderAdapter(
                activity, orders, new OrderHistorySaleListener(this)
        );
        // Each refresh adds exactly one sticky header decoration, so removing index 0 first keeps
        // a single decoration, belonging to the adapter being attached.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(orderAdapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(orderAdapter);
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors refreshOrderAdapter for the item-filtered sale-detail list.
     */
    public final void refreshSaleAdapter() {
        saleAdapter = new SaleChangeLogAdapter(
                activity, saleOrders, new OrderHistoryHolderListener(this)
        );
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(saleAdapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(saleAdapter);
        saleAdapter.notifyDataSetChanged();
    }

    /**
     * A null list marks a failed request: the rows are emptied and the error text is shown. Any
     * list, even an empty one, hides the error.
     */
    public final void onOrdersLoaded(ArrayList<SaleChangeLog> logs) {
        loadingBar.setVisibility(View.GONE);
        orders.clear();
        if (logs != null) {
            errorText.setVisibility(View.GONE);
            orders.addAll(logs);
        } else {
            errorText.setVisibility(View.VISIBLE);
        }
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the clear button only while an item filter is set.
     */
    public final void updateClearButton() {
        if (!TextUtils.isEmpty(itemId)) {
            clearItemButton.setVisibility(View.VISIBLE);
        } else {
            clearItemButton.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike onOrdersLoaded, a failure here only empties the list and does not show the error
     * text.
     */
    public final void onSaleOrdersLoaded(ArrayList<SaleDetail2> items) {
        loadingBar.setVisibility(View.GONE);
        saleOrders.clear();
        if (items != null) {
            saleOrders.addAll(items);
        }
        saleAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the source of the employee menu. A null from a failed request leaves it empty, so
     * the menu then offers only the all entry.
     */
    public final void onEmployeesLoaded(ArrayList<UserAccount> employeeData) {
        employees.clear();
        if (employeeData != null) {
            employees.addAll(employeeData);
            employeeData.size();
        }
    }
}
