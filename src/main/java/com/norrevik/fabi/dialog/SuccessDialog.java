/*
 * Base class for a one-button success message whose button action is left to subclasses.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;

public abstract class SuccessDialog extends AppDialog {
    public static final int DEFAULT_CODE = 0;
    TextView cancelButton;

    public SuccessDialog(Context context) {
        super(context, R.style.style_dialog2);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sucess);

        cancelButton = findViewById(R.id.btn_cancel);
        // DialogClickListener code 16 calls onOkClicked and does not dismiss, so closing the
        // dialog is up to the subclass. A touch outside the dialog also cancels it.
        cancelButton.setOnClickListener(new DialogClickListener(this, 16));
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);

    }

    public abstract void onOkClicked();
}
