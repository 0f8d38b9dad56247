/*
 * Base class for payment yes/no dialogs with a title, a message and cancel and OK buttons. Each
 * constructor sets the window to no title and picks the phone or regular layout from the POS
 * settings. It then binds the views, filling the texts from the subclass's getHeaderText and
 * getMessageText. Button clicks are dispatched by view id to onCancelAction or onOkAction.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AppDialog;

public abstract class YesNoPaymentDialog extends AppDialog implements View.OnClickListener {

    /**
     * These four views are only assigned in initViews, after the content view is set.
     */
    TextView headerLabel;

    TextView textLabel;

    TextView cancelButton;

    TextView okButton;

    public YesNoPaymentDialog(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setPaymentContentView();
        this.initViews();
    }

    /**
     * getHeaderText and getMessageText are called here from the superclass constructor, before a
     * subclass's own fields are assigned, so implementations must not rely on those fields.
     */
    public final void initViews() {
        headerLabel = (TextView) findViewById(R.id.lbl_dialog_header);
        textLabel = (TextView) findViewById(R.id.lbl_dialog_text);

        // A null header leaves whatever text the layout defines; the header is only overwritten
        // when the subclass returns one.
        if (getHeaderText() != null) {
            headerLabel.setText(getHeaderText());
        }

        textLabel.setText(getMessageText());
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        okButton = (TextView) findViewById(R.id.btn_ok);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Every instance uses the popup animation and can be dismissed by touching outside the
        // dialog.
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);

    }

    public abstract String getMessageText();

    public abstract String getHeaderText();

    public abstract void onOkAction();

    public abstract void onCancelAction();

    /**
     * Clicks from any view other than the two buttons are ignored.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            onCancelAction();
        } else if (id == R.id.btn_ok) {
            onOkAction();
        }
    }

    public YesNoPaymentDialog(Context context) {
        super(context, R.style.style_dialog2);
        // initViews comes last so findViewById can resolve the inflated views.
        setPaymentContentView();
        this.initViews();
    }

    /**
     * The phone layout is chosen when the POS settings enable the phone UI; both layouts must
     * define the header, text and button ids that initViews looks up.
     */
    private void setPaymentContentView() {
        // The no-title feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (App.getInstance().getPosConfig().getSettings().isEnableUiPhone()) {
            setContentView(R.layout.dialog_yes_no_payment_phone);
        } else {
            setContentView(R.layout.dialog_yes_no_payment);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public YesNoPaymentDialog(Context context, int theme) {
        super(context, theme);
        setPaymentContentView();
        this.initViews();
    }
}
