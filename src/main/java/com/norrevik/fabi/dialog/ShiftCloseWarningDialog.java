/*
 * Abstract shift-close warning with a single OK button whose text comes from getMessage. The
 * constructor first posts DISMISS_SHIFT_CLOSE through AppEvents, which is the key
 * onEventSingleDialog dismisses on. It then builds the view, wires the OK and dismiss handlers and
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

public abstract class ShiftCloseWarningDialog extends AppDialog {

    public ShiftCloseWarningDialog(Context context ) {
        super(context, R.style.style_dialog2);

        // ✅ đóng dialog single cũ
        AppEvents.postDialog("DISMISS_SHIFT_CLOSE");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning_shift);

        btnOk = findViewById(R.id.btn_ok);
        lblText = findViewById(R.id.lbl_dialog_text);

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);

        // OK goes through DialogClickListener mode 18 rather than calling onConfirm here.
        btnOk.setOnClickListener(new DialogClickListener(this, 18));
        setOnDismissListener(new DialogDismissListener(this, 14));

        // getMessage is called twice, from the constructor, before subclass fields are set.
        if (getMessage() != null) {
            lblText.setText(getMessage());
        }

        // The delayed task is scheduled at construction, 700 ms later, on the constructing
        // thread's Looper, even if the dialog is never shown.
        new Handler().postDelayed(new DialogTaskRunnable(this, 16), 700);
    }
    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }
    public abstract void onConfirm();
    public abstract String getMessage();

    private static final String TAG = "DialogShiftCloseForce";

    public static final int DEFAULT_CODE = 0;
    private TextView lblText;
    private View btnOk;

    // ================= EVENTBUS =================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(
            com.norrevik.fabi.model.eventbus.ActionMessageEvent event) {

        if ("DISMISS_SHIFT_CLOSE".equals(event.getAction())) {
            dismiss();
        }
    }
}
