/*
 * Groups a closing shift's sale payments by payment method into PaymentEntry rows, each carrying
 * the system amount, and shows them through CountPaymentAdapter. Instances made with
 * newInstanceForShift run in remote mode. At view creation they fetch the amounts already saved
 * for the shift and copy them onto the rows. On submit they post the rows to the server before
 * handing them to the callback. Local instances hand the rows to the callback directly.
 * submitPayment relies on `total`, which is kept only by recalculateTotal and stays zero until it
 * runs.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.paymentmethold.PaymentReceipt;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.ToastUtil;
import app.adapter3.CountPaymentAdapter;
import app.config.SessionInfo;
import app.net.response.PaymentMethodCountResponse;
import app.report2.PaymentEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class DialogCountPaymentWhenCloseShiftFragment extends BaseDialogFragment {

    private RecyclerView inputList;
    private TextView headerText;
    private ListCallback callback;
    private CountPaymentAdapter paymentAdapter;
    private View rootView, iconButton, moreButton;
    private static final String TAG = "DIALOGCHECKGIN";
    /**
     * Set only by the factories; a recreated instance keeps the empty default, so no rows are
     * built and callback is null.
     */
    private ArrayList<Sale> sales = new ArrayList<>();
    private ArrayList<PaymentEntry> payments = new ArrayList<>();
    /**
     * Sums the counted amounts (getAmount), not the system amounts (getAmountSystem).
     */
    private double total = 0.0;
    /**
     * Only newInstanceForShift sets isRemote and shiftId; the default is local mode.
     */
    private boolean isRemote = false;
    private String shiftId;

    public static DialogCountPaymentWhenCloseShiftFragment newInstance(ArrayList<Sale> sales, ListCallback l) {

        DialogCountPaymentWhenCloseShiftFragment ret = new DialogCountPaymentWhenCloseShiftFragment();
        ret.callback = l;
        ret.sales = sales;

        return ret;
    }

    public static DialogCountPaymentWhenCloseShiftFragment newInstanceForShift(ArrayList<Sale> sales, String shiftId, ListCallback l) {

        DialogCountPaymentWhenCloseShiftFragment ret = new DialogCountPaymentWhenCloseShiftFragment();
        ret.callback = l;
        ret.sales = sales;
        ret.isRemote = true;
        ret.shiftId = shiftId;

        return ret;
    }

    /**
     * Must be called after counted amounts change. For example, entries of 100000 and 50000 give a
     * total of 150000.
     */
    public final void recalculateTotal() {
        total = 0.0;
        for (PaymentEntry e : payments) {
            total += e.getAmount();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_input_payment_when_close_shift, null);
        headerText = rootView.findViewById(R.id.header_text);
        contentView = rootView.findViewById(R.id.parent);
        inputList = rootView.findViewById(R.id.list_input);
        inputList.setLayoutManager(new LinearLayoutManager(activity));
        iconButton = rootView.findViewById(R.id.btn_icon1);
        moreButton = rootView.findViewById(R.id.setting_more);

        hookTouchListeners(contentView);

        return rootView;

    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter shares the payments list, which is cleared and refilled in place below.
        paymentAdapter = new CountPaymentAdapter(activity, payments, new MultiTargetDialogListener(DialogCountPaymentWhenCloseShiftFragment.this, 2));
        inputList.setAdapter(paymentAdapter);
        paymentAdapter.notifyDataSetChanged();
        // Clearing first keeps a repeated onViewCreated from duplicating rows.
        payments.clear();
        HashMap<String, PaymentEntry> paymentMap = new HashMap<>();
        for (Sale sale : sales) {
            for (SalePayment detail : sale.getSalePayments()) {
                // Uses the payment amount by default. When the receipt names a tender currency,
                // the tender amount and that currency are used instead.
                double amount = detail.getAmount();
                String currency = null;
                PaymentReceipt receipt = detail.getExtraData();
                if (receipt != null && !TextUtils.isEmpty(receipt.getTenderCurrency())) {
                    currency = receipt.getTenderCurrency();
                    amount = receipt.getTenderAmount();
                }

                // Rows are keyed by payment method id. Company, brand, store, shift and currency
                // come from the first payment seen for that method. Later payments only add their
                // amount, so cash payments of 100 and 50 give an amountSystem of 150.
                PaymentEntry entry = paymentMap.get(detail.getPaymentMethodId());
                if (entry == null) {
                    entry = new PaymentEntry();
                    entry.setCompanyUid(sale.getCompanyUid());
                    entry.setBrandUid(sale.getBrandUid());
                    entry.setStoreUid(sale.getFbStoreId());
                    entry.setShiftId(sale.getShiftId());
                    entry.setPaymentMethodId(detail.getPaymentMethodId());
                    entry.setPaymentMethodName(detail.getPaymentMethodName());
                    entry.setAmountSystem(amount);
                    entry.setCurrency(currency);
                    payments.add(entry);
                    paymentMap.put(detail.getPaymentMethodId(), entry);
                } else {
                    entry.setAmountSystem(entry.getAmountSystem() + amount);
                }
            }
        }
        // A remote instance with an empty shiftId skips the fetch, but it keeps the remote title
        // and the remote submit path.
        if (isRemote) {
            if (!TextUtils.isEmpty(shiftId)) {
                // The progress dialog is indeterminate and cancelable, and it is passed to both
                // handlers so either one can dismiss it.
                ProgressDialog progressDialog = ProgressDialog.show(activity, "", App.getInstance().getStringRes(R.string.loading), true, true);
                SessionInfo session = App.getInstance().getPosConfig();
                PosApiService apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);

                new ApiRequest().enqueue2(apiService.getShiftPaymentActual(session.getCompanyUid(), session.getBrandUid(), session.getStoreUid(), shiftId),
                        new CountPaymentResponseHandler(DialogCountPaymentWhenCloseShiftFragment.this, progressDialog, 0),
                        new ProgressErrorHandler(progressDialog, 0));
            }
            PosHelper.setText(headerText, R.string.khai_bao_doanh_thu);
        } else {
            PosHelper.setText(headerText, R.string.payment_method_summary);
        }

        iconButton.setOnClickListener(new CountPaymentCloseShiftClickListener(DialogCountPaymentWhenCloseShiftFragment.this, 0));
        moreButton.setOnClickListener(new CountPaymentCloseShiftClickListener(DialogCountPaymentWhenCloseShiftFragment.this, 1));
        SynService.openDrawer();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(20);
        shape.setColor(Color.WHITE);
        dialog.getWindow().setBackgroundDrawable(shape);

        // A touch outside does not close the dialog, so it can only be left through its buttons or
        // the submit path.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void submitPayment(DialogCountPaymentWhenCloseShiftFragment f) {
        // Also blocks when recalculateTotal has never run, for example when no counted amounts
        // were loaded or entered.
        if (f.total == 0) {
            PosHelper.toastLabels(R.string.actual_amount, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        if (f.isRemote) {
            ProgressDialog progressDialog = ProgressDialog.show(f.activity, "", App.getInstance().getStringRes(R.string.loading), true, true);
            PosApiService apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);

            new ApiRequest().enqueue2(apiService.saveShiftPaymentActual(f.payments),
                    new CountPaymentResponseHandler(f, progressDialog, 1), new ProgressErrorHandler(progressDialog, 1));
        } else {
            // In local mode the callback may be absent; the dialog is dismissed either way.
            if (f.callback != null) {
                f.callback.onListLoaded(f.payments);
            }
            f.dismissDialog(false, false);
        }
    }

    /**
     * Runs after a remote save succeeds. It reports the same rows to the callback as local mode
     * does, then dismisses.
     */
    public static void onSubmitSuccess(DialogCountPaymentWhenCloseShiftFragment f, ProgressDialog progressDialog) {
        progressDialog.dismiss();
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));

        if (f.callback != null) {
            f.callback.onListLoaded(f.payments);
        }
        f.dismissDialog(false, false);
    }

    // Copies the counted amounts returned by the server onto the matching local payment methods
    public static void onPaymentCountLoaded(DialogCountPaymentWhenCloseShiftFragment f, ProgressDialog progressDialog, PaymentMethodCountResponse response) {
        progressDialog.dismiss();

        // A null or empty response leaves the rows and the total unchanged. Each server entry is
        // copied onto the first local row with the same method id, and only a positive amount
        // overwrites it. A server entry of 0 therefore leaves a typed value in place.
        if (response.getData() != null && !response.getData().isEmpty()) {
            for (PaymentEntry serverEntry : response.getData()) {
                for (PaymentEntry localEntry : f.payments) {
                    if (serverEntry.getPaymentMethodId() != null && serverEntry.getPaymentMethodId().equals(localEntry.getPaymentMethodId())) {
                        if (serverEntry.getAmount() > 0) {
                            localEntry.setAmount(serverEntry.getAmount());
                        }

                        break;
                    }
                }
            }
            f.paymentAdapter.notifyDataSetChanged();
            // The total is recomputed only after the server amounts have been copied, so
            // submitPayment sees the loaded values.
            f.recalculateTotal();
        }
    }

}
