/*
 * Lets the user edit one printer configuration value in a text field and reports the result
 * through abstract callbacks. The setting_more view confirms the text, and the btn_icon1 view
 * reports cancellation. Neither click dismisses the dialog, so closing it is left to the subclass.
 * initViews binds the views, shows configValue in the field, and sets the popup animation and
 * cancel-on-outside-touch; onCreate runs it again.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public abstract class PrinterConfigDialog extends AppDialog implements View.OnClickListener {
    private View iconButton;
    private TextView moreButton;
    private EditText editText;
    private TextView headerText;
    private String configValue = "";

    public PrinterConfigDialog(Context context, String value) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_config_printer_hs);
        // This constructor does not bind views. The stored value appears in the field only when
        // onCreate runs initViews, so it must be set before that call.
        configValue = value;
    }

    public PrinterConfigDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_config_printer_hs);
        initViews();
    }

    public PrinterConfigDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_config_printer_hs);
        initViews();
    }

    public abstract void onValueConfirmed(String value);

    public abstract void onCancelled();

    public final void initViews() {
        editText = findViewById(R.id.custom);
        editText.setText(configValue);
        headerText = findViewById(R.id.header_text);
        headerText.setText(App.getInstance().getStringRes(R.string.config_printer_hs));
        iconButton = findViewById(R.id.btn_icon1);
        moreButton = findViewById(R.id.setting_more);
        iconButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_icon1) {
            onCancelled();
        } else if (id == R.id.setting_more) {
            // The confirmed text also replaces configValue, so a later initViews shows it. An
            // empty field confirms "580". A single space is not empty, so it is passed as it is.
            configValue = editText.getText().toString();
            if (TextUtils.isEmpty(configValue)) {
                configValue = "580";
            }
            onValueConfirmed(configValue);
        }
    }
}
