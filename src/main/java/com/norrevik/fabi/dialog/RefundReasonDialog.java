/*
 * Base dialog for choosing a refund reason from seven radio options, one of which opens a
 * free-text field. The OK button hands the current reason to onConfirm, and the cancel button
 * calls onCancel. selectedReason is the state everything shares: it starts as the wrong_service
 * label, onReasonChecked replaces it when a radio becomes checked, and setReason replaces it on
 * each edit of the free-text field through the watcher. onReasonChecked also hides the text field
 * for the fixed reasons and shows it for another_reason.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.util.ArrayList;

public abstract class RefundReasonDialog extends AppDialog implements View.OnClickListener {
    /**
     * Confirming before any radio change sends this label. The initializer calls App.getInstance()
     * as the object is built, so the App instance must exist by then.
     */
    private String selectedReason = App.getInstance().getStringRes(R.string.wrong_service);
    private TextView headerView;
    private TextView cancelButton;
    private TextView okButton;
    private ArrayList<String> reasons = new ArrayList<>();
    private Context context;
    private AppCompatRadioButton wrongServiceRadio;
    private AppCompatRadioButton promotionRadio;
    private AppCompatRadioButton customerCancelRadio;
    private AppCompatRadioButton driverCancelRadio;
    private AppCompatRadioButton overpayingRadio;
    private EditText anotherReasonInput;
    private AppCompatRadioButton testBillRadio;
    private AppCompatRadioButton anotherReasonRadio;

    public RefundReasonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.dialog_refund_sale);
        setupViews();
    }

    /**
     * Static, with the dialog passed in, so code outside the dialog can reach its private fields.
     * Only checks count: the uncheck of the previously chosen radio arrives with isChecked false
     * and is ignored, so the reason is never cleared. An unknown id also leaves the reason
     * unchanged.
     */
    public static void onReasonChecked(RefundReasonDialog refundReasonDialog, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.wrong_service) {
                refundReasonDialog.selectedReason = App.getInstance().getStringRes(R.string.wrong_service);
                refundReasonDialog.anotherReasonInput.setVisibility(View.GONE);
            } else if (id == R.id.wrong_promotion) {
                refundReasonDialog.selectedReason = App.getInstance().getStringRes(R.string.wrong_promotion);
                refundReasonDialog.anotherReasonInput.setVisibility(View.GONE);
            } else if (id == R.id.customer_cancel) {
                refundReasonDialog.selectedReason = App.getInstance().getStringRes(R.string.customer_cancel_order);
                refundReasonDialog.anotherReasonInput.setVisibility(View.GONE);
            } else if (id == R.id.driver_cancel) {
                refundReasonDialog.selectedReason = App.getInstance().getStringRes(R.string.driver_cancel_order);
                refundReasonDialog.anotherReasonInput.setVisibility(View.GONE);
            } else if (id == R.id.overpaying_bill) {
                refundReasonDialog.selectedReason = App.getInstance().getStringRes(R.string.overpaying_bill);
                refundReasonDialog.anotherReasonInput.setVisibility(View.GONE);
            } else if (id == R.id.test_bill) {
                refundReasonDialog.selectedReason = App.getInstance().getStringRes(R.string.test_bill);
                refundReasonDialog.anotherReasonInput.setVisibility(View.GONE);
            } else if (id == R.id.another_reason) {
                // Re-selecting another_reason sets the label, plus any text typed earlier in the
                // watcher's form, label + ": " + text.
                refundReasonDialog.selectedReason = App.getInstance().getStringRes(R.string.another_reason);
                refundReasonDialog.anotherReasonInput.setVisibility(View.VISIBLE);
                // length() counts every character, so a field holding only spaces still adds ": "
                // and the spaces.
                if (refundReasonDialog.anotherReasonInput.length() > 0) {
                    refundReasonDialog.selectedReason += ": " + refundReasonDialog.anotherReasonInput.getText().toString();
                }
            }
        }
    }

    /**
     * Overwrites the reason outright, whichever radio is currently checked.
     */
    public static void setReason(RefundReasonDialog refundReasonDialog, String reason) {
        refundReasonDialog.selectedReason = reason;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public RefundReasonDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_refund_sale);
        setupViews();
    }

    /**
     * Only this constructor requests no title and stores context.
     */
    public RefundReasonDialog(Context context) {
        super(context, R.style.style_dialog2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_refund_sale);
        this.context = context;
        setupViews();
    }

    /**
     * Every constructor calls this right after setContentView; findViewById before the layout is
     * set would find nothing.
     */
    public final void setupViews() {
        wrongServiceRadio = findViewById(R.id.wrong_service);
        promotionRadio = findViewById(R.id.wrong_promotion);
        customerCancelRadio = findViewById(R.id.customer_cancel);
        driverCancelRadio = findViewById(R.id.driver_cancel);
        overpayingRadio = findViewById(R.id.overpaying_bill);
        anotherReasonInput = findViewById(R.id.text_another_reason);
        testBillRadio = findViewById(R.id.test_bill);
        anotherReasonRadio = findViewById(R.id.another_reason);

        headerView = findViewById(R.id.lbl_dialog_header);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);


        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        Window window = getWindow();

        window.getAttributes().windowAnimations = R.style.PopupAnimation;
        // An outside tap closes the dialog without calling the abstract onCancel, which only the
        // cancel button reaches.
        setCanceledOnTouchOutside(true);

        // One listener instance serves all seven radios.
        CheckChangeListener checkChangeListener = new CheckChangeListener(this, 2);
        anotherReasonRadio.setOnCheckedChangeListener(checkChangeListener);
        wrongServiceRadio.setOnCheckedChangeListener(checkChangeListener);
        promotionRadio.setOnCheckedChangeListener(checkChangeListener);
        customerCancelRadio.setOnCheckedChangeListener(checkChangeListener);
        driverCancelRadio.setOnCheckedChangeListener(checkChangeListener);
        overpayingRadio.setOnCheckedChangeListener(checkChangeListener);
        testBillRadio.setOnCheckedChangeListener(checkChangeListener);
        // Each text edit rewrites selectedReason through the watcher, so typing after choosing
        // another_reason replaces the value set by onReasonChecked.
        anotherReasonInput.addTextChangedListener(new AnotherReasonWatcher2(this));

    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Ids other than the two buttons are ignored. Neither branch dismisses the dialog, so
        // onConfirm and onCancel must do so if wanted.
        if (id != R.id.btn_cancel) {
            if (id != R.id.btn_ok) {
                return;

            }
            onConfirm(selectedReason);
            return;
        }
        onCancel();
    }

    public abstract void onCancel();

    /**
     * Receives selectedReason as it stands at the tap, e.g. the another_reason label + ": late"
     * after the user types "late".
     */
    public abstract void onConfirm(String reason);


}
