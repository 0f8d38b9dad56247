/*
 * Abstract dialog for picking a reason from fixed radio options or typing a custom one, then
 * confirming or cancelling. reasonText holds the current choice: it starts as the "customer
 * requested" string, each newly checked radio overwrites it with that option's string, and edits
 * to the free-text field overwrite it with the typed text. OK passes reasonText to onConfirm and
 * Cancel calls onCancelClick, and neither closes the dialog here. Every constructor inflates the
 * same layout and then calls initViews, which binds the views and attaches one shared check
 * listener to all seven radios.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.util.ArrayList;

public abstract class ReasonDialog extends AppDialog implements View.OnClickListener {
    private TextView headerLabel;
    private TextView cancelButton;
    private TextView okButton;
    /**
     * Field initializers run before the constructor body, so this default is in place even if no
     * radio event ever fires; the App instance must already exist when the dialog is built.
     */
    private String reasonText = App.getInstance().getStringRes(R.string.customer_requested);
    private ArrayList<String> reasonList = new ArrayList<>();
    private AppCompatRadioButton customerRequestedRadio;
    private AppCompatRadioButton outOfDishesRadio;
    private AppCompatRadioButton slowDeliveryRadio;
    private AppCompatRadioButton orderClickedWrongRadio;
    private AppCompatRadioButton customerReturnRadio;
    private AppCompatRadioButton returnedCansRadio;
    private AppCompatRadioButton anotherReasonRadio;
    private EditText anotherReasonInput;
    private CompoundButton.OnCheckedChangeListener changeListener;
    private Context context;

    public abstract void onConfirm(String reasonText);

    public abstract void onCancelClick();

    public ReasonDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_item);
        this.context = context;

        initViews();
    }

    public ReasonDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_item);
        initViews();

    }

    public ReasonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_item);
        initViews();
    }

    public final void initViews() {
        customerRequestedRadio = findViewById(R.id.customer_requested);
        outOfDishesRadio = findViewById(R.id.out_of_dishes);
        slowDeliveryRadio = findViewById(R.id.slow_delivery);
        orderClickedWrongRadio = findViewById(R.id.order_clicked_wrong);
        customerReturnRadio = findViewById(R.id.customer_return);
        returnedCansRadio = findViewById(R.id.returned_cans_and_bottles);
        anotherReasonRadio = findViewById(R.id.another_reason);
        anotherReasonInput = findViewById(R.id.text_another_reason);

        headerLabel = findViewById(R.id.lbl_dialog_header);
        cancelButton = findViewById(R.id.btn_cancel);
        okButton = findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        // Only check events act and unchecks are ignored, so switching from one radio to another
        // updates reasonText once, from the newly checked button. Ids that match none of the
        // branches leave reasonText unchanged.
        changeListener = ((buttonView, isChecked) -> {
            if(isChecked) {
                int resId = buttonView.getId();
                if (resId == R.id.customer_requested) {
                    reasonText = App.getInstance().getStringRes(R.string.customer_requested);
                    anotherReasonInput.setVisibility(View.GONE);
                } else if (resId == R.id.out_of_dishes) {
                    reasonText = App.getInstance().getStringRes(R.string.out_of_dishes);
                    anotherReasonInput.setVisibility(View.GONE);
                } else if (resId == R.id.slow_delivery) {
                    reasonText = App.getInstance().getStringRes(R.string.slow_delivery);
                    anotherReasonInput.setVisibility(View.GONE);
                } else if (resId == R.id.order_clicked_wrong) {
                    reasonText = App.getInstance().getStringRes(R.string.order_clicked_wrong);
                    anotherReasonInput.setVisibility(View.GONE);
                } else if (resId == R.id.customer_return) {
                    reasonText = App.getInstance().getStringRes(R.string.customer_return);
                    anotherReasonInput.setVisibility(View.GONE);
                } else if (resId == R.id.returned_cans_and_bottles) {
                    reasonText = App.getInstance().getStringRes(R.string.returned_cans_and_bottles);
                    anotherReasonInput.setVisibility(View.GONE);
                } else if (resId == R.id.another_reason) {
                    // Choosing the custom option sets reasonText to the option's own label and
                    // reveals the input; the label stays as the reason until the text in the input
                    // next changes.
                    anotherReasonInput.setVisibility(View.VISIBLE);
                    reasonText = App.getInstance().getStringRes(R.string.another_reason);
                }
            }
        });
        anotherReasonRadio.setOnCheckedChangeListener(changeListener);
        customerRequestedRadio.setOnCheckedChangeListener(changeListener);
        outOfDishesRadio.setOnCheckedChangeListener(changeListener);
        slowDeliveryRadio.setOnCheckedChangeListener(changeListener);
        orderClickedWrongRadio.setOnCheckedChangeListener(changeListener);
        customerReturnRadio.setOnCheckedChangeListener(changeListener);
        returnedCansRadio.setOnCheckedChangeListener(changeListener);
        anotherReasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                reasonText = s.toString();
            }
        });
    }

    // Static entry points for CheckChangeListener and ReasonTextWatcher.

    public static void onReasonChecked(ReasonDialog dialog, CompoundButton button, boolean checked) {
        dialog.changeListener.onCheckedChanged(button, checked);
    }

    /**
     * Sets the reason directly without touching the radios or the visibility of the input.
     */
    public static void setReasonText(ReasonDialog dialog, String text) {
        dialog.reasonText = text;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            onConfirm(reasonText);
        } else if (id == R.id.btn_cancel) {
            onCancelClick();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
