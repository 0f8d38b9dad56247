/*
 * Offers three delivery choices on the dialog_alert_deli layout and passes the pressed one to a
 * subclass through onGrabClicked, onAhaClicked or onSelfDeliveryClicked. Each constructor sets the
 * layout before initViews, which looks up the views, makes this dialog the click listener for all
 * three, and sets the pop-up animation and outside-touch cancelling. onClick then dispatches by
 * view id.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;

public abstract class DeliveryAlertDialog extends AppDialog implements View.OnClickListener {

    TextView headerText;
    View grabButton;
    View ahaButton;
    View selfDeliveryButton;

    public DeliveryAlertDialog(Context context, int themeId) {
        super(context, themeId);
        this.setContentView(R.layout.dialog_alert_deli);
        initViews();
    }

    /**
     * Only valid after construction, since selfDeliveryButton is assigned in initViews; GONE also
     * frees the button's space in the layout.
     */
    public final void hideSelfDelivery() {
        selfDeliveryButton.setVisibility(View.GONE);

    }

    /**
     * Like the theme constructor, this one sets the layout before looking up views.
     */
    public DeliveryAlertDialog(Context context, boolean canBack, DialogInterface.OnCancelListener event) {
        super(context, canBack, event);
        this.setContentView(R.layout.dialog_alert_deli);
        initViews();
    }

    public DeliveryAlertDialog(Context context) {
        super(context, R.style.style_dialog2);
        // Requested before setContentView because window features cannot be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_alert_deli);
        initViews();
    }

    public final void initViews() {
        headerText = findViewById(R.id.lbl_dialog_header);
        ahaButton = findViewById(R.id.aha);
        grabButton = findViewById(R.id.grab);
        selfDeliveryButton = findViewById(R.id.self_delivery);
        grabButton.setOnClickListener(this);
        ahaButton.setOnClickListener(this);
        selfDeliveryButton.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        // A tap outside cancels the dialog without calling any of the three handlers.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.grab:
                onGrabClicked();
                break;
            case R.id.aha:
                onAhaClicked();
                break;
            case R.id.self_delivery:
                onSelfDeliveryClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public abstract void onGrabClicked();

    public abstract void onAhaClicked();

    public abstract void onSelfDeliveryClicked();

}
