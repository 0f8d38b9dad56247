/*
 * Lets the cashier split a sale's total across several payment methods and hands the result back
 * through a callback. The top grid lists the active methods not yet used, and tapping one opens an
 * amount dialog. Chosen payments collect in selectedPayments, shown in a horizontal strip. Each
 * change to that list must be followed by refreshing the grid and the remaining-amount view. Once
 * nothing is left to pay, the confirm button appears, and confirmPayments sends the list, change
 * amount and payment amount to the callback before dismissing.
 */
package com.norrevik.fabi.fragment.order.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.MultiPaymentMethodAdapter;
import com.norrevik.fabi.adapter.other.MultiPaymentAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.payment.InputAmountDialog;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;

import java.util.ArrayList;
import java.util.Iterator;

import app.config.PosSettings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.norrevik.fabi.util.PosHelper;

/**
 * Dialog for splitting a sale's payment across methods. The chosen payments live in
 * selectedPayments, and this same list instance is handed to MultiPaymentAdapter.
 */
public class DialogEditPayment extends BaseDialogFragment {

    protected final static String TAG = DialogEditPayment.class.getName();
    private ImageView closeButton;
    private ImageView transparentView;
    private TextView headerText;
    private RecyclerView paymentMethodList;
    private MultiPaymentMethodAdapter paymentMethodAdapter;
    private ArrayList<PaymentMethod> availableMethods = new ArrayList<>();
    private RecyclerView paymentChoiceList;
    private MultiPaymentAdapter selectedPaymentAdapter;
    /**
     * Final and created in the constructor, so the reference the adapter holds stays valid for the
     * fragment's lifetime; callers must mutate it in place, never replace it.
     */
    private final ArrayList<SalePayment> selectedPayments;
    private PaymentMethodDao paymentMethodDao;

    private Sale sale;
    private PosSettings appConfig;
    /**
     * Remembered so onPaymentMethodSelected can refuse to open a second amount dialog while one is
     * still showing.
     */
    private InputAmountDialog paymentDialog;
    private SaleItemsCallback paymentCallback;

    private LinearLayout remainingLayout;
    private TextView remainingText;
    private TextView confirmButton;
    private double changeAmount;
    private double paymentAmount;
    private View rootView;

    public DialogEditPayment() {
        super();
        selectedPayments = new ArrayList<>();
    }

    /**
     * The order matters here. Removing the payment first lets refreshAvailableMethods put that
     * method back in the grid, and updateRemainingView then recomputes what is still owed.
     */
    public static void removeSelectedPayment(DialogEditPayment fragment, SalePayment payment) {
        fragment.selectedPayments.remove(payment);
        fragment.selectedPaymentAdapter.notifyDataSetChanged();
        fragment.refreshAvailableMethods();
        fragment.updateRemainingView();
    }

    public static void onPaymentMethodSelected(DialogEditPayment fragment, PaymentMethod method) {
        Dialog dialog = fragment.paymentDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // getRemainingAmount returns 0 while nothing is selected, so the first payment keeps the
        // full sale total set below.
        double remaining = fragment.getRemainingAmount();
        if (!fragment.selectedPayments.isEmpty()) {
            // Only one payment of type 4 or 1 may be added
            for (SalePayment selected : fragment.selectedPayments) {
                if (selected.getIndex() != 4 && selected.getIndex() != 1) {
                    continue;
                }
                if (method.getPaymentType() != 4 && method.getPaymentType() != 1) {
                    // If the new method is not type 4 or 1 it can never clash, so the scan stops
                    // at the first selected payment of index 4 or 1.
                    break;
                }
                PosHelper.toast(R.string.mess_payment_qr);
                return;
            }
        }
        PaymentMethodDialogListener amountDialog = new PaymentMethodDialogListener(fragment, fragment.activity,
                fragment.sale.getTotalAmount(), method);
        // The full total is the default; it is replaced by the remaining amount when something is
        // still owed, for example total 100 with 60 already paid gives 40.
        amountDialog.setAmount(fragment.sale.getTotalAmount(), false);
        if (method.getPaymentType() == 0) {
            amountDialog.showTraceLayout();
        }
        if (remaining > 0.0) {
            amountDialog.setAmount(remaining, true);
        }
        if ("COD".equals(method.getPaymentMethodId())) {
            amountDialog.showChangeLayout();
        }
        // Stored before showing so the isShowing guard above sees this dialog on the next tap.
        fragment.paymentDialog = amountDialog;
        amountDialog.show();
    }

