/*
 * Shows a dialog for editing a delivery fee amount and returns it through a DeliveryCallback.
 * newInstance stores the cart manager, the fee object and the callback. onCreateView fills the
 * input from that fee, so the fee must be set before the view is built. submit validates the
 * amount with isPriceValid, writes it into the same NamedAmount object and passes that object to
 * the callback. A key listener attached in onViewCreated feeds keypad input into the field.
 */
package com.norrevik.fabi.fragment.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.model.delivery.NamedAmount;
import com.norrevik.fabi.util.CurrencyFormat;

public class DialogAddShipFeeFragment extends BaseDialogFragment {

    private NamedAmount shipFee;
    private TextInputLayout feeLayout;
    private EditText shipFeeInput;
    private SaleCartManager business;
    private DeliveryCallback shipFeeCallback;


    public static DialogAddShipFeeFragment newInstance(final SaleCartManager business, final NamedAmount shipFee, final DeliveryCallback shipFeeCallback) {

        final DialogAddShipFeeFragment dialog = new DialogAddShipFeeFragment();
        dialog.shipFeeCallback = shipFeeCallback;
        dialog.business = business;
        // This instance is later changed in place by submit, so the caller's object receives the
        // new amount.
        dialog.shipFee = shipFee;
        return dialog;
    }

    @Override
    public final void onLoadData() {
        numberKeypad.hide();
    }

    /**
     * Does nothing for this dialog.
     */
    @Override
    public final void hideKeyboard() {}

    public static void submit(final DialogAddShipFeeFragment dialog) {

        // An invalid amount shows the error on the layout and keeps the dialog open.
        if (!dialog.isPriceValid()) {
            dialog.showPriceError();
            return;
        }

        if (dialog.shipFeeCallback != null) {

            // The amount is read from the field again here and is not reused from the parse in
            // isPriceValid.
            final double amount = PosHelper.amount(dialog.shipFeeInput);
            dialog.shipFee.setAmount(amount);
            dialog.shipFeeCallback.onDeliverySelected(dialog.shipFee);
        }

        // Dismisses after a valid amount even when no callback is set.
        dialog.dismissDialog(false, false);
    }

    public final void showPriceError() {

        // Sets the error text when the amount is invalid, and otherwise turns the error display
        // off so an old message disappears.
        if (!isPriceValid()) {
            feeLayout.setError(getString(R.string.err_msg_price));
            return;
        }

        feeLayout.setErrorEnabled(false);
        return;
    }

    public final boolean isPriceValid() {
        String priceTemp = PosHelper.text(shipFeeInput);
        // An empty field or a parsed amount outside 0 to 2,000,000,000 fails, so 2,500,000,000 is
        // rejected and 0 is accepted.
        if (priceTemp.isEmpty()) {
            return false;
        }
        double valuePrice = CurrencyFormat.parseCurrencyAmount(priceTemp);
        if (valuePrice < 0 || valuePrice > 2000000000) {
            return false;
        }
        return true;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        App.getInstance();
    }

    /**
     * Assigns references to all popup_add_ship_fee view elements.
     */
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.popup_add_ship_fee, null);

        numberKeypad = new KeypadView(view.findViewById(R.id.number_keyboard));
        shipFeeInput = (EditText) view.findViewById(R.id.input_ship_fee_value);
        messageView = (TextView) view.findViewById(R.id.page_header_more);
        toolbarView = view.findViewById(R.id.page_header_close);
        titleView = (TextView) view.findViewById(R.id.page_header_text);
        feeLayout = (TextInputLayout) view.findViewById(R.id.input_layout_ship_fee);

        // The fee is entered through the keypad rather than by typing into the field.
        disableEditing(shipFeeInput);

        toolbarView.setOnClickListener(new AddShipFeeClickListener(this, 0));
        messageView.setOnClickListener(new AddShipFeeClickListener(this, 1));

        PosHelper.formatAmountInput(shipFeeInput);
        shipFeeInput.addTextChangedListener(new AddShipFeeTextWatcher(this));

        // The hint is the amount label followed by the current currency code in brackets.
        String hint = getResources().getString(R.string.so_tien) +"(" + CurrencyFormat.currentCurrencyCode() + ")";
        feeLayout.setHint(hint);

        // Reads shipFee directly, so newInstance must have been given a non-null fee.
        shipFeeInput.setText(CurrencyFormat.formatWithCurrency(shipFee.getAmount()));

        view.getViewTreeObserver().addOnGlobalLayoutListener(new BaseDialogKeyboardListener(this, view));

        return view;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {

        // Set here because numberKeypad is created in onCreateView, which runs earlier.
        numberKeypad.setKeyListener(new MultiTargetDialogListener(this, 0));
        titleView.setText(R.string.phi_van_chuyen);
    }

    public static void scrollFocusedInput(DialogAddShipFeeFragment dialog, int offset){

        // gia
        if(dialog.shipFeeInput.isFocusable()){
            // Sends the keypad key to the fee field only while that field is focusable.
            dialog.numberKeypad.applyKey(dialog.shipFeeInput, offset);

        }

    }
}
