/*
 * Shows the store's debt customers with a summed remaining amount, requested from DebtApi with the
 * company, brand and store uids of the current session. A debounced search box, a paid-or-debtors
 * filter menu, a create-debt dialog and a reload button drive the list. Requests hand their
 * results to DebtManagementCallback instances told apart by an integer code. showDebts and
 * showFilteredDebts refill the shared debts list that DebtAdapter reads, and saveDebts writes
 * store customers to the local CustomerDataSource. Views are bound in onCreateView and wired in
 * onViewCreated, and onResume reloads the list each time the fragment comes back.
 */
package com.norrevik.fabi.fragment.debt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.CustomerDataSource;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogCreateCustomerDebtFragment;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DebtApi;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import ui.debt.adapter.DebtAdapter;
import app.config.PosSettings;
import app.config.SessionInfo;
import debt.Customer;
import app.report2.Shift;

import java.util.ArrayList;

public class DebtManagementFragment extends BaseFragment {

    /**
     * Filter values sent with the list request; they also serve as the ids of the filter menu
     * items.
     */
    public static final int FILTER_PAID = 0;

    public static final int FILTER_DEBTORS = 1;

    private ImageView backButton;

    private TextView headerText;

    private RecyclerView debtList;

    private DebtAdapter debtAdapter;

    /**
     * Shared with DebtAdapter, which is built on this same list. It is cleared and refilled in
     * place and never reassigned here, so notifyDataSetChanged shows the new rows.
     */
    private ArrayList<Customer> debts = new ArrayList<Customer>();

    private Shift shift;

    private PosSettings posSettings;

    private View loadingView;

    private View errorView;

    private TextView totalAmountText;

    private ImageView moreButton;

    private EditText searchEditText;

    private View clearButton;

    /**
     * Kept so searchRunnable can hide the keyboard from it.
     */
    private View rootView;

    private View filterView;

    private TextView titleText;

    private View headerBar;

    private View reloadButton;

    /**
     * Sent with every loadDebts request; starts as FILTER_DEBTORS and changes only in
     * onFilterSelected.
     */
    private int filterType = FILTER_DEBTORS;

    /**
     * Latest query, written by onSearchTextChanged and read by searchRunnable when it fires.
     */
    public String searchText = "";

    // Runs after typing pauses: searches, or reloads the full list when the query is empty
    private Runnable searchRunnable = new Runnable() {
        @Override
        public final void run() {
            // One character is enough to search; only the empty string falls through to the full
            // reload.
            if (searchText.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                searchDebts(DebtManagementFragment.this, searchText);
                return;
            }
            clearButton.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(activity, rootView);
            // An empty query reloads using the current filterType instead of leaving the list
            // empty.
            loadDebts();
        }
    };

    /**
     * Shows the loading view and requests customers for the current filterType; showDebts and
     * showFilteredDebts hide the loading view again.
     */
    public final void loadDebts() {
        loadingView.setVisibility(View.VISIBLE);
        DebtApi api = App.createMenuApi();
        ApiRequest apiRequest = new ApiRequest();

        SessionInfo session = App.getInstance().getPosConfig();
        // The two callbacks carry codes 5 and 6, which is all DebtManagementCallback gets to tell
        // them apart.
        apiRequest.enqueue2(api.listDebtCustomers(session.getCompanyUid(), session.getBrandUid(),
                        session.getStoreUid(), filterType),
                new DebtManagementCallback(this, 5),
                new DebtManagementCallback(this, 6));
    }

    /**
     * Sends the query as given; unlike loadDebts, filterType is not part of this request.
     */
    public static void searchDebts(DebtManagementFragment fragment, String query) {
        fragment.loadingView.setVisibility(View.VISIBLE);
        DebtApi api = App.createMenuApi();
        ApiRequest apiRequest = new ApiRequest();

        SessionInfo session = App.getInstance().getPosConfig();
        apiRequest.enqueue2(api.searchDebtCustomers(session.getCompanyUid(), session.getBrandUid(),
                        session.getStoreUid(), query),
                new DebtManagementCallback(fragment, 0),
                new DebtManagementCallback(fragment, 4));
    }

