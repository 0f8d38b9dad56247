/*
 * Shows one customer's debt account: a header with name, phone and remaining amount, plus one
 * RecyclerView that switches between unpaid DEBT sales and PAID payment history. refreshView runs
 * on every resume and after edits, deletes and reallocation. It clears both lists and issues three
 * requests: the customer, the DEBT transactions (optionally limited to a date range) and the paid
 * transactions. filterType records the visible tab. The load handlers always fill their list but
 * touch the error view and adapter only for that tab. Static helpers take the fragment as an
 * argument so the separate listener, dialog and callback classes can act on its private state.
 */
package com.norrevik.fabi.fragment.debt;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ui.debt.adapter.HistorySaleDebtAdapter;
import ui.debt.adapter.PaymentHistoryDebtAdapter;
import listener.BillActionListener;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.Api24Helper;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DebtByShiftDao;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogEditCustomerDebtFragment;
import com.norrevik.fabi.fragment.dialog.DialogHistoryDetailWithLoadSaleFragment;
import com.norrevik.fabi.fragment.dialog.DialogHistoryPaidTransactionDebtFragment;
import com.norrevik.fabi.fragment.dialog.DialogPaymentMethodDebtFragment;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DebtApi;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;
import debt.Customer;
import debt.DailyTransactions;
import debt.Transaction;
import app.config2.PrintAction;
import app.report2.Shift;

import java.util.ArrayList;
import java.util.Calendar;

public class TransactionDebtByCustomerFragment extends BaseFragment {
    /**
     * Empty means no date filter. onDateRangeSelected fills both with
     * DATE_TIME_DASH_SECONDS_FORMAT strings, and the period query needs both set.
     */
    protected String startDate = "";
    protected String endDate = "";
    private ImageView iconButton;
    private TextView headerText;

    private RecyclerView transactionList;

    /**
     * One layout manager per list. setupDebtList and setupPaidList swap both manager and adapter
     * on the shared transactionList.
     */
    private LinearLayoutManager paidLayoutManager;
    private LinearLayoutManager debtLayoutManager;

    private TextView phoneText;
    private TextView debtAmountText;
    private TextView dateText;

    private View errorLayout;
    private View debtLayout;
    private View timeLayout;
    private View reallocateView;
    private View loadingView;
    private TextView debtButton;
    private TextView paymentHistoryButton;
    private TextView orderHistoryButton;
    private View paymentHistoryLine;
    private View orderHistoryLine;
    private ImageView settingMoreButton;
    private View actionView;
    protected View clearTimeView;
    private Customer customer;
    private HistorySaleDebtAdapter debtAdapter;
    /**
     * The same list object is handed to each new adapter and is only cleared and appended in
     * place, never replaced.
     */
    private ArrayList<Transaction> debtList = new ArrayList<>();

    private PaymentHistoryDebtAdapter paidAdapter;
    private ArrayList<Transaction> paidList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Either "PAID" or "DEBT". It starts as PAID because onViewCreated leaves the paid adapter
     * attached last.
     */
    private String filterType = "PAID";
    /**
     * clearLists puts both back to 1.
     */
    private int debtPage = 1;
    private int paidPage = 1;
    private int debtPageCount;
    private int paidPageCount;
    /**
     * Copied from the customer's remaining amount in bindCustomer and read by helper classes
     * through getDebtAmount.
     */
    private double debtAmount = 0;
    /**
     * Shift open when the fragment was created, possibly null. onTransactionDeleted compares shift
     * IDs against it.
     */
    private Shift transactionStore;

    /**
     * The customer must be set before the view is used; refreshView and all three loaders
     * dereference it.
     */
    public static TransactionDebtByCustomerFragment newInstance(Customer customer) {
        TransactionDebtByCustomerFragment fragment = new TransactionDebtByCustomerFragment();
        fragment.customer = customer;
        return fragment;
    }

