/*
 * Abstract popup announcing a received payment. It shows the amount, the response time with an
 * optional order note and the transaction id, and lets the user print, not print or cancel. Which
 * of the two print buttons is visible depends on the store configuration read at construction.
 * Button clicks go through MomoPopupClickListener, which dismisses the dialog and calls
 * onPaymentPrinted or onPaymentNotPrinted. The dialog also closes itself when a
 * "PAYMENT_ERROR_DIALOG" action arrives, and dismiss unregisters it from the event bus.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MomoSuggestDialog extends AppDialog {
    public static final int DEFAULT_VALUE = 0;
    private PaymentResult paymentInfo;
    private TextView headerLabel;
    private TextView textLabel;
    private TextView paymentNotPrintButton;
    private TextView paymentPrintButton;
    private TextView cancelButton;
    private TextView timeText;
    private TextView amountText;
    private TextView tranIdText;

    public abstract String getMessage();

    public abstract void onPaymentPrinted();

    public abstract void onPaymentNotPrinted();

    public MomoSuggestDialog(Context context, PaymentResult paymentInfo) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_momo_static_suggest);
        this.paymentInfo = paymentInfo;
        // The no-argument Handler needs a Looper on the constructing thread, normally the main
        // thread; the task with code 10 runs once, 700 ms later.
        new Handler().postDelayed(new DialogTaskRunnable(this, 10), 700L);
        headerLabel = findViewById(R.id.lbl_dialog_header);
        textLabel = findViewById(R.id.lbl_dialog_text);
        // getMessage runs here, before any subclass constructor body, so it must not depend on
        // subclass fields.
        textLabel.setText(this.getMessage());
        paymentNotPrintButton = findViewById(R.id.payment_not_print);
        paymentPrintButton = findViewById(R.id.payment_print);
        cancelButton = findViewById(R.id.btn_cancel);
        StoreConfig storeConfig = PosHelper.storeConfig();
        // The two checks are exclusive: the first flag hides the row holding the "not print"
        // button, and otherwise the second hides the row holding the "print" button; when neither
        // holds, both stay visible. The parent view is hidden so the whole row disappears, not
        // just the text.
        if (storeConfig.isPaymentScreenPrintFlag(0)) {
            View print_not = (View)this.paymentNotPrintButton.getParent();
            print_not.setVisibility(View.GONE);
        } else {
            if (storeConfig.isEnabledOnlyForBit1()) {
                View print = (View)this.paymentPrintButton.getParent();
                print.setVisibility(View.GONE);
            }
        }
        timeText = this.findViewById(R.id.time);
        amountText = this.findViewById(R.id.amount);
        tranIdText = this.findViewById(R.id.tran_id);
        AnalyticsLogger.logEvent("POS_MOMO_STATIC_POPUP", "action", "show");
        paymentPrintButton.setOnClickListener(new MomoPopupClickListener(this, 0));
        paymentNotPrintButton.setOnClickListener(new MomoPopupClickListener(this, 1));
        cancelButton.setOnClickListener(new MomoPopupClickListener(this, 2));
        amountText.setText("+" + CurrencyFormat.formatWithCurrency(paymentInfo.getAmount()));
        String rawInfo;
        // With order info Table 5 the time text becomes the order info in double quotes, a line
        // break, then the formatted response time; with null or empty info only the time is shown.
        if (!TextUtils.isEmpty(paymentInfo.getOrderInfo())) {
            rawInfo = "\"" + paymentInfo.getOrderInfo() + "\"\n";
            timeText.setText(rawInfo + DateUtils.DATE_TIME_SLASH_FORMAT.format(paymentInfo.getResponseTime()));
        } else {
            timeText.setText(DateUtils.DATE_TIME_SLASH_FORMAT.format(paymentInfo.getResponseTime()));
        }
        StringBuilder messageBuilder = new StringBuilder();
        PosHelper.appendLabel(R.string.trading_code, ": ", messageBuilder);
        rawInfo = messageBuilder.append(paymentInfo.getTransId()).toString();
        tranIdText.setText(rawInfo);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        String action = event.getAction();

        if ("PAYMENT_ERROR_DIALOG".equals(action)) {
            dismiss();
        }

    }

    @Override
    public final void dismiss() {
        super.dismiss();

        // Any exception from unregistering is ignored, so dismiss completes once super.dismiss has
        // run.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }

    }
}
