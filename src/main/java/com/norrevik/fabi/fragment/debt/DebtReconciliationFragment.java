/*
 * Lists debt summaries for the current store from DebtReportApi with a summed debt total, and
 * records customer payments against them. Loading starts in onViewCreated, and showDebts refills
 * the shared debts list that DebtManagementAdapter reads. showPaymentDialog and showDetailDialog
 * open the two per-summary dialogs. submitPayment posts a reconciliation, and onPaymentResult
 * handles the response: on success it reloads the list, stores the collected amount as an IN cash
 * transaction in the local data log and starts the sync service. An open shift is required,
 * because submitPayment stops without one and onPaymentResult reads its id.
 */
package com.norrevik.fabi.fragment.debt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogSaleInDebtFragment;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.other.TransactionFilter;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DebtReportApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import ui.debt.adapter.DebtManagementAdapter;
import app.config.SessionInfo;
import debt.DebtSummary;
import app.promotion.holder.ClickDispatcher;
import app.report2.Shift;
import app.net.response.OtherResponse;

import java.util.ArrayList;

public class DebtReconciliationFragment extends BaseFragment {

    private ImageView backButton;

    private TextView headerText;

    private RecyclerView debtList;

    private DebtManagementAdapter debtAdapter;

    /**
     * Shared with the adapter and refilled in place by showDebts.
     */
    private ArrayList<DebtSummary> debts = new ArrayList<DebtSummary>();

    /**
     * Read once in onCreate; null means no open shift, and submitPayment then refuses to send.
     */
    private Shift shift;

    private View loadingView;

    private View errorView;

    private TextView totalAmountText;

    public static void onBackClick(DebtReconciliationFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Shows the loading view and requests debt data with the fixed arguments 1 and 2000. Two
     * DebtReconciliationCallback instances with codes 0 and 1 receive the outcome.
     */
    public final void loadDebts() {
        loadingView.setVisibility(View.VISIBLE);
        DebtReportApi api = RetrofitClients.getPosApiRetrofit().create(DebtReportApi.class);
        ApiRequest apiRequest = new ApiRequest();

        SessionInfo session = App.getInstance().getPosConfig();
        apiRequest.enqueue2(api.getDebt(session.getCompanyUid(), session.getBrandUid(),
                        session.getStoreUid(), 1, 2000),
                new DebtReconciliationCallback(this, 0),
                new DebtReconciliationCallback(this, 1));
    }

    public static void showPaymentDialog(DebtReconciliationFragment fragment, DebtSummary debtSummary) {
        // Opens the sale-in-debt dialog for one summary through the activity's fragment manager,
        // under this fragment's tag.
        DialogSaleInDebtFragment.newInstance(debtSummary, new NoOpCallback(27)).show(fragment.activity.getSupportFragmentManager(), fragment.tag);
    }

    public static void showDetailDialog(DebtReconciliationFragment fragment, final DebtSummary debtSummary) {
        new ConfirmPaidCustomerDialog(fragment, fragment.activity, debtSummary).show();
    }

    /**
     * Without an open shift only the not_shift_open toast appears and nothing is sent, which also
     * ensures onPaymentResult finds a shift. The amount travels in DebtResponseCallback because
     * the request itself carries only the TransactionFilter.
     */
    public static void submitPayment(DebtReconciliationFragment fragment, TransactionFilter transactionFilter, double amount) {
        if (fragment.shift == null) {
            PosHelper.toast(R.string.not_shift_open);
            return;
        }
        fragment.showProgress(fragment.activity);

        DebtReportApi api = RetrofitClients.getPosApiRetrofit().create(DebtReportApi.class);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.enqueue2(api.reconcileDebt(transactionFilter),
                new DebtResponseCallback(fragment, amount, 0),
                new DebtReconciliationCallback(fragment, 2));
    }

    public static void onPaymentResult(DebtReconciliationFragment fragment, double amount, OtherResponse response) {
        // Dismissed first so progress closes on both success and failure.
        fragment.dismissProgress();
        // Any non-null data counts as success.
        if (response.getData() != null) {
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string
                    .confirm_paid_customer) + " " + App.getInstance().getStringRes(R.string.success));
            fragment.loadDebts();

            SessionInfo session = App.getInstance().getPosConfig();
            String companyUid = session.getCompanyUid();
            String brandUid = session.getBrandUid();
            String storeUid = session.getStoreUid();

            CashTransaction cashTransaction = new CashTransaction();
            UserSession userSession = App.getInstance().getLocalDataStore();

            // For example, a 300000 payment becomes an IN record of 300000 with the
            // debt_collection note and the current time in milliseconds. It also carries the
            // user's email, the session's company, brand and store uids, and the open shift's id.
            cashTransaction.setAmount(amount);
            cashTransaction.setEmployeeEmail(userSession.getEmail());
            cashTransaction.setNote(App.getInstance().getStringRes(R.string.debt_collection));
            cashTransaction.setType("IN");
            cashTransaction.setTime(System.currentTimeMillis());
            cashTransaction.setBrandUid(brandUid);
            cashTransaction.setCompanyUid(companyUid);
            cashTransaction.setStoreUid(storeUid);
            cashTransaction.setShiftId(fragment.shift.getShiftId());

            // Inserted into the local data log before the sync service starts, so the entry
            // already exists when syncing begins.
            DataLogDataSource.getInstance().insertCashInOut(cashTransaction);
            AppEvents.startSyncService();
            return;
        }
        // The server's error message is preferred; the generic network error appears only when the
        // response has no error object either.
        ErrorMessage errorMessage = response.getError();
        if (errorMessage != null) {
            ToastUtil.showToastText(errorMessage.getMessage());
        } else {
            PosHelper.toast(R.string.error_network);
        }
    }

    /**
     * Sums getDebtAmount over the new list; for example, 120000 and 80000 show a total of 200000.
     * With a null or empty list the error view shows and the old total text stays. The adapter is
     * notified in every case.
     */
    public final void showDebts(ArrayList<DebtSummary> debtSummaries) {
        loadingView.setVisibility(View.GONE);
        debts.clear();
        if (debtSummaries != null) {
            if (debtSummaries.size() > 0) {
                errorView.setVisibility(View.GONE);
                debts.addAll(debtSummaries);
                double totalAmount = 0.0;
                for (DebtSummary debt : debts) {
                    totalAmount += debt.getDebtAmount();
                }
                totalAmountText.setText(App.getInstance().getStringRes(R.string.debt_total_amount)
                        + "\n" + CurrencyFormat.formatWithCurrency(totalAmount));
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
            debtAdapter.notifyDataSetChanged();
        } else {
            errorView.setVisibility(View.VISIBLE);
            debtAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_debt_reconciliation;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init data shift
        shift = App.getInstance().getShiftManager().getShift();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // inflate layout
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        backButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        debtList = (RecyclerView) rootView.findViewById(R.id.list_debt);
        debtList.setLayoutManager(new LinearLayoutManager(activity));
        loadingView = rootView.findViewById(R.id.loading);
        errorView = rootView.findViewById(R.id.error);
        totalAmountText = (TextView) rootView.findViewById(R.id.total_amount);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        headerText.setText(App.getInstance().getStringRes(R.string.debt_reconciliation));
        // showDebts calls debtAdapter, so the adapter must be set before this load's response is
        // handled.
        loadDebts();
        backButton.setOnClickListener(new ClickDispatcher(this, 14));
        debtAdapter = new DebtManagementAdapter(activity, debts, new DebtReconciliationItemCallback(this));
        debtList.setAdapter(debtAdapter);
        debtAdapter.notifyDataSetChanged();
    }
}
