/*
 * Tells staff that an order was paid automatically with a different payment method, offering only
 * a close button. The constructor broadcasts the same-sale event and builds a message with the
 * order id, number, table, paid amount and the new method's display name. It appends a voucher
 * note when isVoucher is set. A matching same-sale event dismisses this dialog, and dismiss
 * unregisters it from the event bus.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Popup báo đơn đã được thanh toán tự động với phương thức thanh toán mới.
 * Chỉ có nút "Đóng"; khác {@link PaymentAlertDialog} ở chỗ không đóng bill.
 */
public class PaymentChangeDialog extends AppDialog {
    public static final int DEFAULT_FLAG = 0;

    TextView header;
    TextView messageText;

    TextView cancelButton;
    TextView okButton;

    private Sale order;
    private PaymentTransaction newPaymentTransaction;
    private PaymentTransaction2 paymentMethod;
    /**
     * When true, a voucher line naming the order's voucher is added under the message.
     */
    private boolean isVoucher;


    @Override
    public final void dismiss() {
        // Unlike PaymentAlertDialog, super.dismiss() is not wrapped, so the unregister runs only
        // after it returns normally.
        super.dismiss();
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }


    public PaymentChangeDialog(Context context,
                               PaymentTransaction2 paymentMethod, PaymentTransaction newPaymentTransaction, Sale order, boolean isVoucher) {
        super(context, R.style.style_dialog2);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_alert);
        this.order = order;
        this.isVoucher = isVoucher;
        this.paymentMethod = paymentMethod;
        this.newPaymentTransaction = newPaymentTransaction;

        //post event

        String saleId = order.getTranId();
        // Posted when the object is constructed, not when it is shown, so other subscribed dialogs
        // for the sale close even if this one never appears.
        ActionMessageEvent actionMessageEvent = new ActionMessageEvent("SINGLE_DIALOG_PAYMENT_AUTO_ALERT");
        actionMessageEvent.setMessage(saleId);
        EventBus.getDefault().post(actionMessageEvent);

        header = findViewById(R.id.lbl_dialog_header);
        messageText = findViewById(R.id.lbl_dialog_text);
        header.setText(R.string.thongbao);

        // "#id" becomes "tranId - tranNo", "#name" the table name and "#amount" the formatted paid
        // total; "#new" is filled below.
        String message = App.getInstance().getStringRes(R.string.notfiy_auto_payment_change).replace("#id", this.order.getTranId() + " - " + this.order.getTranNo())
                .replace("#name", this.order.getTableNameOrEmpty())
                .replace("#amount", CurrencyFormat.formatWithCurrency(this.newPaymentTransaction.getTotalPaidAmount()));

        // A null payment or empty id gives an empty name. Otherwise the raw id stays unless the
        // store returns a method with a non-empty name. A lookup exception also keeps the raw id,
        // so an unknown id appears as itself in "#new".
        String paymentMethodId = this.paymentMethod == null ? null : this.paymentMethod.getPaymentId();
        String paymentName = paymentMethodId;
        if (TextUtils.isEmpty(paymentName)) {
            paymentName = "";
        } else {
            try {
                PaymentMethod method = App.getInstance().getPosStore().getPaymentMethod(paymentName);
                if (method != null && !TextUtils.isEmpty(method.getPaymentMethodName())) {
                    paymentName = method.getPaymentMethodName();
                }
            } catch (Exception e) {
            }
        }
        message = message.replace("#new", paymentName);

        // The voucher line goes after a newline, with "#voucher" replaced by the order's voucher
        // name.
        messageText.setText(this.isVoucher
                ? message + "\n" + App.getInstance().getStringRes(R.string.mess_auto_change_payment_voucher)
                .replace("#voucher", this.order.getVoucherName())
                : message);

        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        okButton.setText(R.string.close);

        // The cancel button is hidden, and OK is wired to DialogClickListener with code 1.
        cancelButton.setVisibility(View.GONE);

        okButton.setOnClickListener(new DialogClickListener(this, 1));
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Handler handler = new Handler();
        // Same 700 ms delayed task as PaymentAlertDialog, but with code 2.
        handler.postDelayed(new DialogTaskRunnable(this, 2), 700);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        if ("SINGLE_DIALOG_PAYMENT_AUTO_ALERT".equals(event.getAction())) {
            String message = event.getMessage();
            if (!TextUtils.isEmpty(message)) {
                // Only an event carrying this order's sale id dismisses the dialog.
                if (message.equals(order.getTranId())) {
                    dismiss();
                }
            }
        }
    }

}
