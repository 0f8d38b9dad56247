package com.norrevik.fabi.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreConfig;

/**
 * Dialog for managing shift closure operations.
 * Provides options to close shift with or without printing reports.
 */
public abstract class CloseShiftDialog extends AppDialog {
    public static final int DEFAULT_ACTION = 0;

    private View closeHeaderButton;
    private View closeShiftButton;
    private View closeShiftAndPrintButton;

    /**
     * Constructor that initializes the dialog with shift closure options.
     * Sets up button visibility based on store configuration settings.
     */
    public CloseShiftDialog(Context context) {
        super(context, R.style.style_dialog2);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_close_shift_advance);
        closeHeaderButton = findViewById(R.id.page_header_close);
        // Listener indices match CloseShiftClickListener: 0 dismisses, 1 closes the shift, 2
        // closes and prints.
        closeHeaderButton.setOnClickListener(new CloseShiftClickListener(this, 0));
        closeShiftButton = findViewById(R.id.close_shift);
        closeShiftAndPrintButton = findViewById(R.id.close_shift_and_printing);
        closeShiftButton.setOnClickListener(new CloseShiftClickListener(this, 1));
        closeShiftAndPrintButton.setOnClickListener(new CloseShiftClickListener(this, 2));
        StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
        // Flag 2 is checked first, so when both 2 and 3 are set only the close-without-print
        // button shows. With neither set, both show, so at least one action button is always
        // visible.
        if (storeConfig.isPaymentScreenPrintFlag(2)) {
            closeShiftButton.setVisibility(View.VISIBLE);
            closeShiftAndPrintButton.setVisibility(View.GONE);
        } else if (storeConfig.isPaymentScreenPrintFlag(3)) {
            closeShiftButton.setVisibility(View.GONE);
            closeShiftAndPrintButton.setVisibility(View.VISIBLE);
        } else {
            closeShiftAndPrintButton.setVisibility(View.VISIBLE);
            closeShiftButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Callback method for when user chooses to close shift without printing.
     * Override in child classes to handle simple shift closure.
     */
    public abstract void onCloseShift();

    /**
     * Callback method for when user chooses to close shift and print reports.
     * Override in child classes to handle shift closure with printing.
     */
    public abstract void onCloseShiftAndPrint();
}
