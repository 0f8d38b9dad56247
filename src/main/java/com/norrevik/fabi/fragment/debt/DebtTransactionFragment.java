/*
 * Shows the debt payment history as one flat list, filtered by a date range and an optional search
 * keyword. Each resume resets the range to today and reloads. Picking a range, or pausing after
 * typing, also reloads. loadDebts sends the store's company, brand and store ids, the range and
 * the keyword to the debt API. onDebtsLoaded flattens the per-day groups into the list the adapter
 * was built on, or shows the error view when the request fails. Tapping a row opens one of two
 * detail dialogs, chosen by the transaction's type and sale id.
 */
package com.norrevik.fabi.fragment.debt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.debt.adapter.TransactionDebtAdapter;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DateRangeHelper;
import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogHistoryDetailWithLoadSaleFragment;
import com.norrevik.fabi.fragment.dialog.DialogViewDetailTransactionDebtFragment;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DebtApi;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.SaleDetailAllResponse;
import debt.DailyTransactions;
import debt.Transaction;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;

public class DebtTransactionFragment extends BaseFragment {
    private View rootView;
    private ImageView backButton;
    private TextView headerText, dateText;
    private RecyclerView debtList;
    private TransactionDebtAdapter adapter;
    /**
     * Passed to the adapter at construction, so it is refilled in place by onDebtsLoaded rather
     * than replaced.
     */
    private ArrayList<Transaction> items = new ArrayList<>();
    private View loadingView, errorView, filterBar, clearButton;
    private EditText searchInput;
    /**
     * The search term actually sent to the server; it only changes when the debounced search runs,
     * unlike searchText, which follows every keystroke.
     */
    private String keyword = "";
    private PosSettings permissions;
    /**
     * Both hold strings in DATE_TIME_DASH_SECONDS_FORMAT, because loadDebts parses them back with
     * the matching parser.
     */
    protected String startDate = "", endDate = "";
    public String searchText = "";

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_debt_transaction;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read once per fragment creation and later decide whether the back button is
        // shown.
        permissions = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        debtList = rootView.findViewById(R.id.list_debt);
        debtList.setLayoutManager(new LinearLayoutManager(activity));
        loadingView = rootView.findViewById(R.id.loading);
        errorView = rootView.findViewById(R.id.error);
        searchInput = rootView.findViewById(R.id.search);
        clearButton = rootView.findViewById(R.id.clear);
        filterBar = rootView.findViewById(R.id.include7);
        dateText = rootView.findViewById(R.id.date);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        PosHelper.setText(headerText, R.string.payment_history);
        filterBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        // The range is reset to the current day on every resume, so coming back to this screen
        // always shows today's transactions.
        startDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(BaseFragment.getStartOfDay());
        endDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(BaseFragment.getEndOfDay());
        dateText.setText(DateRangeHelper.formatDateRange(startDate, endDate));
        loadDebts();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Because && binds tighter than ||, this is POS mini, or device type two with phone UI
        // enabled; for example, device type two with phone UI off hides the back button.
        if (permissions.isPosMini() || permissions.isDeviceTypeTwo() && permissions.isEnableUiPhone()) {
            backButton.setImageResource(R.drawable.back_white);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(v -> handleBack(v));
        } else
            backButton.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearButton.setOnClickListener(v -> clearSearch());
        dateText.setOnClickListener(v -> showDatePicker());
        // The adapter must exist before a response arrives, since onDebtsLoaded notifies it;
        // onViewCreated runs before onResume starts the first load.
        adapter = new TransactionDebtAdapter(activity, items, transaction -> showTransactionDetail(transaction));
        debtList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    void showTransactionDetail(Transaction transaction) {
        // Debt sales with a sale id open the sale detail; everything else opens the debt transaction detail
        if ("DEBT".equals(transaction.getType()) && !TextUtils.isEmpty(transaction.getTranId())) {
            DialogHistoryDetailWithLoadSaleFragment.newInstanceForNewBill(transaction.getTranId(), () -> {
            }).show(activity.getSupportFragmentManager(), tag);
        } else {
            DialogViewDetailTransactionDebtFragment.newInstance(transaction, new NoOpCallback(30)).show(activity.getSupportFragmentManager(), tag);
        }
    }

    void showDatePicker() {
        DateRangeHelper.showDateMenu(activity, dateText, new DateRangeListener() {
            @Override
            public void onRangeSelected(String title, Calendar startDate, Calendar endDate) {
                // The Calendar parameters shadow the String fields of the same names, so the call
                // goes through the outer instance explicitly.
                DebtTransactionFragment.this.onDateRangeSelected(startDate, endDate);
            }
        });
    }

    void handleBack(View view) {
        activity.onBackPressFinishHidenKey(view);
    }

    protected void onDateRangeSelected(Calendar startDate, Calendar endDate) {
        this.startDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(startDate.getTime());
        this.endDate = DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(endDate.getTime());
        dateText.setText(DateRangeHelper.formatDateRange(this.startDate, this.endDate));
        loadDebts();
    }


    void clearSearch() {
        // Setting empty text fires the TextWatcher, so clearing goes through the same debounced
        // path and reloads without a keyword.
        searchInput.setText("");
    }

    // Debounces typing: the search runs 700 ms after the last change
    public void onSearchTextChanged(String searchText) {
        // Cancelling the pending run means that typing "a", "ab", "abc" less than 700 ms apart
        // triggers a single search for "abc".
        handler.removeCallbacks(searchRunnable);
        this.searchText = searchText;
        handler.postDelayed(searchRunnable, 700);
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // A non-empty term shows the clear button. Empty text hides it, also hides the
            // keyboard, and reloads the unfiltered range.
            if (searchText.length() > 0) {
                keyword = searchText;
                clearButton.setVisibility(View.VISIBLE);
                loadDebts();
            } else {
                keyword = "";
                clearButton.setVisibility(View.GONE);
                View view = rootView;
                KeyboardUtils.hideKeyboard(activity, view);
                loadDebts();
            }
        }
    };

    public final void loadDebts() {
        // The loading view is hidden again in onDebtsLoaded on both success and failure.
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest apiRequest = new ApiRequest();
        DebtApi api = App.createMenuApi();
        SessionInfo s = App.getInstance().getPosConfig();
        // The start string is converted to epoch milliseconds. The end string goes through
        // parseDateEndOfDay, and the keyword may be empty.
        Call<SaleDetailAllResponse> call = api.listDebtTransactionsByDays(s.getCompanyUid(), s.getBrandUid(), s.getStoreUid(), DateUtils.parseDateTimeDashSeconds(startDate).getTime(), DateUtils.parseDateEndOfDay(endDate), keyword);
        // Failure is signalled to onDebtsLoaded with null rather than through a separate error
        // path.
        apiRequest.enqueue2(call, response -> onDebtsLoaded(response.getData()), error -> onDebtsLoaded(null));
    }

    public final void onDebtsLoaded(ArrayList<DailyTransactions> response) {
        loadingView.setVisibility(View.GONE);
        // The list is emptied first, so a failed load leaves no stale rows behind the error view.
        items.clear();
        if (response != null) {
            // The server groups transactions per day; the groups are concatenated in the order
            // received into one list.
            for (DailyTransactions dailyTransactions : response) {
                items.addAll(dailyTransactions.getTransactions());
            }
            errorView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            errorView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }
}
