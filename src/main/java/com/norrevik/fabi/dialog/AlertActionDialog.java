package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;

public abstract class AlertActionDialog extends AppDialog {
    public static final int NONE = 0;

    TextView headerView;
    TextView messageView;
    TextView cancelButton;
    TextView okButton;

    /**
     * getHeaderText and getMessageText are read when the dialog is created on its first show (and
     * by setupButtons), after the subclass constructor has set its fields. A null header keeps the
     * layout's own text.
     */
    public AlertActionDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);

        headerView = findViewById(R.id.lbl_dialog_header);
        messageView = findViewById(R.id.lbl_dialog_text);

        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(new ShiftCloseClickListener(this, NONE));
        okButton.setOnClickListener(new ShiftCloseClickListener(this, 1));

        Window window = getWindow();

        window.getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupButtons();
    }

    /**
     * Fills the header and message from getHeaderText and getMessageText; onCreate calls it, and
     * callers call it again when the texts change.
     */
    public final void setupButtons() {
        if (getHeaderText() != null) {
            headerView.setText(getHeaderText());
        }
        messageView.setText(getMessageText());
    }

    public final void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public final void setOkText(int resId) {
        okButton.setText(resId);
    }

    public final void setOkText(String text) {
        okButton.setText(text);
    }

    /**
     * This hides Cancel and replaces the OK button's layout params with wrap-content, centred
     * ones, which drops any width or weight set in the layout. The gravity field only takes effect
     * inside a LinearLayout parent.
     */
    public final void centerOkButton() {
        cancelButton.setVisibility(View.GONE);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        okButton.setLayoutParams(layoutParams);
        okButton.setGravity(Gravity.CENTER);
        int pading = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        okButton.setPadding(pading, 0, pading, 0);
    }

    public abstract String getHeaderText();

    public abstract String getMessageText();

    public abstract void onCancel();

    public abstract void onOk();
}
