/*
 * Builds a two-button alert from layout dialog_alert. Subclass callbacks supply its header and
 * message. One onClick routes both buttons' clicks to onOkClicked or onCancelClicked. After
 * construction, showOkOnly and setConfirmText can change the buttons.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;

public abstract class AlertMessageDialog extends AppDialog implements View.OnClickListener {
    TextView headerText;
    TextView messageText;
    TextView cancelButton;
    TextView okButton;

    public AlertMessageDialog(Context parent) {
        super(parent, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        headerText = findViewById(R.id.lbl_dialog_header);
        messageText = findViewById(R.id.lbl_dialog_text);
        // Both text callbacks run inside this constructor, before any subclass field initializers,
        // so their results must not depend on subclass fields. A null header leaves the layout's
        // own header text in place.
        if (getHeaderText() != null) {
            headerText.setText(getHeaderText());
        }
        messageText.setText(getMessageText());
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public final void setConfirmText(int resId) {
        okButton.setText(resId);
    }

    public final void showOkOnly() {
        // GONE removes the cancel button from the layout. The OK button is then sized to its
        // content and centered, with the action_bar_height_40 dimension as padding on the left and
        // right.
        cancelButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        okButton.setLayoutParams(layoutParams);
        okButton.setGravity(Gravity.CENTER);
        int paddingH = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        okButton.setPadding(paddingH, 0, paddingH, 0);
    }

    public abstract String getHeaderText();

    public abstract String getMessageText();

    public abstract void onOkClicked();

    public abstract void onCancelClicked();

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            onCancelClicked();
        } else if (id == R.id.btn_ok) {
            onOkClicked();
        }
    }
}
