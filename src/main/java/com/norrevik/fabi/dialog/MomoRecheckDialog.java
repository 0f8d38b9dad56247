/*
 * Base class for a recheck prompt with a cancel button and a recheck button that locks itself
 * during a countdown. Subclasses supply the header, the message and the recheck action.
 * startCountdown runs that action, disables and greys the button, shows a spinner and starts a
 * 5-second timer. resetRecheck restores the enabled red button and its label. The dialog joins the
 * event bus 700 ms after onCreate and leaves it on dismiss, which also stops any running timer.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MomoRecheckDialog extends AppDialog {
    public static final int DEFAULT_CODE = 0;
    /**
     * Length of one countdown in seconds. startCountdown passes 5 * 1000 = 5000 ms in total, with
     * a tick every 1000 ms.
     */
    private static final int COUNTDOWN_LIMIT = 5;
    private TextView headerText;
    private TextView messageText;
    private TextView cancelButton;
    private LinearLayout confirmLayout;
    private TextView recheckText;
    private ProgressBar progressBar;
    /**
     * Holds at most one live timer. startCountdown, resetRecheck and dismiss each cancel it and
     * set it to null.
     */
    private CountDownTimer countDownTimer;

    public MomoRecheckDialog(Context context) {
        super(context, R.style.style_dialog2);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_momo_recheck);

        headerText = findViewById(R.id.lbl_dialog_header);
        messageText = findViewById(R.id.lbl_dialog_text);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmLayout = findViewById(R.id.btn_ok);
        recheckText = findViewById(R.id.txt_recheck);
        progressBar = findViewById(R.id.progress_recheck);

        // A null header leaves the layout's own header text in place. The message is set
        // unconditionally.
        if (getHeaderTitle() != null) {
            headerText.setText(getHeaderTitle());
        }
        messageText.setText(getMessageTitle());

        cancelButton.setOnClickListener(new CodeDialogClickListener(this, 0));
        confirmLayout.setOnClickListener(new CodeDialogClickListener(this, 1));

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(false);
    }

    /**
     * onConfirm runs first. The previous timer is then cancelled so the old countdown stops before
     * a new one starts.
     */
    public static void startCountdown(final MomoRecheckDialog dialog) {
        dialog.onConfirm();
        if (dialog.countDownTimer != null) {
            dialog.countDownTimer.cancel();
            dialog.countDownTimer = null;
        }

        // A disabled view fires no clicks, so the button stays inert until resetRecheck re-enables
        // it.
        dialog.confirmLayout.setEnabled(false);
        dialog.confirmLayout.setBackgroundResource(R.drawable.circle_gray_drawable);
        dialog.recheckText.setTextColor(dialog.getContext().getResources().getColor(R.color.text_36));
        dialog.progressBar.setVisibility(View.VISIBLE);

        final String countdownText = App.getInstance().getStringRes(R.string.momo_qr_recheck_countdown);
        dialog.countDownTimer = new DialogCountDownTimer(dialog, COUNTDOWN_LIMIT * 1000L, 1000L, countdownText);
        dialog.countDownTimer.start();
    }

    /**
     * Static accessor for the private recheck label, for code outside this class.
     */
    public static TextView getRecheckText(MomoRecheckDialog dialog) {
        return dialog.recheckText;
    }

    @Override
    public final void dismiss() {
        // Cancelling before super.dismiss() stops further ticks once the dialog is closing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
        // Unregistration errors are dropped so dismissal is not interrupted.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }

    public final void showUnderstandButton() {
        if (cancelButton != null) {
            cancelButton.setText(R.string.understand);
        }
    }

    public final void setMessageText(String message) {
        // Does nothing if the message or the view is null. Otherwise the text is rendered as HTML.
        if (messageText != null && message != null) {
            KeyboardUtils.setHtmlText(messageText, message);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this dialog on the event bus 700 ms later through DialogTaskRunnable code 9.
        new Handler().postDelayed(new DialogTaskRunnable(this, 9), 700);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent actionEvent) {
        // Only the SINGLE_DIALOG action closes the dialog; other actions are ignored.
        if ("SINGLE_DIALOG".equals(actionEvent.getAction())) {
            dismiss();
        }
    }

    public static void resetRecheck(MomoRecheckDialog dialog) {
        if (dialog.countDownTimer != null) {
            dialog.countDownTimer.cancel();
            dialog.countDownTimer = null;
        }

        // Reverses startCountdown's view changes and also restores the original recheck label
        // text.
        dialog.confirmLayout.setEnabled(true);
        dialog.confirmLayout.setBackgroundResource(R.drawable.circle_red_momo);
        dialog.recheckText.setTextColor(dialog.getContext().getResources().getColor(R.color.white));
        dialog.progressBar.setVisibility(View.GONE);
        dialog.recheckText.setText(R.string.momo_qr_recheck);
    }

    public abstract String getHeaderTitle();

    public abstract String getMessageTitle();

    public abstract void onConfirm();
}