    /**
     * paymentCallback is set only by newInstance; both amounts are whatever the setters last
     * stored, or 0.0 if they were never called.
     */
    public static void confirmPayments(DialogEditPayment fragment) {
        fragment.paymentCallback.onItemsSaved(fragment.selectedPayments, fragment.changeAmount,
                fragment.paymentAmount);
        fragment.dismissDialog(false, false);
    }

    public static boolean isMethodSelected(DialogEditPayment fragment, String methodCode) {
        for (SalePayment payment : fragment.selectedPayments) {
            // TextUtils.equals treats two nulls as equal and a single null as unequal, so a null
            // methodCode matches a payment with no method id.
            if (TextUtils.equals(methodCode, payment.getPaymentMethodId())) {
                return true;
            }
        }
        return false;
    }

    public static void setPaymentAmount(DialogEditPayment fragment, double amount) {
        fragment.paymentAmount = amount;
    }

    public static void setChangeAmount(DialogEditPayment fragment, double amount) {
        fragment.changeAmount = amount;
    }

    /**
     * Returns the live list, not a copy; callers that change it must notify the adapter from
     * getSelectedPaymentAdapter themselves.
     */
    public static ArrayList getSelectedPayments(DialogEditPayment fragment) {
        return fragment.selectedPayments;
    }

    public static MultiPaymentAdapter getSelectedPaymentAdapter(DialogEditPayment fragment) {
        return fragment.selectedPaymentAdapter;
    }

    /**
     * Use this factory rather than the bare constructor: onViewCreated dereferences sale and
     * confirmPayments calls the callback, and only this method sets them.
     */
    public static DialogEditPayment newInstance(Sale sale, SaleItemsCallback callback) {
        DialogEditPayment fragment = new DialogEditPayment();
        fragment.sale = sale;
        fragment.paymentCallback = callback;
        return fragment;
    }

    /**
     * Sums the amounts of all selected payments and subtracts them from the sale total, for
     * example 150 - (100 + 30) = 20. Overpaying gives a negative result, and an empty list gives 0
     * rather than the total.
     */
    public final double getRemainingAmount() {
        double totalPaid = 0.0d;
        if (!selectedPayments.isEmpty()) {
            Iterator<SalePayment> it = selectedPayments.iterator();
            while (it.hasNext()) {
                SalePayment payment = it.next();
                totalPaid += payment.getAmount();
            }
            return sale.getTotalAmount() - totalPaid;
        }
        return 0.0d;
    }