    /**
     * Reloads the visible list, then separately requests customers with -1 where loadDebts passes
     * filterType. The progress dialog shown here is closed by the device-code check below, and
     * saveDebts also dismisses progress.
     */
    public static void refreshDebts(DebtManagementFragment fragment) {
        fragment.loadDebts();
        // Progress is shown after loadDebts has started, so the loading view and the progress
        // dialog can be visible together.
        fragment.showProgress(fragment.activity);

        DebtApi api = App.createMenuApi();
        ApiRequest apiRequest = new ApiRequest();

        SessionInfo session = App.getInstance().getPosConfig();
        // Without a device code the in-debt customer list is not requested
        if (TextUtils.isEmpty(session.getDeviceCode())) {
            fragment.dismissProgress();
            return;
        }

        apiRequest.enqueue2(api.listDebtCustomersInDebt(session.getCompanyUid(),
                        session.getBrandUid(), session.getStoreUid(), -1),
                new DebtManagementCallback(fragment, 2),
                new DebtManagementCallback(fragment, 3));
    }

    /**
     * Dismisses progress before checking the list, so a null or empty list still closes it; only a
     * non-empty list is written to CustomerDataSource.
     */
    public final void saveDebts(ArrayList<com.norrevik.fabi.model.store.Customer> debts) {
        dismissProgress();
        if (debts == null || debts.size() <= 0) {
            return;
        }
        CustomerDataSource.getInstance(activity).saveCustomers(debts);
    }

