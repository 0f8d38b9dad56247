/*
 * Shows a two-button confirmation on the dialog_alert layout and hands each press to a subclass.
 * Every constructor sets the layout and then calls initViews, which looks up the views, fills the
 * message from getMessage and routes both buttons to onClick. onClick maps the pressed view id to
 * onCancelClicked or onOkClicked and ignores any other id.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;

public abstract class ConfirmAlertDialog extends AppDialog implements View.OnClickListener {

    TextView headerText;
    TextView messageText;
    TextView cancelButton;
    TextView okButton;

    /**
     * The layout is set here before initViews looks up views.
     */
    public ConfirmAlertDialog(Context context, int themeId) {
        super(context, themeId);
        this.setContentView(R.layout.dialog_alert);
        initViews();
    }

    public ConfirmAlertDialog(Context context, boolean canBack, DialogInterface.OnCancelListener event) {
        super(context, canBack, event);
        this.setContentView(R.layout.dialog_alert);
        initViews();
    }

    public ConfirmAlertDialog(Context context) {
        super(context, R.style.style_dialog2);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_alert);
        initViews();
    }

    public final void initViews() {
        headerText = findViewById(R.id.lbl_dialog_header);
        messageText = findViewById(R.id.lbl_dialog_text);
        // getMessage runs from the constructor, before a subclass's own field initializers and
        // constructor body, so an override must not rely on subclass fields.
        messageText.setText(getMessage());
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                onCancelClicked();
                break;
            case R.id.btn_ok:
                onOkClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public abstract String getMessage();

    public abstract void onCancelClicked();

    public abstract void onOkClicked();
}
