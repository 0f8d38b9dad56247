/*
 * Non-cancelable notice that a payment was charged automatically for a sale, with an optional line
 * about a voucher change. Before building its view, the constructor posts
 * SINGLE_DIALOG_PAYMENT_AUTO_ALERT carrying the sale's transaction id. onEventSingleDialog
 * dismisses any subscribed instance whose sale has that same id, so alerts for other sales stay
 * open. dismiss also drops the EventBus subscription.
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
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import strings.StringUtils;
import text.TextJoiner;

public class PaymentAutoAlertDialog extends AppDialog {

    public static final int DEFAULT_CODE = 0;

    private Sale sale;
    private boolean autoChangeVoucher;
    private PaymentTransaction payment;
    private PaymentTransaction2 paymentMethod;

    TextView lblHeader;
    TextView lblText;
    TextView btnCancel;
    TextView btnOk;

    public PaymentAutoAlertDialog(Context context, PaymentTransaction2 paymentMethod, PaymentTransaction payment, Sale sale, boolean autoChangeVoucher) {
        super( context, R.style.style_dialog2 );

        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_alert );

        this.sale = sale;
        this.autoChangeVoucher = autoChangeVoucher;
        this.paymentMethod = paymentMethod;
        this.payment = payment;

        // sale must not be null, because its transaction id is read before anything else.
        String saleId = sale.getTranId();
        ActionMessageEvent event = new ActionMessageEvent("SINGLE_DIALOG_PAYMENT_AUTO_ALERT");
        event.setMessage(saleId);

        // Sent from the constructor, before this dialog's onCreate runs.
        EventBus.getDefault().post(event);



        lblHeader = findViewById( R.id.lbl_dialog_header );
        lblText = findViewById( R.id.lbl_dialog_text );


        //set text
        lblHeader.setText( R.string.thongbao );


        // Example: order 42 at table short name T3 fills #id as '42 - T3'. #name uses the table
        // name or an empty string, and #amount uses the formatted total paid.
        String text = App.getInstance().getStringRes( R.string.notify_charge_auto )
                .replace( "#id", this.sale.getOrderNo() + " - " + this.sale.getTableShortName() )
                .replace( "#name", this.sale.getTableNameOrEmpty())
                .replace( "#amount", CurrencyFormat.formatWithCurrency( this.payment.getTotalPaidAmount() ) );

        if ( autoChangeVoucher ) {

            String title = App.getInstance().getStringRes( R.string.mess_auto_change_payment_voucher )
                    .replace("#voucher", sale.getVoucherCode() );

            // The voucher sentence goes on a new line after the charge text.
            text = TextJoiner.concat( text, "\n", title );
        }

        lblText.setText( text );

        btnCancel = findViewById( R.id.btn_cancel );
        btnOk = findViewById( R.id.btn_ok );

        btnOk.setText( R.string.close );

        btnCancel.setVisibility( View.GONE );
        btnOk.setOnClickListener( new DialogClickListener( this, 2 ) );

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside( false );
        setCancelable(false);

    }

    @Override
    public final void dismiss() {
        // Unsubscribing comes after the platform dismiss and swallows any exception.
        super.dismiss();

        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }

    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Schedules DialogTaskRunnable mode 3 for 700 ms after creation, on the creating thread's
        // Looper.
        new Handler().postDelayed( new DialogTaskRunnable(this, 3), 700 );

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        if ("SINGLE_DIALOG_PAYMENT_AUTO_ALERT".equals(event.getAction())) {
            String saleId = event.getMessage();
            // Events without a sale id are ignored, so only a matching id closes this alert.
            if (!TextUtils.isEmpty(saleId)) {

                if (saleId.equals(sale.getTranId())) {
                    dismiss();
                }
            }

        }

    }
}
