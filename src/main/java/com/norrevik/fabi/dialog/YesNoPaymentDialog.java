/*
 * Two-button yes/no dialog whose layout comes from getLayoutId and whose texts come from subclass
 * callbacks read in onCreate. Both buttons feed one onClick that calls onOkClicked or
 * onCancelClicked. onCreate also posts a DialogTaskRunnable with code 18 to run after 700 ms. An
 * EventBus event with action SINGLE_DIALOG dismisses the dialog, and dismiss unregisters it from
 * the bus.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.util.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class YesNoPaymentDialog extends AppDialog implements View.OnClickListener {
    public static final int DEFAULT_VALUE;
    String tag = "DialogYesNoPayment";
    TextView headerText;
    TextView messageText;
    TextView cancelButton;
    TextView okButton;

    static {
        DEFAULT_VALUE = 0;
    }

    public YesNoPaymentDialog(Context parent) {
        super(parent, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getLayoutId is called from the constructor, so an override must not depend on subclass
        // fields. The chosen layout must contain the header, text and both button ids.
        setContentView(getLayoutId());
        headerText = findViewById(R.id.lbl_dialog_header);
        messageText = findViewById(R.id.lbl_dialog_text);
        ImageView dialogIcon = findViewById(R.id.img_dialog_icon);
        // The icon is optional in the layout; when present, it is hidden.
        if (dialogIcon != null) {
            dialogIcon.setVisibility(View.GONE);
        }
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    public abstract String getHeaderText();

    public abstract String getMessageText();

    public abstract void onOkClicked();

    public abstract void onCancelClicked();

    public final void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public final void setOkText(int resId) {
        okButton.setText(resId);
    }

    /**
     * Hides the cancel button and centers OK at content width, with action_bar_height_40 as
     * padding on both sides.
     */
    public final void showOkOnly() {
        cancelButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        okButton.setLayoutParams(params);
        okButton.setGravity(Gravity.CENTER);
        int paddingPx = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        okButton.setPadding(paddingPx, 0, paddingPx, 0);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            onCancelClicked();
        } else if (id == R.id.btn_ok) {
            onOkClicked();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The texts are read here, once the subclass's fields are set.
        if (getHeaderText() != null) {
            headerText.setText(getHeaderText());
        }
        messageText.setText(getMessageText());
        // new Handler() binds to the looper of the thread running onCreate, so the task runs on
        // that thread 700 ms later.
        new Handler().postDelayed(new DialogTaskRunnable(this, 18), 700);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        if ("SINGLE_DIALOG".equals(event.getAction())) {
            dismiss();
        }
    }

    @Override
    public final void dismiss() {
        // The dialog is dismissed first, and any exception from unregistering is swallowed so
        // callers never see it.
        super.dismiss();
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }

    public int getLayoutId() {
        return R.layout.dialog_alert;
    }
}
