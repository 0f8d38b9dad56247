/*
 * Abstract dialog that gathers two date strings and a free-text note, then passes them to a
 * subclass through onConfirm. The constructor inflates the layout, binds the views and gives each
 * date field and button a DeliveryOptionClickListener with its own code. The pick methods open a
 * DateTimeDialog whose InputCallbackListener writes the chosen string back through
 * setManufactureDate or setExpiryDate. submit reads the note and forwards all three values.
 */
package com.norrevik.fabi.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.R;

public abstract class DateBarcodeDialog extends AppDialog {
    private TextView expiryView;
    private TextView manufactureView;
    private EditText noteInput;
    /**
     * Host activity, used as the context for each DateTimeDialog opened by the pick methods.
     */
    private Activity activity;
    private View confirmButton, closeButton;
    /**
     * Null until a date has been picked, and submit passes them on as they are, so onConfirm can
     * receive null for either.
     */
    private String manufactureDate, expiryDate;
    public static final int DEFAULT_CODE;

    public DateBarcodeDialog(Activity act) {
        super(act, R.style.style_dialog2);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_time_barcode);
        this.activity = act;

        manufactureView = findViewById(R.id.nsx);
        expiryView = findViewById(R.id.hsd);
        noteInput = findViewById(R.id.note);
        confirmButton = findViewById(R.id.btn_xacnhan);
        closeButton = findViewById(R.id.btn_close);

        // Codes 0 and 1 go to the two date fields, and 2 and 3 go to the confirm and close
        // buttons.
        manufactureView.setOnClickListener(new DeliveryOptionClickListener(this, 0));
        expiryView.setOnClickListener(new DeliveryOptionClickListener(this, 1));
        confirmButton.setOnClickListener(new DeliveryOptionClickListener(this, 2));
        closeButton.setOnClickListener(new DeliveryOptionClickListener(this, 3));
    }

    public static void pickManufactureDate(DateBarcodeDialog dialog) {
        OnValueSelectedListener callback = new InputCallbackListener(dialog, 0);
        // The picked value arrives later through InputCallbackListener code 0, which calls
        // setManufactureDate.
        DateTimeDialog nsx = new DateTimeDialog(dialog.activity, callback);
        nsx.show();
    }

    public static void pickExpiryDate(DateBarcodeDialog dialog) {
        OnValueSelectedListener callback = new InputCallbackListener(dialog, 1);
        DateTimeDialog hsd = new DateTimeDialog(dialog.activity, callback);
        hsd.show();
    }

    public abstract void onConfirm(String manufactureDate, String expiryDate, String note);

    public static void setManufactureDate(DateBarcodeDialog dialog, String value) {
        // Stores and shows the value together, so what submit sends matches the visible text.
        dialog.manufactureDate = value;
        dialog.manufactureView.setText(value);
    }

    public static void setExpiryDate(DateBarcodeDialog dialog, String value) {
        dialog.expiryDate = value;
        dialog.expiryView.setText(value);
    }

    public static void submit(DateBarcodeDialog dialog) {
        // The note is read only at submit time, so it may be empty, and the dates are whatever was
        // picked last.
        String note = dialog.noteInput.getText().toString();
        dialog.onConfirm(dialog.manufactureDate, dialog.expiryDate, note);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        // DEFAULT_CODE is always 0.
        int i = 0;
        DEFAULT_CODE = i;
    }
}
