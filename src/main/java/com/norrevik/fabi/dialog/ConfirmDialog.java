/*
 * Base confirm dialog on the shared alert layout: subclasses supply the header and message text
 * and react through onOk and onCancel. Each constructor inflates the layout and calls setupViews,
 * which binds the views and sends both buttons to onClick. onCreate then fills the texts on first
 * show and posts a delayed task. While subscribed to the event bus, a SINGLE_DIALOG action closes
 * the dialog, and dismiss tries to unregister it.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ConfirmDialog extends AppDialog implements View.OnClickListener {

    public static final int NONE = 0;

    TextView headerView;
    TextView messageView;
    TextView cancelButton;
    TextView okButton;

    public ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        setupViews();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getHeaderText is called twice, so it must return the same value each time; null keeps
        // the layout's header.
        if (getHeaderText() != null) {
            headerView.setText(getHeaderText());
        }
        messageView.setText(Html.fromHtml(getMessageText()));
        // A Handler created here posts the task once, 700 ms later, on the thread running
        // onCreate, which for a dialog is the main thread.
        new Handler().postDelayed(new DialogTaskRunnable(this, 17), 700);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        setupViews();
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        setupViews();
    }

    /**
     * The header and message come from subclass methods, read in onCreate when the dialog is first
     * shown, after the subclass constructor has set its fields. The message is parsed as HTML, so
     * markup is rendered and a literal "<" has to be escaped.
     */
    public final void setupViews() {
        headerView = findViewById(R.id.lbl_dialog_header);
        messageView = findViewById(R.id.lbl_dialog_text);

        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);


        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        Window window = getWindow();

        window.getAttributes().windowAnimations = R.style.PopupAnimation;
        // An outside tap closes the dialog without calling the abstract onCancel; only the cancel
        // button reaches it.
        setCanceledOnTouchOutside(true);

    }

    public abstract String getHeaderText();

    public abstract String getMessageText();

    public abstract void onCancel();

    public abstract void onOk();

    @Override
    public final void onClick(View v) {
        // Neither button dismisses the dialog here, so onOk and onCancel must dismiss it when
        // needed.
        if (v.getId() == R.id.btn_cancel) {
            onCancel();
        } else if (v.getId() == R.id.btn_ok) {
            onOk();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        // Delivered on the main thread; any other action leaves the dialog open.
        if ("SINGLE_DIALOG".equals(event.getAction())) {
            dismiss();
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // Dismisses first, then unregisters; any exception from unregistering is ignored.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }

    public final void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public final void setOkText(int resId) {
        okButton.setText(resId);
    }

    public final void centerOkButton() {
        // GONE removes the cancel button's space entirely. The wrap-content, centered params
        // replace whatever the layout gave the OK button, and its padding on both sides comes from
        // the dimension resource.
        cancelButton.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        okButton.setLayoutParams(layoutParams);
        okButton.setGravity(Gravity.CENTER);
        int pading = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        okButton.setPadding(pading, 0, pading, 0);
    }
}