    /**
     * Has three states: with no payments, the method grid shows and confirm is hidden; with a
     * positive remainder, the grid stays open for the rest; with zero or less left, only the
     * confirm button shows.
     */
    public final void updateRemainingView() {
        if (!selectedPayments.isEmpty()) {
            remainingText.setText(App.getInstance().getStringRes(R.string.remaining_payment_method));
            if (getRemainingAmount() > 0) {
                remainingLayout.setVisibility(View.VISIBLE);
                paymentMethodList.setVisibility(View.VISIBLE);
                remainingText.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                remainingText.setVisibility(View.GONE);
                remainingLayout.setVisibility(View.GONE);
                paymentMethodList.setVisibility(View.GONE);
            }
        } else {
            confirmButton.setVisibility(View.GONE);
            remainingLayout.setVisibility(View.GONE);
            PosHelper.setText(remainingText, R.string.phuong_thuc_thanh_toan);
            paymentMethodList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs paymentMethodDao from onCreate and the adapter from onViewCreated. availableMethods is
     * cleared and refilled, never reassigned, because the adapter holds that same list.
     */
    public final void refreshAvailableMethods() {
        availableMethods.clear();
        ArrayList<PaymentMethod> methods = paymentMethodDao.getActivePaymentMethods();
        PaymentMethod method;
        // Drop methods that are already chosen or may not be picked here
        for (int i = 0; i < methods.size(); i++) {
            method = methods.get(i);
            boolean selected = false;
            Iterator<SalePayment> it2 = selectedPayments.iterator();
            while (it2.hasNext()) {
                if (method.getPaymentMethodId().equals(it2.next().getPaymentMethodId())) {
                    selected = true;
                }
            }
            if (selected || "FABI_DEBT".equals(method.getPaymentMethodId()) || "MOMO_EDC".equals(method.getPaymentMethodId())
                    || method.getPaymentType() == 4 || method.getPaymentType() == 1) {
                // Removing in place shifts the next element into index i, so i is stepped back to
                // avoid skipping it. For example, with methods A, B, C where A is already chosen,
                // A is removed, i returns to 0 and B is checked next.
                methods.remove(i);
                i--;
            }
        }
        availableMethods.addAll(methods);
        paymentMethodAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are needed before onCreateView, which reads appConfig to pick the layout.
        paymentMethodDao = PaymentMethodDao.getInstance(activity);
        appConfig = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The mini layout also gets a two-column grid and a full-width window in onStart; the
        // other layout gets three columns.
        if (appConfig.isPosMini()) {
            rootView = inflater.inflate(R.layout.dialog_chose_payment_order_pos_mini, null);
        } else {
            rootView = inflater.inflate(R.layout.dialog_chose_payment_order_foodbook, null);
        }

        headerText = rootView.findViewById(R.id.lbl_dialog_header);
        // contentView is inherited from the base dialog, which attaches its touch handling through
        // hookTouchListeners.
        contentView = rootView.findViewById(R.id.parent);
        paymentMethodList = (RecyclerView) rootView.findViewById(R.id.list_payment);
        paymentChoiceList = (RecyclerView) rootView.findViewById(R.id.list_chose_payment);
        paymentChoiceList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        if (appConfig.isPosMini()) {
            paymentMethodList.setLayoutManager(new GridLayoutManager(activity, 2));
        } else {
            paymentMethodList.setLayoutManager(new GridLayoutManager(activity, 3));
        }
        transparentView = (ImageView) rootView.findViewById(R.id.trans);
        transparentView.setVisibility(View.GONE);

        closeButton = (ImageView) rootView.findViewById(R.id.close);
        remainingText = (TextView) rootView.findViewById(R.id.conlai);
        remainingLayout = (LinearLayout) rootView.findViewById(R.id.lnLayout);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm);

        hookTouchListeners(contentView);

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any exception from unregistering is swallowed so the dismiss always finishes.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        // Delivered on the main thread, so dismissing here touches the dialog from the UI thread.
        if ("SINGLE_DIALOG".equals(event.getAction())) {
            dismissDialog(false, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (appConfig.isPosMini()) {
            Dialog dialog = getDialog();
            // getDialog can be null, so the window is resized only when a dialog exists.
            if (dialog != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The deposit text replaces the #amount placeholder in the resource string with the
        // formatted deposit amount.
        if (sale.getDepositAmount() > 0) {
            StringBuilder headerBuilder = new StringBuilder();
            PosHelper.appendLabel(R.string.total_payment, " ", headerBuilder);
            headerBuilder.append(CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));
            headerBuilder.append(" - ");
            headerBuilder.append(App.getInstance().getStringRes(R.string.deposit_payment).replace("#amount", CurrencyFormat.formatWithCurrency(sale.getDepositAmount())));
            headerText.setText(headerBuilder.toString());
        } else {
            StringBuilder headerBuilder = new StringBuilder();
            PosHelper.appendLabel(R.string.total_payment, " ", headerBuilder);
            headerBuilder.append(CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));
            headerText.setText(headerBuilder.toString());
        }
        // The adapter is bound to the still-empty availableMethods list; refreshAvailableMethods
        // then fills it and notifies.
        paymentMethodAdapter = new MultiPaymentMethodAdapter(activity, availableMethods, new PaymentCallbacks(this));
        paymentMethodList.setAdapter(paymentMethodAdapter);
        paymentMethodAdapter.notifyDataSetChanged();
        refreshAvailableMethods();
        transparentView.setOnClickListener(new CashAmountHintListener());
        // The same listener class serves both buttons, told apart by code 0 for close and 1 for
        // confirm.
        closeButton.setOnClickListener(new PaymentEditClickListener(this, 0));
        confirmButton.setOnClickListener(new PaymentEditClickListener(this, 1));
        // Created after refreshAvailableMethods, which touches only the method adapter, so the
        // null selectedPaymentAdapter is not used there.
        selectedPaymentAdapter = new MultiPaymentAdapter(activity, selectedPayments, new PaymentCallbacks(this));
        paymentChoiceList.setAdapter(selectedPaymentAdapter);
        selectedPaymentAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new DelayedActionRunnable(this, 2), 700L);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title and sets the popup animation and a translucent dark background; a
        // touch outside the content cancels the dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams params = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        params.windowAnimations = com.norrevik.fabi.R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