    /**
     * Fills the unfiltered view: hides the filter control, sets the plain customer-name title and
     * sums getRemainingAmount into the total. For example, remaining amounts of 150000 and 50000
     * give 200000. With a null or empty list the error view shows and the total text keeps its
     * previous value.
     */
    public final void showDebts(ArrayList<Customer> customers) {
        loadingView.setVisibility(View.GONE);
        debts.clear();
        filterView.setVisibility(View.GONE);
        if (customers != null) {
            if (customers.size() > 0) {
                errorView.setVisibility(View.GONE);
                debts.addAll(customers);
                double totalAmount = 0.0;
                for (Customer debt : debts) {
                    totalAmount += debt.getRemainingAmount();
                }
                totalAmountText.setText(App.getInstance().getStringRes(R.string
                        .debt_total_amount) + "\n" + CurrencyFormat.formatWithCurrency(totalAmount));
                PosHelper.setText(titleText, R.string.customer_name);
            } else {
                PosHelper.setText(titleText, R.string.customer_name);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            PosHelper.setText(titleText, R.string.customer_name);
            errorView.setVisibility(View.VISIBLE);
        }
        // Runs on every path, empty results included, so rows cleared above also disappear from
        // the adapter.
        debtAdapter.notifyDataSetChanged();
    }

    /**
     * Works like showDebts but keeps the filter control visible and adds the active filter to the
     * title. FILTER_DEBTORS shows the debt_customers label and any other value shows
     * customer_has_paid. On a null or empty list the title and total are left as they were.
     */
    public final void showFilteredDebts(ArrayList<Customer> customers) {
        loadingView.setVisibility(View.GONE);
        debts.clear();
        filterView.setVisibility(View.VISIBLE);
        if (customers != null) {
            if (customers.size() > 0) {
                errorView.setVisibility(View.GONE);
                debts.addAll(customers);
                double totalAmount = 0.0;
                for (Customer debt : debts) {
                    totalAmount += debt.getRemainingAmount();
                }
                totalAmountText.setText(App.getInstance().getStringRes(R.string
                        .debt_total_amount) + "\n" + CurrencyFormat.formatWithCurrency(totalAmount));

                if (filterType == DebtManagementFragment.FILTER_DEBTORS) {
                    titleText.setText(App.getInstance().getStringRes(R.string
                            .customer_name) + "\n(" + App.getInstance().getStringRes(R.string
                            .debt_customers) + ")");
                } else {
                    titleText.setText(App.getInstance().getStringRes(R.string
                            .customer_name) + "\n(" + App.getInstance().getStringRes(R.string
                            .customer_has_paid) + ")");
                }
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
            debtAdapter.notifyDataSetChanged();
        } else {
            errorView.setVisibility(View.VISIBLE);
            debtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new menu on each call, anchored under filterView. Item id 0 (has paid) equals
     * FILTER_PAID and id 1 (debt customers) equals FILTER_DEBTORS, which lets onFilterSelected
     * store the id directly.
     */
    public static void showFilterMenu(DebtManagementFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.filterView, Gravity.BOTTOM);
        String hasPaid = App.getInstance().getStringRes(R.string.customer_has_paid);
        popupMenu.getMenu().add(0, 0, 0, hasPaid);
        String debtCus = App.getInstance().getStringRes(R.string.debt_customers);
        popupMenu.getMenu().add(1, 1, 1, debtCus);
        popupMenu.setOnMenuItemClickListener(new DebtManagementCallback(fragment, 7));
        popupMenu.show();
    }

    /**
     * Without the POS_DEBT.CREATE permission only a toast appears; otherwise the dialog is shown
     * through the activity's fragment manager under this fragment's tag.
     */
    public static void openCreateDebtDialog(DebtManagementFragment fragment) {
        if (!PosHelper.hasPermission("POS_DEBT.CREATE")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }

        DialogCreateCustomerDebtFragment
                .newInstance(new DebtManagementCallback(fragment, 1))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static BaseActivity getBaseActivity(DebtManagementFragment fragment) {
        return fragment.activity;
    }

    /**
     * Setting empty text fires the attached DebtManagementSearchWatcher just as typing would, so
     * clearing goes through the normal edit path.
     */
    public static void clearSearch(DebtManagementFragment fragment) {
        fragment.searchEditText.setText("");
    }

    public static void onBackClick(DebtManagementFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Stores the clicked id as the new filter and reloads at once, without the search delay.
     */
    public static void onFilterSelected(DebtManagementFragment fragment, MenuItem item) {
        fragment.filterType = item.getItemId();
        fragment.loadDebts();
    }

    /**
     * Debounces typing: each change cancels the pending search and reschedules it 700 ms later.
     * Typing "a", "b" and "c" less than 700 ms apart runs a single search for "abc", 700 ms after
     * the last key.
     */
    public static void onSearchTextChanged(DebtManagementFragment fragment, String text) {
        fragment.handler.removeCallbacks(fragment.searchRunnable);
        fragment.searchText = text;
        fragment.handler.postDelayed(fragment.searchRunnable, 700L);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_debt_management;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Shift and settings are read once per creation, so later changes are not seen until the
        // fragment is created again.
        super.onCreate(savedInstanceState);
        //init data shif
        shift = App.getInstance().getShiftManager().getShift();
        posSettings = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        backButton = rootView.findViewById(R.id.btn_icon1);
        // Hidden here; onViewCreated decides from the device settings whether to show it.
        backButton.setVisibility(View.GONE);
        headerText = rootView.findViewById(R.id.header_text);
        debtList = (RecyclerView) rootView.findViewById(R.id.list_debt);
        debtList.setLayoutManager(new LinearLayoutManager(activity));
        loadingView = rootView.findViewById(R.id.loading);
        errorView = rootView.findViewById(R.id.error);
        totalAmountText = rootView.findViewById(R.id.total_amount);
        moreButton = rootView.findViewById(R.id.setting_more);
        // Made visible here; onViewCreated gives it the add icon and its click listener.
        moreButton.setVisibility(View.VISIBLE);
        searchEditText = rootView.findViewById(R.id.search);
        clearButton = rootView.findViewById(R.id.clear);
        filterView = rootView.findViewById(R.id.fillter);
        titleText = rootView.findViewById(R.id.title_cus);
        headerBar = rootView.findViewById(R.id.include7);
        reloadButton = rootView.findViewById(R.id.reload);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        PosHelper.setText(headerText, R.string.debt_customer);

        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        moreButton.setImageResource(R.drawable.ic_add_white);

        // The back button appears only on the mini POS, or on device type two with the phone UI
        // enabled.
        if (posSettings.isPosMini() || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setImageResource(R.drawable.back_white);
            backButton.setOnClickListener(new DebtManagementClickListener(this, 0));
        } else {
            backButton.setVisibility(View.GONE);
        }

        // Each view gets its own DebtManagementClickListener code: 0 back, 1 more, 2 filter, 3
        // clear, 4 reload. The code is the only thing the listener has to tell the views apart.
        moreButton.setOnClickListener(new DebtManagementClickListener(this, 1));


        searchEditText.addTextChangedListener(new DebtManagementSearchWatcher(this));
        clearButton.setOnClickListener(new DebtManagementClickListener(this, 3));
        filterView.setOnClickListener(new DebtManagementClickListener(this, 2));
        reloadButton.setOnClickListener(new DebtManagementClickListener(this, 4));

        // The adapter wraps the shared debts list, which can still be empty here; onResume runs
        // after this and triggers the first load.
        debtAdapter = new DebtAdapter(activity, debts, new DebtSaleCateLauncher(this));
        debtList.setAdapter(debtAdapter);
        debtAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from another screen refreshes the list with the
        // current filter.
        loadDebts();
    }
}
