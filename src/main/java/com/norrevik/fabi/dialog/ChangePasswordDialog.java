/*
 * Collects the old password, a new one and its confirmation, and calls onPasswordSubmit only when
 * every check passes. Otherwise it shows a toast and the dialog stays as it is. Each constructor
 * sets the layout and then calls initViews, and cancel is passed to onCancelClicked.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;

public abstract class ChangePasswordDialog extends AppDialog implements View.OnClickListener {
    /**
     * Set only by the single-argument constructor. It stays null with the other two.
     */
    private Context context;

    public ChangePasswordDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.dialog_change_password);
        initViews();

    }
    /**
     * These fields are declared after the first constructor but are filled in by initViews.
     */
    private EditText oldPassField;
    private EditText newPassField;
    private EditText confirmPassField;
    private TextView btnCancel;
    private TextView btnOk;

    public abstract void onPasswordSubmit(String oldPass, String newPass);


    /**
     * Needs a content view holding these ids. Each constructor sets one before calling this.
     */
    public final void initViews() {

        oldPassField = findViewById(R.id.pass);
        newPassField = findViewById(R.id.new_pass);
        confirmPassField = findViewById(R.id.confirm_new_pass);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onClick(View v) {
        // Checks stop at the first failure, in this order: old empty, new empty, confirm empty,
        // new shorter than 6, mismatch. For example, "abc12" typed in both new fields fails the
        // length check (5 < 6) before the two are compared.
        switch (v.getId()) {
            case R.id.btn_ok:
                String oldPass = oldPassField.getText().toString();
                String newPass = newPassField.getText().toString();
                String confirmPass = confirmPassField.getText().toString();
                if(oldPass.isEmpty()) {
                    PosHelper.toastLabels(R.string.pass_word,R.string.not_empty, " ",new StringBuilder());
                    return;
                }
                if(newPass.isEmpty())  {
                    PosHelper.toastLabels(R.string.new_pass,R.string.not_empty, " ",new StringBuilder());

                    return;
                }
                if(confirmPass.isEmpty()) {
                    PosHelper.toastLabels(R.string.confirm_new_pass,R.string.not_empty, " ",new StringBuilder());

                    return;
                }
                if(newPass.length() < 6) {
                    PosHelper.toast(R.string.mess_new_pass);

                    return;
                }
                // The comparison is exact and case-sensitive. On success the dialog is not
                // dismissed here, so the subclass must close it.
                if(confirmPass .equals( newPass)) {
                    onPasswordSubmit(oldPass, newPass);

                } else {
                    PosHelper.toast(R.string.mess_pass);

                }
                break;
            case R.id.btn_cancel:
                // Cancel does not dismiss the dialog. That is left to the subclass.
                onCancelClicked() ;
                break;
        }
    }

    public abstract void onCancelClicked();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public ChangePasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_change_password);
        initViews();
    }

    /**
     * Uses style_dialog2 with no title. The title feature must be requested before setContentView.
     */
    public ChangePasswordDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_change_password);
        initViews();
    }


}
