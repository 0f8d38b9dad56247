/*
 * Abstract dialog that collects a reason for editing a sale and passes it to the subclass. All
 * reason radio buttons share one CheckChangeListener, and onReasonChecked maps the checked button
 * to a localised label stored in reason. Only the another_reason choice shows the note field,
 * which has AnotherReasonWatcher attached. OK hands the current reason to onConfirm and Cancel
 * calls onCancel. Neither button dismisses the dialog here, so subclasses decide that.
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

public abstract class EditSaleDialog extends AppDialog implements View.OnClickListener {

    private EditText       noteInput;
    private AppCompatRadioButton rbChangePayment;
    private AppCompatRadioButton rbWrongService;
    private AppCompatRadioButton rbWrongPromotion;
    private AppCompatRadioButton rbCustomerCancel;
    private AppCompatRadioButton rbTestBill;
    private AppCompatRadioButton rbAnotherReason;
    private Context        context;

    private TextView lblHeader;
    private TextView       btnCancel;
    private TextView       btnOk;

    // Track the currently selected reason label (defaults to Wrong Service)
    private String reason = App.getInstance().getStringRes( R.string.wrong_service );

    private ArrayList<String> reasonOptions = new ArrayList<>();

    public EditSaleDialog( Context context, int themeResId ) {
        super( context, themeResId );
        // The layout must be set before bindViews. Each findViewById there searches the inflated
        // content, and a null view would fail at the first listener call.
        setContentView( R.layout.dialog_edit_sale );
        bindViews();
    }

    public EditSaleDialog( Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener ) {
        super( context, cancelable, cancelListener );
        setContentView( R.layout.dialog_edit_sale );
        bindViews();
    }

    /**
     * Only this constructor removes the title and stores context. requestWindowFeature has to come
     * before setContentView.
     */
    public EditSaleDialog( Context context ) {
        super( context, R.style.style_dialog2 );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_edit_sale );

        this.context = context;
        bindViews();
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    /**
     * Runs from every constructor after setContentView. It wires both buttons to this dialog's
     * onClick, lets a touch outside close the dialog, and gives the window the popup animation.
     */
    public final void bindViews() {

        noteInput      = findViewById( R.id.note );
        rbChangePayment    = findViewById( R.id.change_payment );
        rbWrongService = findViewById( R.id.wrong_service );
        rbWrongPromotion  = findViewById( R.id.wrong_promotion );
        rbCustomerCancel  = findViewById( R.id.customer_cancel );
        rbTestBill     = findViewById( R.id.test_bill );
        rbAnotherReason = findViewById( R.id.another_reason );
        lblHeader      = findViewById( R.id.lbl_dialog_header );
        btnCancel      = findViewById( R.id.btn_cancel );
        btnOk          = findViewById( R.id.btn_ok );

        btnCancel.setOnClickListener( this );
        btnOk.setOnClickListener( this );

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside( true );

        // Single shared listener for all reason radio buttons
        CheckChangeListener checkChangeListener = new CheckChangeListener(this, 1);

        rbChangePayment.setOnCheckedChangeListener( checkChangeListener );
        rbAnotherReason.setOnCheckedChangeListener( checkChangeListener );
        rbWrongService.setOnCheckedChangeListener( checkChangeListener );
        rbWrongPromotion.setOnCheckedChangeListener( checkChangeListener );
        rbCustomerCancel.setOnCheckedChangeListener( checkChangeListener );
        rbTestBill.setOnCheckedChangeListener( checkChangeListener );

        // Watch note input to keep reason in sync
        noteInput.addTextChangedListener(new AnotherReasonWatcher(this ) );
    }

    // Called when a reason radio button is selected.
    // Updates 'reason' to the selected option's display label.
    public static void onReasonChecked(EditSaleDialog dialog, CompoundButton buttonView, boolean isChecked ) {
        // Unchecked events are ignored, so only the button that becomes checked changes the note
        // visibility and the reason.
        if ( !isChecked ) return;

        int id = buttonView.getId();

        // Example: checking test_bill hides the note and sets reason to the test_bill string. An
        // id that is not listed leaves reason and the note unchanged.
        if ( id == R.id.wrong_service ) {
            dialog.noteInput.setVisibility( View.GONE );
            dialog.reason = App.getInstance().getStringRes( R.string.wrong_service );
        }
        else if ( id == R.id.wrong_promotion ) {
            dialog.noteInput.setVisibility( View.GONE );
            dialog.reason = App.getInstance().getStringRes( R.string.wrong_promotion );
        }
        else if ( id == R.id.customer_cancel ) {
            dialog.noteInput.setVisibility( View.GONE );
            dialog.reason = App.getInstance().getStringRes( R.string.khach_yeu_cau_sua_don );
        }
        else if ( id == R.id.test_bill ) {
            dialog.noteInput.setVisibility( View.GONE );
            dialog.reason = App.getInstance().getStringRes( R.string.test_bill );
        }
        else if ( id == R.id.another_reason ) {
            // Only this branch shows the note. Its reason is the generic another_reason label
            // until setReason replaces it.
            dialog.noteInput.setVisibility( View.VISIBLE );
            dialog.reason = App.getInstance().getStringRes( R.string.another_reason );
        }
        else if ( id == R.id.change_payment ) {
            dialog.noteInput.setVisibility( View.GONE );
            dialog.reason = App.getInstance().getStringRes( R.string.change_payment_method );
        }
    }

    // Sets the reason directly, e.g. from free-text input
    public static void setReason( EditSaleDialog dialog, String newReason ) {
        // No check is made, so a null or empty value is passed on to onConfirm as it is.
        dialog.reason = newReason;
    }


    @Override
    public final void onClick( View v ) {
        int id = v.getId();
        if ( id == R.id.btn_cancel ) {
            onCancel();
        }
        else if ( id == R.id.btn_ok ) {
            // Passes whatever reason holds at the moment of the click. That is the wrong_service
            // default if nothing was checked, otherwise the last checked label or a value from
            // setReason.
            onConfirm( reason );
        }
    }

    public abstract void onConfirm( String reason );
    public abstract void onCancel();
}
