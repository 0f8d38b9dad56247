/*
 * Abstract payment-failure dialog whose body text comes from the subclass's getMessage. The
 * constructor sends the PAYMENT_ERROR_DIALOG key through AppEvents; onEventSingleDialog dismisses
 * on that same key. The constructor then builds the view, wires the OK and dismiss handlers and
 * schedules a delayed task.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.AppEvents;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ErrorPaymentDialog extends AppDialog {

    private static final String TAG = "DialogErrorPayment";

    public static final int DEFAULT_CODE = 0;
    private TextView lblHeader;
    private TextView lblText;
    private View btnOk;

    public ErrorPaymentDialog(Context context) {
        super(context, R.style.style_dialog2);

        // ✅ đóng dialog single cũ
        AppEvents.postDialog("PAYMENT_ERROR_DIALOG");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_error_payment);

        btnOk = findViewById(R.id.btn_ok);
        lblText = findViewById(R.id.lbl_dialog_text);
        lblHeader = findViewById(R.id.lbl_dialog_header);
        lblHeader.setText(R.string.payment_not_sucess);

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);

        // Posted 700 ms later on the Handler of the constructing thread's Looper, so the
        // constructor must run on a thread that has one.
        new Handler().postDelayed(new DialogTaskRunnable(this, 5), 700);

        btnOk.setOnClickListener(new DialogClickListener(this, 9));
        setOnDismissListener(new DialogDismissListener(this, 4));

        // getMessage runs inside the superclass constructor, before a subclass's own fields are
        // set, so an override must not depend on them.
        if (getMessage() != null) {
            lblText.setText(getMessage());
        }
    }
    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

    }
    public abstract String getMessage();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(
            com.norrevik.fabi.model.eventbus.ActionMessageEvent event) {

        if ("PAYMENT_ERROR_DIALOG".equals(event.getAction())) {
            dismiss();
        }
    }
}
