/*
 * Abstract expiry notice with OK and Cancel buttons. Its text comes from getMessage, and its
 * actions are the subclass's onConfirm and onCancel. The layout depends on the POS settings. The
 * constructor posts DISMISS_EXPIRE through AppEvents, which is the same key onEventSingleDialog
 * dismisses on.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.AppEvents;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.PosSettings;

public abstract class ExpireDialog extends AppDialog implements View.OnClickListener {

    public static final int DEFAULT_CODE = 0;
    private TextView lblText;
    private TextView lblHeader;
    private TextView btnOk;
    private TextView btnCancel;
    private PosSettings settings;

    public ExpireDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Kept in a field but only read here to choose between the mini and full layouts. Both
        // layouts must contain every view id looked up below.
        settings = App.getInstance().getPosConfig().getSettings();
        if (settings.isPosMini()) {
            setContentView(R.layout.dialog_expire_pos_mini);
        } else {
            setContentView(R.layout.dialog_expire);
        }
        // ✅ đóng dialog cũ cùng loại
        AppEvents.postDialog("DISMISS_EXPIRE");

        lblHeader = findViewById(R.id.lbl_dialog_header);
        lblText = findViewById(R.id.lbl_dialog_text);
        // getMessage is called during construction, before subclass fields are initialised.
        lblText.setText(getMessage());
        lblHeader.setText(App.getInstance().getStringRes(R.string.thongbao));

        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        setOnDismissListener(new DialogDismissListener(this, 5));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the payment error dialog, the delayed task is scheduled when the dialog is
        // created for showing, not when it is constructed.
        new Handler().postDelayed(new DialogTaskRunnable(this, 6), 700);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Neither button dismisses the dialog itself; that is left to the subclass callbacks.
        if (id == R.id.btn_cancel) {
            onCancel();
        } else if (id == R.id.btn_ok) {
            onConfirm();
        }
    }

    public abstract void onConfirm();

    public abstract void onCancel();

    public abstract String getMessage();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(
            com.norrevik.fabi.model.eventbus.ActionMessageEvent event) {

        if ("DISMISS_EXPIRE".equals(event.getAction())) {
            dismiss();
        }
    }
}
