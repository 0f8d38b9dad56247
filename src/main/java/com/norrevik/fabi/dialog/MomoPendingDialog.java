/*
 * Shows a pending-payment prompt whose header, message and input requirement come from the
 * subclass, and passes the entered text to onConfirmed. OK goes through the static confirmInput,
 * which checks the input rule before confirming and dismissing; skip only dismisses. Task index 8
 * is scheduled 700 ms after construction. An event-bus subscriber dismisses the prompt on a
 * PAYMENT_ERROR_DIALOG action, and dismiss then tries to unregister it. A touch outside a focused
 * text field hides the keyboard and drops focus.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ToastUtil;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import com.norrevik.fabi.util.PosHelper;

/**
 * Abstract dialog for handling pending payment operations.
 * Provides UI for payment confirmation with optional input field.
 */
public abstract class MomoPendingDialog extends AppDialog {

    public static final int DEFAULT_ACTION = 0;

    private TextView headerText;
    private TextView messageText;
    private EditText inputField;

    /**
     * Constructor that initializes the dialog with UI components.
     * Sets up text views and click listeners for pending payment operations.
     */
    public MomoPendingDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.dialog_momo_pending);
        // The no-argument Handler uses the constructing thread's looper, so task 8 runs on that
        // thread 700 ms later.
        new Handler().postDelayed(new DialogTaskRunnable(this, 8), 700L);

        headerText = findViewById(R.id.lbl_dialog_header);
        messageText = findViewById(R.id.lbl_dialog_text);
        inputField = findViewById(R.id.edt_input);

        // The header is replaced only when the subclass returns one, otherwise the layout's text
        // stays. The message is always set.
        if (getHeaderText() != null) headerText.setText(getHeaderText());
        messageText.setText(getMessageText());

        findViewById(R.id.btn_ok).setOnClickListener(new PendingDialogClickListener(this, 0));
        findViewById(R.id.btn_skip).setOnClickListener(new PendingDialogClickListener(this, 1));

        setCanceledOnTouchOutside(false);

    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // This runs after super.dismiss, and any exception from unregistering is swallowed, so
        // closing is never undone by it.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Subscribes to single dialog events to handle dismissal.
     * Automatically dismisses when payment error dialog is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        if ("PAYMENT_ERROR_DIALOG".equals(event.getAction())) {
            dismiss();
        }
    }

    public abstract String getMessageText();

    public abstract String getHeaderText();

    public abstract boolean isInputRequired();

    public abstract void onConfirmed(String data);

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                int[] location = new int[2];
                currentFocus.getLocationOnScreen(location);
                // Converts the raw screen point into the focused view's parent coordinates so it
                // can be compared with getLeft and getRight. For example, a field at screen x 100
                // with left 20, tapped at raw x 150, gives 150 + 20 - 100 = 70, which is inside
                // only if its right edge is at least 70.
                float x = event.getRawX() + currentFocus.getLeft() - location[0];
                float y = event.getRawY() + currentFocus.getTop() - location[1];
                if (x < currentFocus.getLeft() || x > currentFocus.getRight() || y < currentFocus.getTop() || y > currentFocus.getBottom()) {
                    if (inputField != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                        }
                    }
                    currentFocus.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public static void confirmInput(MomoPendingDialog momoPendingDialog) {
        String input = "";
        if (momoPendingDialog.inputField != null) {
            input = PosHelper.text(momoPendingDialog.inputField);
        }
        // When input is not required, the subclass gets the fixed string "not required" instead of
        // the field text. When it is required, empty text shows a toast and keeps the prompt open.
        if (momoPendingDialog.isInputRequired()) {
            if (input.isEmpty()) {
                ToastUtil.showToastResId(R.string.toast_required_input);
                return;
            }
        } else {
            input = "not required";
        }
        momoPendingDialog.onConfirmed(input);
        momoPendingDialog.dismiss();
    }
}