    /**
     * Clears the data and empties both adapters at once, then reloads both lists. Unlike
     * refreshView, it does not reload the customer. The loaders show the loading view again right
     * after it is hidden here.
     */
    public static void reloadTransactions(TransactionDebtByCustomerFragment fragment) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.clearLists();
        fragment.debtAdapter.notifyDataSetChanged();
        fragment.paidAdapter.notifyDataSetChanged();
        fragment.loadDebtTransactions();
        fragment.loadPaidTransactions();
    }

    /**
     * Dismisses the progress dialog that deleteTransaction opened. The full refresh then also
     * refetches the customer, so the remaining amount is updated.
     */
    public static void onTransactionDeleted(TransactionDebtByCustomerFragment fragment, Transaction transaction) {
        fragment.dismissProgress();
        Shift shift = fragment.transactionStore;
        // The transaction belongs to the open shift, so drop the local copy too
        if (shift != null && shift.getShiftId().equals(transaction.getShiftId())) {
            DebtByShiftDao.getInstance(fragment.activity).deleteByDebtId(transaction.getId());
        }
        fragment.refreshView();
    }

    /**
     * The dialog receives the current customer object, and its result goes through the callback
     * with code 6.
     */
    public static void showEditCustomerDialog(TransactionDebtByCustomerFragment fragment) {
        DialogEditCustomerDebtFragment.newInstance(fragment.customer, new TransactionDebtByCustomerCallback(fragment, 6))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Same steps as refreshWithLoading: show the overlay, then reload everything.
     */
    public static void showLoadingAndRefresh(TransactionDebtByCustomerFragment fragment) {
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.refreshView();
    }

    /**
     * The date range only changes the DEBT request, but both lists are cleared, so both are reloaded.
     */
    public static void clearDateFilter(TransactionDebtByCustomerFragment fragment) {
        // The clear button is shown only while a range is set; onDateRangeSelected makes it
        // visible again.
        fragment.clearTimeView.setVisibility(View.GONE);
        fragment.startDate = "";
        fragment.endDate = "";
        fragment.dateText.setText("");
        fragment.clearLists();
        fragment.loadDebtTransactions();
        fragment.loadPaidTransactions();
    }

    public static void showDebtTab(TransactionDebtByCustomerFragment fragment) {
        // filterType is set before the adapter is rebuilt, so load results arriving later update
        // this tab's views.
        fragment.filterType = "DEBT";
        fragment.resetTabColors();
        TextView textView = fragment.orderHistoryButton;
        fragment.orderHistoryLine.setVisibility(View.VISIBLE);
        textView.setTextColor(App.getInstance().getResources().getColor(R.color.blue_one));
        // The date row is shown only on this tab because only the DEBT request uses the range.
        fragment.timeLayout.setVisibility(View.VISIBLE);
        // The empty state follows the list as it is now. If the request is still running,
        // onDebtLoaded hides it later.
        if (fragment.debtList.size() > 0) {
            fragment.errorLayout.setVisibility(View.GONE);
        } else {
            fragment.errorLayout.setVisibility(View.VISIBLE);
        }
        fragment.setupDebtList();
    }

    public static void showPaidTab(TransactionDebtByCustomerFragment fragment) {
        fragment.filterType = "PAID";
        fragment.resetTabColors();
        TextView textView = fragment.paymentHistoryButton;
        fragment.paymentHistoryLine.setVisibility(View.VISIBLE);
        textView.setTextColor(App.getInstance().getResources().getColor(R.color.blue_one));
        // Hidden because the paid request takes no dates.
        fragment.timeLayout.setVisibility(View.GONE);
        if (fragment.paidList.size() > 0) {
            fragment.errorLayout.setVisibility(View.GONE);
        } else {
            fragment.errorLayout.setVisibility(View.VISIBLE);
        }
        fragment.setupPaidList();
    }

    public static void showSaleDetailDialog(TransactionDebtByCustomerFragment fragment, Transaction transaction) {
        // The sale is looked up by its tranId, not its id.
        DialogHistoryDetailWithLoadSaleFragment.newInstanceForNewBill(transaction.getTranId(), new NoOpCallback(29))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static void showPaidDetailDialog(TransactionDebtByCustomerFragment fragment, Transaction transaction) {
        DialogHistoryPaidTransactionDebtFragment.newInstance(transaction, new MultiCallbackHandler(1))
                .show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    /**
     * Accessors for the helper classes, which cannot read these private fields themselves.
     */
    public static double getDebtAmount(TransactionDebtByCustomerFragment fragment) {
        return fragment.debtAmount;
    }

    public static BaseActivity getParentActivity(TransactionDebtByCustomerFragment fragment) {
        return fragment.activity;
    }

    public static Shift getTransactionStore(TransactionDebtByCustomerFragment fragment) {
        return fragment.transactionStore;
    }

    public static void showDeleteTransactionDialog(TransactionDebtByCustomerFragment fragment, Transaction transaction) {
        new DeleteTransactionDialog(fragment, fragment.activity, transaction).show();
    }

    /**
     * Progress is shown before the request. The success listener gets the fragment and the
     * transaction, and onTransactionDeleted dismisses the progress dialog.
     */
    public static void deleteTransaction(TransactionDebtByCustomerFragment fragment, Transaction transaction) {
        fragment.showProgress(fragment.activity);
        ApiRequest request = new ApiRequest();
        request.enqueue2(App.createMenuApi().deleteDebtTransaction(transaction.getId()),
                new BillActionListener(7, fragment, transaction), new TransactionDebtByCustomerCallback(fragment, 8));
    }

    public static void onDateRangeSelected(TransactionDebtByCustomerFragment fragment, Calendar startCalendar, Calendar endCalendar) {
        // Both ends are stored with seconds. loadDebtTransactions parses the start back to
        // milliseconds and passes the end through parseDateEndOfDay.
        fragment.startDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(startCalendar.getTime());
        // The chained assignment stores endDate and keeps a local copy for the label.
        String end = fragment.endDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(endCalendar.getTime());
        fragment.dateText.setText(DateRangeHelper.formatDateRange(fragment.startDate, end));
        fragment.clearTimeView.setVisibility(View.VISIBLE);
        fragment.clearLists();
        fragment.loadDebtTransactions();
        fragment.loadPaidTransactions();
    }

    public static void showDateRangePicker(TransactionDebtByCustomerFragment fragment) {
        // dateText is given to the helper together with the callback that receives the chosen
        // range.
        DateRangeHelper.showDateMenu(fragment.activity, fragment.dateText, new TransactionDebtByCustomerCallback(fragment, 2));
    }

    /**
     * Shows the overlay first so it stays visible while refreshView's requests run.
     */
    public static void refreshWithLoading(TransactionDebtByCustomerFragment fragment) {
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.refreshView();
    }

    public static void goBack(TransactionDebtByCustomerFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * The overlay stays visible until the callback for code 3 or code 5 handles the result.
     */
    public static void saveCustomerDebt(TransactionDebtByCustomerFragment fragment) {
        fragment.loadingView.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        Customer customer = fragment.customer;
        // Mutates the fragment's own customer: customerUid is set from id before the object is
        // sent as the reallocation request.
        customer.setCustomerUid(customer.getId());
        request.enqueue2(App.createMenuApi().reallocateUnpaidAmount(fragment.customer),
                new TransactionDebtByCustomerCallback(fragment, 3), new TransactionDebtByCustomerCallback(fragment, 5));
    }

    /**
     * Queues a PRINT_CUSTOMER_DEBT job from the customer as last bound, without any network
     * request.
     */
    public static void printCustomerDebt(TransactionDebtByCustomerFragment fragment) {
        Customer customer = fragment.customer;
        PrintAction action = new PrintAction("PRINT_CUSTOMER_DEBT");
        action.setCustomerDebt(customer);
        SynService.printJob(action);
    }

    /**
     * Hides the overlay and shows the server's message as a toast.
     */
    public static void onRequestError(TransactionDebtByCustomerFragment fragment, ApiException error) {
        fragment.loadingView.setVisibility(View.GONE);
        ToastUtil.showToastText(error.getMessage());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_transaction_debt_by_customer;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation, so a shift opened or closed later is not seen.
        transactionStore = App.getInstance().getShiftManager().getShift();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        iconButton = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        transactionList = view.findViewById(R.id.list_transaction);
        debtLayoutManager = new LinearLayoutManager(activity);
        paidLayoutManager = new LinearLayoutManager(activity);
        phoneText = view.findViewById(R.id.phone);
        debtAmountText = view.findViewById(R.id.debt);
        errorLayout = view.findViewById(R.id.layout_error);
        swipeRefresh = view.findViewById(R.id.swipe_refesh);
        debtLayout = view.findViewById(R.id.layout_debt);
        loadingView = view.findViewById(R.id.loading);

        // Looks up the same id as debtAmountText, so both fields refer to one view.
        debtButton = view.findViewById(R.id.debt);
        paymentHistoryButton = view.findViewById(R.id.payment_history);
        orderHistoryButton = view.findViewById(R.id.order_history);
        paymentHistoryLine = view.findViewById(R.id.line_payment_history);
        orderHistoryLine = view.findViewById(R.id.line_order_history);
        actionView = view.findViewById(R.id.action);
        settingMoreButton = view.findViewById(R.id.setting_more);
        settingMoreButton.setVisibility(View.VISIBLE);
        settingMoreButton.setImageResource(R.drawable.ic_edit);
        reallocateView = view.findViewById(R.id.reallocate);
        timeLayout = view.findViewById(R.id.layout_time);
        dateText = view.findViewById(R.id.date);
        clearTimeView = view.findViewById(R.id.clear_time);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume, including the first, reloads the customer and both lists; onViewCreated
        // only prepares the views.
        refreshView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The overlay stays up until a load handler hides it.
        loadingView.setVisibility(View.VISIBLE);
        // The paid adapter is attached last, to match the initial filterType "PAID". Both adapters
        // must exist before any load handler notifies them.
        setupDebtList();
        setupPaidList();
        iconButton.setOnClickListener(new TransactionDebtByCustomerClickListener(this, 5));
        swipeRefresh.setOnRefreshListener(new TransactionDebtByCustomerCallback(this, 11));
        settingMoreButton.setOnClickListener(new SupportClickListener(0));
        orderHistoryButton.setOnClickListener(new TransactionDebtByCustomerClickListener(this, 6));
        paymentHistoryButton.setOnClickListener(new TransactionDebtByCustomerClickListener(this, 7));
        actionView.setOnClickListener(new TransactionDebtByCustomerClickListener(this, 8));
        settingMoreButton.setOnClickListener(new TransactionDebtByCustomerClickListener(this, 0));
        reallocateView.setOnClickListener(new TransactionDebtByCustomerClickListener(this, 1));
        dateText.setOnClickListener(new TransactionDebtByCustomerClickListener(this, 2));
        clearTimeView.setOnClickListener(new TransactionDebtByCustomerClickListener(this, 3));
    }

    /**
     * Greys both tabs and hides both underlines; the caller then highlights one tab.
     */
    public final void resetTabColors() {
        orderHistoryLine.setVisibility(View.INVISIBLE);
        paymentHistoryLine.setVisibility(View.INVISIBLE);
        orderHistoryButton.setTextColor(App.getInstance().getResources().getColor(R.color.color_808080));
        paymentHistoryButton.setTextColor(App.getInstance().getResources().getColor(R.color.color_808080));
    }

    /**
     * Page 1 is always requested. A short trace: with only startDate set, from and to stay 0 and
     * the unfiltered type query runs. With both set, both are above 0 and the period query runs.
     */
    public final void loadDebtTransactions() {
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        long from = 0;
        long to = 0;
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            from = DateUtils.parseDateTimeDashSeconds(startDate).getTime();
            to = DateUtils.parseDateEndOfDay(endDate);
        }
        DebtApi debtApi = App.createMenuApi();
        request.enqueue2(from > 0L && to > 0L
                        ? debtApi.listCustomerDebtTransactionsByPeriod(customer.getId(), "DEBT", 1, from, to)
                        : debtApi.listCustomerDebtTransactionsByType(customer.getId(), "DEBT", 1),
                new TransactionDebtByCustomerCallback(this, 9), new TransactionDebtByCustomerCallback(this, 10));
    }

    /**
     * Fetches the customer's paid history with no type, page or date arguments.
     */
    public final void loadPaidTransactions() {
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        request.enqueue2(App.createMenuApi().listCustomerDebtTransactions(customer.getId()),
                new TransactionDebtByCustomerCallback(this, 0), new TransactionDebtByCustomerCallback(this, 4));
    }

    /**
     * Fetches a fresh copy of the customer. Failures go to MultiCallbackHandler built with this
     * fragment.
     */
    public final void loadCustomer() {
        ApiRequest request = new ApiRequest();
        request.enqueue2(App.createMenuApi().getDebtCustomer(customer.getId()),
                new TransactionDebtByCustomerCallback(this, 1), new MultiCallbackHandler(this));
    }

    /**
     * Builds a new adapter on every call over the existing debtList, so switching tabs rebinds the
     * rows from memory.
     */
    public final void setupDebtList() {
        transactionList.setLayoutManager(debtLayoutManager);
        debtAdapter = new HistorySaleDebtAdapter(activity, debtList, new DebtTransactionItemListener(this));
        transactionList.setAdapter(debtAdapter);
        debtAdapter.notifyDataSetChanged();
    }

    public final void setupPaidList() {
        transactionList.setLayoutManager(paidLayoutManager);
        paidAdapter = new PaymentHistoryDebtAdapter(activity, paidList, new DebtTransactionItemActionListener(this));
        transactionList.setAdapter(paidAdapter);
        paidAdapter.notifyDataSetChanged();
    }

    /**
     * The header uses the current customer at once. The lists are cleared before the three
     * requests start, because the load handlers append; their completion order is not fixed.
     */
    public final void refreshView() {
        headerText.setText(customer.getName());
        clearLists();
        loadCustomer();
        loadDebtTransactions();
        loadPaidTransactions();
    }

    /**
     * Appends every day's transactions into one flat list; for example, two days with 3 and 2
     * transactions add 5 rows. Every caller shown clears the list first, so rows are not doubled.
     */
    public final void onDebtLoaded(ArrayList<DailyTransactions> dailyTransactions) {
        swipeRefresh.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
        // Null shows the error view on this tab. A non-null result hides it, even when it holds no
        // transactions.
        if (dailyTransactions != null) {
            for (DailyTransactions transactions:dailyTransactions) {
                debtList.addAll(transactions.getTransactions());
            }
            // When the PAID tab is showing, the list is filled without touching views; showDebtTab
            // displays it later.
            if ("DEBT".equals(filterType)) {
                errorLayout.setVisibility(View.GONE);
                debtAdapter.notifyDataSetChanged();
            }
            return;
        }
        if ("DEBT".equals(filterType)) {
            errorLayout.setVisibility(View.VISIBLE);
            debtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors onDebtLoaded for the payment history list and the PAID tab.
     */
    public final void onPaidLoaded(ArrayList<DailyTransactions> dailyTransactions) {
        swipeRefresh.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
        if (dailyTransactions != null) {
            for (DailyTransactions transactions:dailyTransactions) {
                paidList.addAll(transactions.getTransactions());
            }
            if ("PAID".equals(filterType)) {
                errorLayout.setVisibility(View.GONE);
                paidAdapter.notifyDataSetChanged();
            }
            return;
        }
        if ("PAID".equals(filterType)) {
            errorLayout.setVisibility(View.VISIBLE);
            paidAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null is ignored and the old customer kept. Otherwise the fetched customer replaces the
     * field, so later requests and prints use it.
     */
    public final void bindCustomer(Customer customer) {
        if (customer != null) {
            this.customer = customer;
            headerText.setText(customer.getName());
            // The action view is hidden only when the remaining amount is exactly zero.
            if (customer.getRemainingAmount() == 0L) {
                actionView.setVisibility(View.GONE);
            } else {
                actionView.setVisibility(View.VISIBLE);
            }
            debtAmount = customer.getRemainingAmount();
            StringBuilder builder = new StringBuilder();
            // Builds the label, then the amount wrapped in a red font tag, which fromHtml renders
            // as colored text.
            PosHelper.appendLabel(R.string.borrow, ": <font color=\"#ED392D\">", builder);
            String debt = builder.append(CurrencyFormat.formatWithCurrency(debtAmount)).append("</font>").toString();
            TextView textView = debtButton;
            Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
            // The flag-taking fromHtml exists only from API 24, so older devices use the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                textView.setText(Api24Helper.fromHtml(debt));
            } else {
                textView.setText(Html.fromHtml(debt));
            }
            textView.setTypeface(myTypeface);
            // The listener is attached after the first successful bind, so the amount is not
            // clickable before the customer loads.
            debtButton.setOnClickListener(new TransactionDebtByCustomerClickListener(this, 4));
            phoneText.setText(App.getInstance().getStringRes(R.string.phone_number) + ": " + customer.getPhone());
        }
    }

    public final void showPaymentMethodDialog(String type, Transaction transaction) {
        // Without the POS_DEBT.PAYMENT permission only a toast is shown and no dialog opens.
        if (!PosHelper.hasPermission("POS_DEBT.PAYMENT")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        DialogPaymentMethodDebtFragment
                .newInstance(type, customer, transaction, new TransactionDebtByCustomerCallback(this, 7))
                .show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Resets data and page counters only, without notifying the adapters. reloadTransactions
     * notifies itself; other callers leave that to the load handlers.
     */
    public final void clearLists() {
        debtList.clear();
        paidList.clear();
        debtPage = 1;
        paidPage = 1;
    }
}
