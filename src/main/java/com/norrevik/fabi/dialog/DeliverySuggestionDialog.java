/*
 * Abstract dialog offering three delivery choices, each forwarded to its own abstract callback,
 * plus a cancel button. All three constructors inflate the same layout and then call initViews to
 * bind views and listeners. Only the single-argument constructor applies the style_dialog2 theme
 * and removes the title bar; the other two take the theme or cancel settings from the caller.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;

public abstract class DeliverySuggestionDialog extends AppDialog implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    TextView headerLabel;
    View ahaButton;
    View grabButton;
    View selfDeliveryButton;

    public abstract void onGrabClick();

    public abstract void onAhaClick();

    public abstract void onSelfDeliveryClick();

    public DeliverySuggestionDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_deli_sugg);
        initViews();
    }

    public DeliverySuggestionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_alert_deli_sugg);
        initViews();
    }

    public DeliverySuggestionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.dialog_alert_deli_sugg);
        initViews();
    }

    /**
     * Every constructor sets the content view before this runs.
     */
    public final void initViews() {
        headerLabel = findViewById(R.id.lbl_dialog_header);
        ahaButton = findViewById(R.id.aha);
        grabButton = findViewById(R.id.grab);
        selfDeliveryButton = findViewById(R.id.self_delivery);
        grabButton.setOnClickListener(this);
        ahaButton.setOnClickListener(this);
        selfDeliveryButton.setOnClickListener(this);
        // Cancel goes through a shared DialogClickListener with action code 17 rather than through
        // onClick, so onClick never sees btn_cancel.
        findViewById(R.id.btn_cancel).setOnClickListener(new DialogClickListener(this, 17));

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.grab) {
            onGrabClick();
        } else if (id == R.id.aha) {
            onAhaClick();
        } else if (id == R.id.self_delivery) {
            onSelfDeliveryClick();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
