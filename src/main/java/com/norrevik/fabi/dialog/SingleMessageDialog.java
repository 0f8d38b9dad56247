/*
 * Shows a one-button notice with a fixed header and the given message. The constructor builds the
 * layout and posts a dismiss action on the app's event bus, so other instances that receive it
 * close. It then wires OK and dismissal through shared listener classes. onCreate schedules a
 * delayed task, and the subscriber closes this dialog when that same action arrives.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.util.AppEvents;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleMessageDialog extends AppDialog {

    public static final int DEFAULT_FLAG = 0;
    private final String message;

    public SingleMessageDialog(Context context, String mess) {
        super(context, R.style.style_dialog2);

        this.message = mess;

        // requestWindowFeature must come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);

        // Dismisses any other single message dialog still showing
        AppEvents.postDialog("DIALOG_SINGLE_SCALE_DISMISS");

        // These lookups work only after setContentView, since the views come from that layout.
        TextView lblDialogHeader = findViewById(R.id.lbl_dialog_header);
        TextView lblDialogText = findViewById(R.id.lbl_dialog_text);
        TextView btnCancel = findViewById(R.id.btn_cancel);
        TextView btnOK = findViewById(R.id.btn_ok);

        lblDialogHeader.setText(R.string.thongbao);
        lblDialogText.setText(mess);

        // With Cancel gone, OK gets wrap-content LinearLayout params centered on both axes. The
        // padding below widens it, since wrap_content alone would size it to its text.
        btnCancel.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        btnOK.setLayoutParams(layoutParams);
        btnOK.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        final int padding = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        btnOK.setPadding(padding, 0, padding, 0);
        btnOK.setOnClickListener(new DialogClickListener(this, 14));

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.PopupAnimation;
        // Tapping outside cancels the dialog, which also dismisses it and so runs the dismiss
        // listener set below.
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new DialogDismissListener(this, 11));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Handler handler = new Handler();
        // A Handler built without a Looper binds to the calling thread's Looper, so the task runs
        // on the main thread about 700 ms after onCreate.
        handler.postDelayed(new DialogTaskRunnable(this, 13), 700L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        // Null events are ignored, and any other action string leaves the dialog open.
        if (event != null) {
            if ("DIALOG_SINGLE_SCALE_DISMISS".equals(event.getAction())) {
                dismiss();
            }
        }
    }
}
