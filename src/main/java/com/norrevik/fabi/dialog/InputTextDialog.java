package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.R;

/**
 * Asks for one line of text under the given title. OK hands the text to onInput, cancel calls
 * onCancel; neither closes the dialog by itself.
 */
public abstract class InputTextDialog extends AppDialog implements View.OnClickListener {
    private final EditText inputEdit;

    public abstract void onCancel();

    public abstract void onInput(String text);

    public InputTextDialog(Context context, String title) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_text);
        ((TextView) findViewById(R.id.lbl_dialog_header)).setText(title);
        inputEdit = findViewById(R.id.edt_input);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            onInput(inputEdit.getText().toString());
        } else {
            onCancel();
        }
    }
}
