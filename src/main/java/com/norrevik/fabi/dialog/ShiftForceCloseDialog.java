/*
 * Shows a forced shift-close notice with an optional message and one confirm button; subclasses
 * handle the close through onShiftForceClosed. On construction it posts the DISMISS_SHIFT_CLOSE
 * action, schedules task 14 after 700 ms, wires the button and dismiss listeners by action index,
 * and logs an analytics event. Its subscriber dismisses the dialog whenever a DISMISS_SHIFT_CLOSE
 * event reaches it.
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
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.util.AppEvents;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public abstract class ShiftForceCloseDialog extends AppDialog {
    private final static String TAG = "DialogShiftCloseForce";
    public static final int DEFAULT_ACTION = 0;
    private View confirmButton;
    private TextView messageText;

    public ShiftForceCloseDialog(Context context, String message) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shift_force_close);

        confirmButton = findViewById(R.id.btn_ok);
        messageText = findViewById(R.id.lbl_dialog_text);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        AppEvents.postDialog("DISMISS_SHIFT_CLOSE");

        // Task 14 runs 700 ms later on the constructing thread's looper.
        new Handler().postDelayed(new DialogTaskRunnable(this, 14), 700);

        confirmButton.setOnClickListener(new DialogClickListener(this, 15));

        setOnDismissListener(new DialogDismissListener(this, 12));

        // An empty or null message keeps the layout's default text.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }

        AnalyticsLogger.logSimpleEvent("POS_SHIFT_24HOUR");

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        if ("DISMISS_SHIFT_CLOSE".equals(event.getAction())) {
            dismiss();
        }
    }

    public abstract void onShiftForceClosed();

}
