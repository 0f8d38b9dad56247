/*
 * One-button dialog reporting that the amount paid on a transaction differs from what a sale still
 * owes. The constructor does all the work. It fills the shared alert layout's header and a message
 * built from a string template, hides the cancel button, and sets the OK label and listener.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;

public class PaymentMismatchDialog extends AppDialog {

    public static final int DEFAULT_TYPE = 0;

    public PaymentMismatchDialog(Context context, PaymentTransaction2 currentPayment, PaymentTransaction transaction, Sale sale, double amountDue) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        TextView header = (TextView)findViewById(R.id.lbl_dialog_header);
        TextView messageView = (TextView)findViewById(R.id.lbl_dialog_text);
        TextView cancel = (TextView)findViewById(R.id.btn_cancel);
        TextView ok = (TextView)findViewById(R.id.btn_ok);

        header.setText(R.string.sale_session_paid_mismatch_title);

        // An unknown payment id gives null here, and #method is then replaced with an empty
        // string.
        PaymentMethod paymentMethod = App.getInstance().getPosStore().getPaymentMethod(currentPayment.getPaymentId());
        String message = App.getInstance().getStringRes(R.string.qr_auto_close_amount_mismatch);
        // String.replace swaps every occurrence of each placeholder; with transaction number T1
        // and order number 5, #id becomes "T1 - 5". #paid uses the transaction's total and #due
        // the amountDue argument.
        message = message.replace("#id", sale.getTranNo() + " - " + sale.getOrderNo())
                .replace("#name", sale.getTableNameOrEmpty())
                .replace("#method", paymentMethod != null ? paymentMethod.getPaymentMethodName() : "")
                .replace("#paid", CurrencyFormat.formatWithCurrency(transaction.getTotalPaidAmount()))
                .replace("#due", CurrencyFormat.formatWithCurrency(amountDue));

        messageView.setText(message);
        ok.setText(R.string.close);

        cancel.setVisibility(View.GONE);

        ok.setOnClickListener(new DialogClickListener(this, 4));

        Window window = getWindow();
        window.getAttributes().windowAnimations = R.style.PopupAnimation;
        // Neither Back nor an outside tap closes it; with cancel hidden, OK is the only visible
        // button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
