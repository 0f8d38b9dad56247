package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.model.sale.Sale;

/**
 * Keypad dialog for the sale's extra VAT rate, typed as a percentage. Confirm hands the typed text
 * to onMoreSettings; the close button calls onConfirm.
 */
public abstract class VatInputDialog extends AppDialog {
    protected final Sale sale;
    protected final EditText input;
    protected final KeypadView keyboard;

    public VatInputDialog(Context context, Sale sale) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_amount);
        this.sale = sale;
        ((TextView) findViewById(R.id.header_text)).setText(R.string.vat);
        input = findViewById(R.id.amount);
        findViewById(R.id.layout_tien_nhan).setVisibility(View.GONE);
        findViewById(R.id.layout_tien_thua).setVisibility(View.GONE);
        findViewById(R.id.layout_traceno).setVisibility(View.GONE);
        TextView confirmButton = findViewById(R.id.setting_more);
        confirmButton.setText(R.string.btn_xacnhan);
        confirmButton.setOnClickListener(v -> onMoreSettings(input.getText().toString()));
        findViewById(R.id.btn_icon1).setOnClickListener(v -> onConfirm());
        keyboard = new KeypadView(findViewById(R.id.number_keyboard));
        keyboard.setKeyListener(new DialogCallbackDispatcher(this, 6));
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
    }

    public static void processInput(VatInputDialog dialog, int key) {
        dialog.keyboard.applyKey(dialog.input, key);
    }

    public abstract void onConfirm();

    public abstract void onMoreSettings(String value);
}
