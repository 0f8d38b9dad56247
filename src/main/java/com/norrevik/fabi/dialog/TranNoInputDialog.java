/*
 * Collects a transaction number as free text. setupViews, which every constructor runs, sets the
 * header and hint, wires close and confirm to one click handler and installs a
 * DialogDismissListener with code 10. Confirm passes the raw field text, possibly empty, to
 * onTranNoConfirmed, and close calls onCloseClicked.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.R;

public abstract class TranNoInputDialog extends AppDialog implements View.OnClickListener {
    private EditText contentEdit;
    private TextView headerText;
    private View iconButton;
    private TextView confirmButton;

    public TranNoInputDialog(Context parent) {
        super(parent, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_tranno);
        setupViews();
    }

    /**
     * cancelable and the cancel listener go straight to the superclass constructor.
     */
    public TranNoInputDialog(Context parent, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(parent, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_tranno);
        setupViews();
    }

    public TranNoInputDialog(Context parent, int viewId) {
        super(parent, viewId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_tranno);
        setupViews();
    }


    public final void setupViews() {
        headerText = findViewById(R.id.header_text);
        headerText.setText(R.string.input_trano_partner);
        contentEdit = findViewById(R.id.content);
        iconButton = findViewById(R.id.btn_icon1);
        confirmButton = findViewById(R.id.setting_more);
        iconButton.setOnClickListener(this);
        contentEdit.setHint(R.string.tranno);
        confirmButton.setOnClickListener(this);

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        // Outside taps do not close the dialog.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogDismissListener(this, 10));
    }

    public abstract void onTranNoConfirmed(String tranNo);

    public abstract void onCloseClicked();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Neither branch dismisses the dialog; that is left to the callbacks.
        if (id == R.id.btn_icon1) {
            onCloseClicked();
        } else if (id == R.id.setting_more) {
            // There is no trimming or validation, so spaces and empty input reach the callback
            // unchanged.
            onTranNoConfirmed(contentEdit.getText().toString());
        }
    }

    /**
     * Hides the soft keyboard for the input field. contentEdit is always set after construction
     * because every constructor calls setupViews.
     */
    public static void hideKeyboard(TranNoInputDialog obj) {
        InputMethodManager imm = (InputMethodManager) obj.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(obj.contentEdit.getWindowToken(), 0);
    }
}
