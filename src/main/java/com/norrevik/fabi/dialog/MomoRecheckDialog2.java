package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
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

/**
 * Waiting dialog for a payment that completes elsewhere. While it shows, setLoading(true) runs
 * every AUTO_RECHECK_MS until stopRecheck; the check-now button runs setLoading(false) and then
 * stays locked for a short countdown.
 */
public abstract class MomoRecheckDialog2 extends AppDialog {
    public static final int NO_ACTION = 0;
    /**
     * In seconds, the time the check-now button stays locked after a check.
     */
    private static final int COUNTDOWN_LIMIT = 5;
    private static final long AUTO_RECHECK_MS = 5000L;

    private final TextView headerText;
    private final TextView messageText;
    private final TextView manualButton;
    private final LinearLayout checkNowButton;
    private final TextView checkNowText;
    private final ProgressBar progressBar;
    private final Handler handler = new Handler();
    private final Runnable autoRecheck = this::runAutoRecheck;
    private CountdownTextTimer countDownTimer;
    private boolean rechecking = true;

    public MomoRecheckDialog2(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_momo_recheck);

        headerText = findViewById(R.id.lbl_dialog_header);
        messageText = findViewById(R.id.lbl_dialog_text);
        TextView cancelButton = findViewById(R.id.btn_cancel);
        manualButton = findViewById(R.id.btn_manual);
        checkNowButton = findViewById(R.id.btn_ok);
        checkNowText = findViewById(R.id.txt_recheck);
        progressBar = findViewById(R.id.progress_recheck);

        checkNowText.setText(R.string.momo_qr_recheck);
        manualButton.setText(R.string.sale_session_open_payment);

        cancelButton.setOnClickListener(v -> {
            onCancelWait();
            dismiss();
        });
        manualButton.setOnClickListener(v -> onManualConfirm());
        checkNowButton.setOnClickListener(v -> checkNow());

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(false);
    }

    public static TextView getCheckNowText(MomoRecheckDialog2 dialog) {
        return dialog.checkNowText;
    }

    /**
     * Ends the countdown, if any, and unlocks the check-now button with its original label.
     */
    public static void resetRecheck(MomoRecheckDialog2 dialog) {
        if (dialog.countDownTimer != null) {
            dialog.countDownTimer.cancel();
            dialog.countDownTimer = null;
        }
        dialog.checkNowButton.setEnabled(true);
        dialog.checkNowButton.setBackgroundResource(R.drawable.circle_red_momo);
        dialog.checkNowText.setTextColor(dialog.getContext().getResources().getColor(R.color.white));
        dialog.progressBar.setVisibility(View.GONE);
        dialog.checkNowText.setText(R.string.momo_qr_recheck);
    }

    public final void checkNow() {
        resetRecheck(this);
        checkNowButton.setEnabled(false);
        checkNowButton.setBackgroundResource(R.drawable.circle_gray_drawable);
        checkNowText.setTextColor(getContext().getResources().getColor(R.color.text_36));
        progressBar.setVisibility(View.VISIBLE);
        String countdownText = App.getInstance().getStringRes(R.string.momo_qr_recheck_countdown);
        countDownTimer = new CountdownTextTimer(this, COUNTDOWN_LIMIT * 1000L, 1000L, countdownText);
        countDownTimer.start();
        setLoading(false);
    }

    /**
     * Stops the automatic checks; the check-now button stays usable.
     */
    public final void stopRecheck() {
        rechecking = false;
        handler.removeCallbacks(autoRecheck);
        resetRecheck(this);
    }

    /**
     * A null message or a missing view is ignored.
     */
    public final void setMessage(String message) {
        if (messageText != null && message != null) {
            KeyboardUtils.setHtmlText(messageText, message);
        }
    }

    public final void runAutoRecheck() {
        if (!rechecking || !isShowing()) {
            return;
        }
        setLoading(true);
        handler.postDelayed(autoRecheck, AUTO_RECHECK_MS);
    }

    /**
     * Title, message and manual button are filled here rather than in the constructor, because
     * the subclass getters read fields that are set only after super() returns.
     */
    @Override
    public void show() {
        if (getTitle() != null) {
            headerText.setText(getTitle());
        }
        setMessage(getMessage());
        manualButton.setVisibility(showManualButton() ? View.VISIBLE : View.GONE);
        super.show();
        handler.removeCallbacks(autoRecheck);
        handler.postDelayed(autoRecheck, AUTO_RECHECK_MS);
    }

    /**
     * Timers and pending checks stop before the dialog closes. Errors from unregistering are
     * ignored.
     */
    @Override
    public final void dismiss() {
        rechecking = false;
        handler.removeCallbacks(autoRecheck);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(new DialogTaskRunnable(this, 12), 700);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent actionEvent) {
        if ("SINGLE_DIALOG".equals(actionEvent.getAction())) {
            dismiss();
        }
    }

    public abstract String getTitle();

    public abstract String getMessage();

    public abstract boolean showManualButton();

    public abstract void onManualConfirm();

    public abstract void onCancelWait();

    /**
     * Sends one status check; isAutoRecheck is true for the timed checks.
     */
    public abstract void setLoading(boolean isAutoRecheck);
}
