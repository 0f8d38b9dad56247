/*
 * Lets the cashier split one sale across several payment methods and hands the finished list to a
 * PaymentEntryCallback. The sale and callback are set by newInstance. The view lifecycle then
 * binds two adapters over shared lists: methodList (methods still offered) and selectedPayments
 * (payments already entered). Every add or remove goes through the static helpers here, which
 * rebuild the offered methods and recompute the remaining amount, the visible controls and the
 * header total. A transfer-like payment locks out the other transfer-like methods and changes the
 * confirm path. A SINGLE_DIALOG_IN_ORDER local broadcast closes the dialog.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.PosSettings;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.MultiPaymentAdapter;
import com.norrevik.fabi.adapter.other.MultiPaymentMethodAdapter;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.PaymentMethodKinds;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockDialogs;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.fragment.debt.SupportClickListener;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;
import text.TextJoiner;

import java.util.ArrayList;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DialogChoseMutilPaymentMethodFragment extends BaseDialogFragment {
    protected static final String TAG = DialogChoseMutilPaymentMethodFragment.class.getName();

    private Sale sale;
    /**
     * The open amount-entry dialog, if any; choosePaymentMethod refuses to open another while this
     * one is showing.
     */
    private InputAmountDialog activeDialog;

    private PaymentMethodDao paymentMethodDao;

    private RecyclerView paymentRecycler;
    private RecyclerView chooseRecycler;
    /**
     * Backing list of methodAdapter; refreshMethods clears and refills this same instance so the
     * adapter keeps its reference.
     */
    private final ArrayList<PaymentMethod> methodList = new ArrayList<>();
    private MultiPaymentMethodAdapter methodAdapter;
    /**
     * Live list shared with resultAdapter and handed out by getSelectedPayments, so changes
     * elsewhere show up here.
     */
    private final ArrayList<SalePayment> selectedPayments = new ArrayList<>();
    private MultiPaymentAdapter resultAdapter;
    private LinearLayout remainingLayout;
    private TextView confirmButton;
    private ImageView transImage;
    private TextView remainingLabel;
    private ImageView closeImage;
    /**
     * amountTotal and amountDue are only set through the static setters and stay 0 until then;
     * they are passed unchanged to the entry callback.
     */
    private double amountTotal;
    private double amountDue;

    private TextView totalLabel;
    private PaymentEntryCallback entryCallback;
    private SingleDialogReceiver receiver;
    private View rootView;
    private PosSettings settings;
    private View exportVatView;

    /**
     * Sale total minus the sum of entered amounts, e.g. total 100000 with payments 30000 and 50000
     * gives 20000. With no payments it returns 0, not the full total, and an overpayment gives a
     * negative value.
     */
    public final double calcRemaining() {
        double collected = 0;
        if (!selectedPayments.isEmpty()) {
            for (SalePayment payment : selectedPayments) {
                collected += payment.getAmount();
            }
            return sale.getTotalAmount() - collected;
        }
        return 0;
    }

    /**
     * Three states: payments still short (method grid and remaining row shown), payments covering
     * the total (only the confirm button shown), and no payments yet (grid shown under the
     * method-title label). A negative remainder counts as covered.
     */
    public final void updateRemainingViews() {
        if (selectedPayments.size() > 0) {
            remainingLabel.setText(App.getInstance().getStringRes(R.string.remaining_payment_method));
            double remaining = calcRemaining();
            if (remaining > 0) {
                remainingLayout.setVisibility(View.VISIBLE);
                paymentRecycler.setVisibility(View.VISIBLE);
                remainingLabel.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                remainingLabel.setVisibility(View.GONE);
                remainingLayout.setVisibility(View.GONE);
                paymentRecycler.setVisibility(View.GONE);
            }
        } else {
            confirmButton.setVisibility(View.GONE);
            remainingLayout.setVisibility(View.GONE);
            PosHelper.setText(remainingLabel, R.string.phuong_thuc_thanh_toan);
            paymentRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header total is the sale total plus the fee of each payment whose fee type is 1. For
     * example, a total of 200000 with one such payment carrying a fee of 5000 shows 205000. A
     * positive deposit is appended by substituting its formatted amount for the #amount
     * placeholder.
     */
    public final void updateTotalLabel() {
        double paymentFee = 0;
        for (SalePayment payment : selectedPayments) {
            if (payment.getPaymentFeeType() == 1) {
                paymentFee += payment.getPaymentFeeAmount();
            }
        }

        double totalRefund = sale.getTotalAmount();
        double grandTotal = totalRefund + paymentFee;
        String labelStr = App.getInstance().getStringRes(R.string.total_payment) + " " + CurrencyFormat.formatWithCurrency(grandTotal);

        if (sale.getDepositAmount() > 0) {
            labelStr = TextJoiner.join(labelStr, " - ").append(App.getInstance().getStringRes(R.string.deposit_payment).replace("#amount", CurrencyFormat.formatWithCurrency(sale.getDepositAmount()))).toString();
        }
        totalLabel.setText(labelStr);
    }

    /**
     * Rebuilds the offered methods from the active ones in the DAO. It first drops methods already
     * used by a payment, then the transfer-like ones if a partner payment exists. It needs
     * methodAdapter to be set, so it runs only after onViewCreated has created it.
     */
    public final void refreshMethods() {
        methodList.clear();
        ArrayList<PaymentMethod> paymentMethods = paymentMethodDao.getActivePaymentMethods();
        if (!selectedPayments.isEmpty()) {
            for (int i = 0; i < paymentMethods.size(); i++) {
                PaymentMethod method = paymentMethods.get(i);
                for (SalePayment payment : selectedPayments) {
                    if (method.getPaymentMethodId().equals(payment.getPaymentMethodId())) {
                        paymentMethods.remove(i);
                        // Step back after removal so the element shifted into slot i is not
                        // skipped.
                        i--;
                    }
                }
            }
        }

        // Once a partner (transfer-like) payment is chosen, other transfer-like methods are hidden
        boolean noPartner = TextUtils.isEmpty(findPartnerCode());
        for (PaymentMethod method : paymentMethods) {
            String methodId = method.getPaymentMethodId();
            int paymentType = method.getPaymentType();
            if (noPartner || !PaymentMethodKinds.isTransferLike(paymentType, methodId)) {
                methodList.add(method);
            }
        }
        methodAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the method id of the first selected payment judged transfer-like, or "" when none
     * is; callers test it with TextUtils.isEmpty. The payment's getIndex() value is passed as the
     * type argument.
     */
    public final String findPartnerCode() {
        for (SalePayment payment : selectedPayments) {
            String methodId = payment.getPaymentMethodId();
            int paymentType = payment.getIndex();
            boolean isTransferish = PaymentMethodKinds.isTransferLike(paymentType, methodId);
            if (isTransferish) {
                return payment.getPaymentMethodId();
            }
        }
        return "";
    }

    /**
     * cancelButton is relabelled as plain confirm and okButton as confirm-and-print. The store
     * config then hides one of them, and the first matching condition wins, so at most one button
     * is hidden.
     */
    public final void showConfirmDialog() {
        PaymentConfirmDialog dialog = new PaymentConfirmDialog(this, activity);
        dialog.cancelButton.setText(R.string.btn_xacnhan);
        dialog.okButton.setText(R.string.confirm_and_print);

        StoreConfig storeConfig = PosHelper.storeConfig();

        if (storeConfig.getDisablePrintButtonInPaymentScreen() == 1 || storeConfig.isPaymentScreenPrintFlag(0)) {
            dialog.cancelButton.setVisibility(View.GONE);
        } else if (storeConfig.getDisablePrintButtonInPaymentScreen() == 2 || storeConfig.isPaymentScreenPrintFlag(1)) {
            dialog.okButton.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Opens the amount entry for a tapped method unless an entry dialog is already showing or the
     * method is locked. Locked methods get their own dialog from PaymentLockDialogs.
     */
    public static void choosePaymentMethod(DialogChoseMutilPaymentMethodFragment fragment, PaymentMethod method) {
        if ((fragment.activeDialog == null || !fragment.activeDialog.isShowing()) && !PaymentLockDialogs.showIfLocked(fragment.activity, method)) {
            double remaining = fragment.calcRemaining();

            String partnerCode = fragment.findPartnerCode();
            // Only one transfer-like payment is allowed: with a partner already present, another
            // transfer-like choice just shows a toast.
            if (!TextUtils.isEmpty(partnerCode)) {
                String methodId = method.getPaymentMethodId();
                int paymentType = method.getPaymentType();
                boolean isTransferish = PaymentMethodKinds.isTransferLike(paymentType, methodId);
                if (isTransferish) {
                    PosHelper.toast(R.string.mess_payment_qr);
                    return;
                }
            }

            // The dialog gets the full sale total. When something is still owed, the remainder is
            // pre-filled instead. Since calcRemaining returns 0 for an empty list, the first
            // payment is not pre-filled.
            AmountInputDialog chooseDialog = new AmountInputDialog(fragment, fragment.activity, fragment.sale.getTotalAmount(), method);
            if (method.getPaymentType() == 0) {
                chooseDialog.showTraceLayout();
            }
            if (remaining > 0) {
                chooseDialog.setAmount(remaining, true);
            }
            if ("COD".equals(method.getPaymentMethodId())) {
                chooseDialog.showChangeLayout();
            }
            // Kept so the guard above can block a second dialog while this one is open.
            fragment.activeDialog = chooseDialog;
            fragment.activeDialog.show();
        }
    }

    /**
     * Order matters: refreshMethods after the removal puts the method back on offer, and the
     * labels are recomputed from the shortened list.
     */
    public static void removePayment(DialogChoseMutilPaymentMethodFragment fragment, SalePayment payment) {
        fragment.selectedPayments.remove(payment);
        fragment.resultAdapter.notifyDataSetChanged();
        fragment.refreshMethods();
        fragment.updateRemainingViews();
        fragment.updateTotalLabel();
    }

    public static void showExportVatDialog(DialogChoseMutilPaymentMethodFragment fragment) {
        if (!PosHelper.hasPermission("EXPORT_VAT.EXPORT")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        MultiItemDialog dialog = new MultiItemDialog(fragment, fragment.activity, fragment.sale.getExtraSale(), null);
        dialog.setExportText(R.string.save_information);
        dialog.setNoInvoiceText(R.string.no_receipt);
        dialog.show();
    }

    /**
     * Hands the payments and both amounts to the callback and closes without further confirmation.
     */
    public static void addPaymentsByType(DialogChoseMutilPaymentMethodFragment fragment, int paymentType) {
        fragment.entryCallback.addPayments(fragment.selectedPayments, paymentType, fragment.amountDue, fragment.amountTotal);
        fragment.dismissDialog(false, false);
    }

    /**
     * Without a transfer-like payment the user picks confirm or confirm-and-print. With one, the
     * event is logged and the payments are submitted directly with type 1.
     */
    public static void confirmPayments(DialogChoseMutilPaymentMethodFragment fragment) {
        String partnerCode = fragment.findPartnerCode();
        if (TextUtils.isEmpty(partnerCode)) {
            fragment.showConfirmDialog();
        } else {
            AnalyticsLogger.logReasonEvent("POS_MULTI_PAYMENT_PARTNER", fragment.findPartnerCode());
            fragment.entryCallback.addPayments(fragment.selectedPayments, 1, fragment.amountDue, fragment.amountTotal);
            fragment.dismissDialog(false, false);
        }
    }

    public static Sale getSale(DialogChoseMutilPaymentMethodFragment fragment) {
        return fragment.sale;
    }

    /**
     * Exact, null-tolerant match on method id against the entered payments.
     */
    public static boolean hasPaymentMethod(DialogChoseMutilPaymentMethodFragment fragment, String methodId) {
        for (SalePayment payment : fragment.selectedPayments) {
            if (TextUtils.equals(methodId, payment.getPaymentMethodId())) {
                return true;
            }
        }
        return false;
    }

    public static void setAmountTotal(DialogChoseMutilPaymentMethodFragment fragment, double value) {
        fragment.amountTotal = value;
    }

    public static void setAmountDue(DialogChoseMutilPaymentMethodFragment fragment, double value) {
        fragment.amountDue = value;
    }

    /**
     * Returns the live list itself, so callers can change it.
     */
    public static ArrayList getSelectedPayments(DialogChoseMutilPaymentMethodFragment fragment) {
        return fragment.selectedPayments;
    }

    public static MultiPaymentAdapter getResultAdapter(DialogChoseMutilPaymentMethodFragment fragment) {
        return fragment.resultAdapter;
    }

    // ===== Factory / lifecycle =====

    public static DialogChoseMutilPaymentMethodFragment newInstance(Sale sale, PaymentEntryCallback callback) {
        // recalculateAll runs before the sale is stored, so the totals read by the labels and
        // calcRemaining are current.
        DialogChoseMutilPaymentMethodFragment fragment = new DialogChoseMutilPaymentMethodFragment();
        sale.recalculateAll();
        fragment.sale = sale;
        fragment.entryCallback = callback;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settings must be ready here because onCreateView reads isPosMini from it.
        paymentMethodDao = PaymentMethodDao.getInstance(activity);
        settings = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutRes = settings.isPosMini() ? R.layout.dialog_chose_payment_order_pos_mini : R.layout.dialog_chose_payment_order_foodbook;
        // Inflated without a parent; the dialog window set up in onCreateDialog hosts it.
        rootView = inflater.inflate(layoutRes, null);

        totalLabel = rootView.findViewById(R.id.lbl_dialog_header);
        contentView = rootView.findViewById(R.id.parent);
        paymentRecycler = rootView.findViewById(R.id.list_payment);
        chooseRecycler = rootView.findViewById(R.id.list_chose_payment);

        chooseRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Method grid is two columns on the mini layout and three otherwise.
        if (settings.isPosMini()) {
            paymentRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        } else {
            paymentRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        }

        exportVatView = rootView.findViewById(R.id.export_vat);

        transImage = rootView.findViewById(R.id.trans);
        transImage.setVisibility(View.GONE);
        closeImage = rootView.findViewById(R.id.close);
        remainingLabel = rootView.findViewById(R.id.conlai);
        remainingLayout = rootView.findViewById(R.id.lnLayout);
        confirmButton = rootView.findViewById(R.id.confirm);

        hookTouchListeners(contentView);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Uses sale totals only, so it is safe before any payment exists.
        updateTotalLabel();

        // The VAT export entry is visible only when the store config has a partner id.
        String partnerId = PosHelper.storeConfig().getPartnerId();
        if (!TextUtils.isEmpty(partnerId)) {
            exportVatView.setVisibility(View.VISIBLE);
        } else {
            exportVatView.setVisibility(View.GONE);
        }

        // Created before refreshMethods, which calls notifyDataSetChanged on it.
        methodAdapter = new MultiPaymentMethodAdapter(activity, methodList, new MultiPaymentCallback(this));
        paymentRecycler.setAdapter(methodAdapter);
        methodAdapter.notifyDataSetChanged();

        refreshMethods();

        transImage.setOnClickListener(new SupportClickListener(2));
        // The integer picks the action of the shared listener class: 0 for the close icon, 1 for
        // confirm, 2 for VAT export.
        closeImage.setOnClickListener(new ActionClickListener(this, 0));
        confirmButton.setOnClickListener(new ActionClickListener(this, 1));
        exportVatView.setOnClickListener(new ActionClickListener(this, 2));

        resultAdapter = new MultiPaymentAdapter(activity, selectedPayments, new MultiPaymentCallback(this));
        chooseRecycler.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();

        // The event is posted before this dialog's own receiver below is registered.
        AppEvents.postDialog("SINGLE_DIALOG_IN_ORDER");

        // Dismiss this dialog when a SINGLE_DIALOG_IN_ORDER broadcast arrives
        receiver = new SingleDialogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("SINGLE_DIALOG_IN_ORDER");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    /**
     * Unregistering is wrapped so that any exception from it is ignored and dismissal still
     * completes.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Dismisses this dialog on any intent it receives; the filter set in onViewCreated limits that
     * to SINGLE_DIALOG_IN_ORDER.
     */
    public class SingleDialogReceiver extends BroadcastReceiver {
        private SingleDialogReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                dismissDialog(false, false);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Only the mini layout is stretched to full width with wrapped height; other layouts keep
        // the default window size.
        if (settings.isPosMini()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE)
                .windowAnimations = R.style.PopupAnimation;
        // This translucent background is replaced a few lines below by the rounded white shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Radius is in pixels, so the visible rounding varies with screen density.
        shape.setCornerRadius(20);
        shape.setColor(Color.WHITE);

        dialog.getWindow().setBackgroundDrawable(shape);
        // Tapping outside dismisses the dialog, which also unregisters the receiver through
        // onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
