/*
 * Shows a full-screen dialog that lists one customer's debt sales and records a debt payment.
 * newInstance stores the customer summary, and onCreate captures the current shift. onViewCreated
 * builds the adapter over the shared sales list and then calls loadSales, which asks the POS API
 * for sales by company, brand, store and the customer's phone. showSales refills that same list.
 * submitDebtCollection sends a reconcile request, and when handlePayDebtResponse gets data back it
 * reloads the list and logs a cash-in entry tied to the captured shift.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.DebtAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.fragment.debt.DebtResponseCallback;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.other.TransactionFilter;
import com.norrevik.fabi.model.store.DebtTransaction;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DebtReportApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;
import app.account.UserSession;
import app.config.SessionInfo;
import app.net.response.OtherResponse;
import app.report2.Shift;
import debt.DebtSummary;

import java.util.ArrayList;

public class DialogSaleInDebtFragment extends BaseDialogFragment {
    private ImageView closeButton;
    private RecyclerView saleList;
    private View loadingView;
    private View errorView;
    /**
     * Must be non-null before the view is created, because loadSales reads its phone as the lookup
     * key.
     */
    private DebtSummary customer;
    private DebtAdapter saleAdapter;
    private DialogFlag listener;
    /**
     * The one list instance given to DebtAdapter; showSales clears and refills it in place, so the
     * adapter keeps reading the same object.
     */
    private ArrayList<DebtTransaction> sales = new ArrayList<>();
    /**
     * Assigned only in onCreate; null means no open shift, which makes submitDebtCollection stop
     * before any request is sent.
     */
    private Shift shift;

    public static DialogSaleInDebtFragment newInstance(DebtSummary customer,
                                                       NoOpCallback listener) {
        DialogSaleInDebtFragment frag = new DialogSaleInDebtFragment();
        frag.listener = listener;
        frag.customer = customer;
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once, so a shift opened while this dialog is showing is not seen until the dialog
        // is created again.
        shift = App.getInstance().getShiftManager().getShift();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
        View dialogWindow = inflater.inflate(R.layout.dialog_sale_in_debt, null);
        closeButton = (ImageView) dialogWindow.findViewById(R.id.close);
        saleList = (RecyclerView) dialogWindow.findViewById(R.id.list_sale);
        saleList.setLayoutManager(new LinearLayoutManager(activity));
        loadingView = dialogWindow.findViewById(R.id.loading);
        errorView = dialogWindow.findViewById(R.id.error);
        return dialogWindow;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists only once the dialog has started, so the full-screen size is
            // applied here rather than in onCreateView.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        closeButton.setOnClickListener(new FragmentDismissClickListener(this, 7));
        // The adapter must exist before loadSales, because showSales calls notifyDataSetChanged on
        // it.
        saleAdapter = new DebtAdapter(activity, sales, new SaleInDebtCallback(this, 0));
        saleList.setAdapter(saleAdapter);
        saleAdapter.notifyDataSetChanged();

        // Load data
        loadSales();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // A tap outside the window cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Shows the loading view and reads the session ids again on each call, so a reload after
     * payment uses the current store. The two trailing numbers go to getSalesInDebt as they are.
     */
    public final void loadSales() {
        loadingView.setVisibility(View.VISIBLE);
        DebtReportApi api = RetrofitClients.getPosApiRetrofit().create(DebtReportApi.class);
        ApiRequest request = new ApiRequest();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        request.enqueue(api.getSalesInDebt(sessionInfo.getCompanyUid(), sessionInfo.getBrandUid(), sessionInfo.getStoreUid(),
                customer.getCustomerPhone(), 1, 2000), new SaleInDebtCallback(this, 1), new SaleInDebtCallback(this, 2));
    }

    /**
     * Hides the loading view and clears the list first, so old rows never linger. For example, 3
     * returned rows hide the error view and show 3 items, while an empty or null result shows the
     * error view over an empty list. Both paths notify the adapter.
     */
    public final void showSales(ArrayList<DebtTransaction> sales) {
        loadingView.setVisibility(View.GONE);
        this.sales.clear();
        if (sales != null) {
            if (sales.size() > 0) {
                errorView.setVisibility(View.GONE);
                this.sales.addAll(sales);
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
            saleAdapter.notifyDataSetChanged();
        } else {
            errorView.setVisibility(View.VISIBLE);
            saleAdapter.notifyDataSetChanged();
        }
    }

    public static void submitDebtCollection(DialogSaleInDebtFragment fragment, TransactionFilter transactionFilter, double amount) {
        // With no shift there is nowhere to attach the cash entry, so the method toasts and
        // returns without showing progress.
        if (fragment.shift == null) {
            PosHelper.toast(R.string.not_shift_open);
            return;
        }
        // The progress shown here is dismissed at the start of handlePayDebtResponse, in both
        // branches.
        fragment.showProgress(fragment.activity);
        DebtReportApi api = RetrofitClients.getPosApiRetrofit().create(DebtReportApi.class);
        ApiRequest request = new ApiRequest();
        // The amount travels with DebtResponseCallback so it can be handed back to
        // handlePayDebtResponse for the cash record.
        request.enqueue(api.reconcileDebt(transactionFilter), new DebtResponseCallback(fragment, amount, 1), new SaleInDebtCallback(fragment, 3));
    }

    public static void handlePayDebtResponse(DialogSaleInDebtFragment dialog, double amount, OtherResponse response) {
        dialog.dismissProgress();
        // Success is decided only by non-null data; the error object is read only when data is
        // missing.
        if (response.getData() != null) {
            ToastUtil.showToastText(App.getInstance().getStringRes(R.string.confirm_paid_customer) + " " + App.getInstance().getStringRes(R.string.success));
            // The list is reloaded before the cash entry is written, so the paid sales drop out of
            // the dialog.
            dialog.loadSales();

            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            String companyUid = sessionInfo.getCompanyUid();
            String brandUid = sessionInfo.getBrandUid();
            String storeUid = sessionInfo.getStoreUid();

            CashTransaction cash = new CashTransaction();
            UserSession userData = App.getInstance().getLocalDataStore();
            cash.setAmount(amount);
            cash.setEmployeeEmail(userData.getEmail());
            cash.setNote(App.getInstance().getStringRes(R.string.debt_collection));
            // Type "IN" marks the collected debt as money coming into the drawer.
            cash.setType("IN");
            cash.setTime(System.currentTimeMillis());
            cash.setBrandUid(brandUid);
            cash.setCompanyUid(companyUid);
            cash.setStoreUid(storeUid);
            // shift is non-null here because submitDebtCollection refuses to send while it is null
            // and nothing else reassigns it.
            cash.setShiftId(dialog.shift.getShiftId());
            DataLogDataSource.getInstance().insertCashInOut(cash);
            // Sync starts after the insert, so the new cash row already exists when the sync runs.
            AppEvents.startSyncService();

        } else {
            ErrorMessage error = response.getError();
            if (error != null) {
                ToastUtil.showToastText(error.getMessage());
            } else {
                // With no error object the failure is reported as a network error.
                PosHelper.toast(R.string.error_network);
            }
        }
    }
}
