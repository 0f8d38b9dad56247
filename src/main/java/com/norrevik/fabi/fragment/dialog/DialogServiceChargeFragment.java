/*
 * Collects a service charge as either a percentage or a fixed amount and passes it to the
 * PromotionSelectListener as a PromotionRule. The switch picks the unit: unchecked means percent,
 * which is the default, and checked means amount; changing it clears the field. onAmountChanged
 * reformats the amount or caps the percent at 100 and turns the save button on or off, and onSave
 * turns a percent into a fraction before notifying the listener. On dismiss, hiding the keyboard
 * is scheduled 200 ms later.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.util.CurrencyFormat;
import com.kyleduo.switchbutton.SwitchButton;
import app.config.PosSettings;

/*Handle get servicecharge*/
public class DialogServiceChargeFragment extends BaseDialogFragment {
    private EditText amountEdit;
    private TextView amountTitle;
    private TextView headerText;
    /**
     * Starts as percent to match the switch's unchecked state; onDiscountTypeChanged keeps the two
     * in step.
     */
    private String discountType = PromotionRule.PERCENT_TYPE;
    private SwitchButton discountSwitch;
    private TextView saveButton;
    private ImageView closeButton;
    private View rootView;
    private PosSettings appSettings;
    /**
     * Used only to delay the keyboard-hiding action after dismiss.
     */
    private Handler handler = new Handler();
    private double initialValue;
    private PromotionSelectListener callback;
    private boolean posMode;
    private EditText nameEdit;

    public static DialogServiceChargeFragment newInstance(PromotionSelectListener callback, double serviceCharge, boolean posMode) {
        DialogServiceChargeFragment dialog = new DialogServiceChargeFragment();
        dialog.callback = callback;
        dialog.initialValue = serviceCharge;
        dialog.posMode = posMode;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSettings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.popup_service_charge;
        // POS-mini settings choose a separate layout, which must contain the same view ids found
        // below.
        if(appSettings.isPosMini()){
            layout = R.layout.popup_service_charge_posmini;
        }
        rootView = inflater.inflate(layout, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        closeButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
        messageView = (TextView) rootView.findViewById(R.id.setting_more);
        // The inherited message view is hidden in this dialog.
        messageView.setVisibility(View.GONE);
        amountEdit = (EditText) rootView.findViewById(R.id.amount_values_discount);
        amountTitle = (TextView) rootView.findViewById(R.id.title_amount);
        discountSwitch = (SwitchButton) rootView.findViewById(R.id.switch_discount_values);
        saveButton = (TextView) rootView.findViewById(R.id.save_discount_direct);
        nameEdit = (EditText) rootView.findViewById(R.id.service_charge_name);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Captures the view that has focus at dismiss time and hides the keyboard from it 200 ms
        // later.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            handler.postDelayed(new ServiceChargeHideKeyboardAction(this, currentFocus), 200);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set the width and height for the dialog.
            if (appSettings.isPosMini()) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else{
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String title = getResources().getString(R.string.service_charge);
        headerText.setText(title);
        // The field starts empty, so saving is disabled until a non-zero value is entered.
        updateSaveButton(0);
        amountEdit.addTextChangedListener(new ServiceChargeTextWatcher(this));
        closeButton.setOnClickListener(new DialogServiceChargeClickListener(this, 0));
        discountSwitch.setOnCheckedChangeListener(new DialogCheckedListener(this, 2));
        saveButton.setOnClickListener(new DialogServiceChargeClickListener(this, 1));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // Keeps the soft keyboard closed when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * In amount mode the text is rewritten with formatPlainValue and the cursor moved to the end.
     * In percent mode anything over 100 is replaced by "100". For example, typing 150 as a percent
     * sets the field to 100, while the save button is judged on the 150 read before the rewrite.
     */
    public static void onAmountChanged(DialogServiceChargeFragment w) {
        boolean switchValue = w.discountSwitch.isChecked();
        double amount = PosHelper.amount(w.amountEdit);
        if (switchValue) {
            String editText = CurrencyFormat.formatPlainValue(amount);
            w.amountEdit.setText(editText);
            w.amountEdit.setSelection(w.amountEdit.getText().length());
        } else {
            if (amount > 100) {
                w.amountEdit.setText("100");
                w.amountEdit.setSelection(w.amountEdit.getText().length());
            }
        }
        w.updateSaveButton(amount);
    }

    /**
     * Only an exact zero disables saving; any other value, including a negative one, enables it.
     */
    public void updateSaveButton(double dis) {
        if (dis == 0) {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        } else {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1);
        }
    }

    /**
     * Clears the field on every switch, so a number typed in one unit is never read as the other.
     */
    public static void onDiscountTypeChanged(DialogServiceChargeFragment w) {
        boolean switchValue = w.discountSwitch.isChecked();
        if (switchValue) {
            w.discountType = PromotionRule.AMOUNT_TYPE;
            w.amountTitle.setText(R.string.amount);
            w.amountEdit.setText("");
        } else {
            w.discountType = PromotionRule.PERCENT_TYPE;
            w.amountEdit.setText("");
            w.amountTitle.setText(R.string.percent);
        }
    }

    public static void onSave(DialogServiceChargeFragment w) {
        double amount = PosHelper.amount(w.amountEdit);
        // Zero or negative values close the dialog without notifying the listener.
        if(amount<=0) {
            w.dismiss();
            return;
        }
        PromotionSelectListener l = w.callback;

        PromotionRule serviceCharge = new PromotionRule();

        String serviceChargeName = w.nameEdit.getText().toString();

        serviceCharge.getExtraData().setDescription(serviceChargeName);

        // The charge type comes from discountType, which matches the switch state set in
        // onDiscountTypeChanged.
        if (w.discountSwitch.isChecked()) {
            // amount
            serviceCharge.setChargeType(w.discountType);
            serviceCharge.setServiceCharge(amount);
        } else {
            // percent
            serviceCharge.setChargeType(w.discountType);
            // Percent is stored as a fraction; for example, 10 becomes 0.1, while an amount is
            // stored as typed.
            serviceCharge.setServiceCharge(amount / 100);
        }
        // The listener gets the charge before the dialog is dismissed.
        l.onPromotionSelected(serviceCharge);
        w.dismiss();
    }

    /**
     * Exposes the amount field to helper classes that work on this dialog.
     */
    public static EditText getAmountEdit(DialogServiceChargeFragment w) {
        return w.amountEdit;
    }
}
