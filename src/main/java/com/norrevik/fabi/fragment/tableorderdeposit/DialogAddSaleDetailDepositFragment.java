/*
 * Asks for a quantity and a note for one menu item and adds the resulting sale line to the deposit
 * order cart. newInstance stores the item and a table callback. onViewCreated fills the header and
 * starts the quantity at defaultQuantity, and the plus and minus buttons and the on-screen keypad
 * edit the quantity field. submitItem validates that field and builds a SaleDetail2 for the item.
 * It hands the line to DialogOrderDepositFragment.addItemToCart through the callback's fragment
 * and data, then closes. Static helpers reach private fields directly, so they need the views from
 * onCreateView.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;

import java.util.ArrayList;

public class DialogAddSaleDetailDepositFragment extends BaseDialogFragment {
    protected static final String TAG = DialogAddSaleDetailDepositFragment.class.getName();
    /**
     * Upper bound for the plus button; 0 means there is no bound.
     */
    private int maxQuantity = 0;
    private EditText quantityInput;
    private EditText noteInput;
    private View rootView;
    private View keyboardLayout;
    private View increaseButton;
    private View decreaseButton;
    private ImageView backButton;
    private TextView headerText;
    private PosSettings posSettings;
    private KeypadView keypad;
    private int defaultQuantity = 1;
    private ItemDetail item;
    private ArrayList<CustomizationChoice> customizations = new ArrayList<>();
    /**
     * Declared as the marker type but cast to DepositTableCallback in submitItem. newInstance
     * accepts only that class.
     */
    private DepositTableMarker target;

    public static void slideOut(DialogAddSaleDetailDepositFragment dialogAddSaleDetailDepositFragment) {
        // Visibility changes right after the animation starts, so the layout is marked gone while
        // the slide is still playing.
        Animation slideDown = AnimationUtils.loadAnimation(dialogAddSaleDetailDepositFragment.activity, R.anim.slide_out_top);
        dialogAddSaleDetailDepositFragment.keyboardLayout.startAnimation(slideDown);
        dialogAddSaleDetailDepositFragment.keyboardLayout.setVisibility(View.GONE);
    }

    public final void updateIncreaseState(int quantity) {
        int i = maxQuantity;
        // The plus button is enabled when there is no limit or the quantity is still below it. For
        // example, with a limit of 5, quantity 4 enables it, while quantity 5 disables it and dims
        // it to half opacity.
        if (i == 0 || quantity < i) {
            increaseButton.setEnabled(true);
            increaseButton.setAlpha(1.0f);
            return;
        }
        increaseButton.setEnabled(false);
        increaseButton.setAlpha(0.5f);
    }

    public final void changeQuantity(boolean increase) {
        int num = 0;
        try {
            num = Integer.parseInt(quantityInput.getText()
                    .toString());
            // Increasing has no bound check here. updateIncreaseState below disables the button
            // once the limit is reached.
            if (increase) {
                num++;
            } else {
                // Decreasing stops at 1. From 3 it goes to 2, but at 1 or below the method returns
                // without touching the field.
                if (Integer.parseInt(quantityInput.getText()
                        .toString()) <= 1) {
                    return;
                }
                num--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        quantityInput.setText(num + "");
        updateIncreaseState(num);
    }

    public static void slideIn(DialogAddSaleDetailDepositFragment dialogAddSaleDetailDepositFragment) {
        Animation slideUp = AnimationUtils.loadAnimation(dialogAddSaleDetailDepositFragment.activity, R.anim.slide_in_bottom);
        dialogAddSaleDetailDepositFragment.keyboardLayout.startAnimation(slideUp);
        dialogAddSaleDetailDepositFragment.keyboardLayout.setVisibility(View.VISIBLE);
    }

    public static void hideKeyboard(DialogAddSaleDetailDepositFragment fragment) {
        KeyboardUtils.hideKeyboard(fragment.activity, fragment.quantityInput);
    }

    /**
     * Non-numeric text yields 0, so it fails the greater-than-zero check in submitItem instead of
     * throwing.
     */
    private static double parseQuantity(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void submitItem(DialogAddSaleDetailDepositFragment target) {
        String quantity = target.quantityInput.getText()
                .toString();
        // Empty, zero, negative or non-numeric text is rejected with a toast, and the dialog stays
        // open. Text such as "2.5" passes and becomes a quantity of 2.5.
        if (TextUtils.isEmpty(quantity) || !(parseQuantity(quantity) > 0)) {
            ToastUtil.showToastResId(R.string.valid_quantity_copy_item);
        } else {
            // Casting a null target is allowed, so the null check below still guards its use.
            final DepositTableCallback depositTableCallback = (DepositTableCallback) target.target;
            if (target.target != null) {
                // The line is built for the same fixed source id used for the header price.
                final SaleDetail2 toppings = ConverUtil.newSaleDetail(target.item, "10000172");
                toppings.setQuantity(Double.parseDouble(quantity));
                toppings.setNote(target.noteInput.getText()
                        .toString()
                        .trim());
                toppings.getToppingsList();
                if (target.item.isCombo()) {
                    // Combo items get a package id built from the item id and this line's hash
                    // code. Their promotion id is the item's class id.
                    toppings.setPackageId(KeyboardUtils.generateId(target.item.getItemId(), toppings.hashCode() + ""));
                    toppings.setPromotionId(target.item.getItemClassId());
                }
                // Runs only after the quantity and note are set on the line.
                toppings.recalcToppingsQty();
                // The callback's fragment and data are cast to the order dialog and item types
                // before the line is added.
                DialogOrderDepositFragment.addItemToCart((DialogOrderDepositFragment) depositTableCallback.fragment,
                        (ItemDetail) depositTableCallback.data, toppings);
            }
            // The dialog closes after any valid quantity, even when there is no target. In that
            // case nothing is added.
            target.dismissDialog(false, false);
        }
    }

    public static void scrollToInput(DialogAddSaleDetailDepositFragment fragment, int key) {
        // Keypad keys reach the quantity field only while it is focusable.
        if (fragment.quantityInput.isFocusable()) {
            fragment.keypad.applyKey(fragment.quantityInput, key);
        }
    }

    public static DialogAddSaleDetailDepositFragment newInstance(ItemDetail item, DepositTableCallback target) {
        DialogAddSaleDetailDepositFragment fragment = new DialogAddSaleDetailDepositFragment();
        fragment.item = item;
        fragment.target = target;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posSettings = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_sale_detail, null);
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        increaseButton = rootView.findViewById(R.id.up);
        decreaseButton = rootView.findViewById(R.id.down);
        quantityInput = rootView.findViewById(R.id.quantity);
        // The task is posted to the field's message queue, so it runs after this method and the
        // view setup have returned.
        quantityInput.post(new DepositDelayedTask(this, 2));
        messageView.setOnClickListener(new DialogAddSaleDetailClickListener(this, 0));
        contentView = rootView.findViewById(R.id.parent);
        noteInput = rootView.findViewById(R.id.note);
        // The note field starts without focus.
        noteInput.clearFocus();
        keyboardLayout = rootView.findViewById(R.id.layout_keybroad);
        keypad = new KeypadView(rootView.findViewById(R.id.number_keyboard));
        hookTouchListeners(contentView);
        rootView.findViewById(R.id.include7)
                .setBackgroundColor(getResources().getColor(R.color.gray_3));
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Mini POS devices get a full-screen dialog. Others keep the content's width at full
        // height.
        if (dialog != null) {
            if (posSettings.isPosMini()) {
                dialog.getWindow()
                        .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow()
                        .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Without an item there is nothing to add, so the dialog closes before any listener is
        // set.
        if (item == null) {
            dismissDialog(false, false);
            return;
        }
        // The take-away price for the fixed source is cut to a whole number by the long cast
        // before formatting. It is then shown with the đ sign.
        headerText.setText(item.getItemName() + " - " + CurrencyFormat.formatCurrencyValue((long) item.getTakeAwayPriceBySource("10000172")) + " đ");
        PosHelper.setText(messageView, R.string.add);
        keypad.setKeyListener(new DialogFragmentCallbackAdapter(this));
        // The quantity starts at defaultQuantity.
        quantityInput.setText(defaultQuantity + "");
        updateIncreaseState(defaultQuantity);
        backButton.setOnClickListener(new DialogAddSaleDetailClickListener(this, 1));
        decreaseButton.setOnClickListener(new DialogAddSaleDetailClickListener(this, 2));
        increaseButton.setOnClickListener(new DialogAddSaleDetailClickListener(this, 3));
        quantityInput.setOnClickListener(new DialogAddSaleDetailClickListener(this, 4));
        keyboardLayout.setOnClickListener(new DialogAddSaleDetailClickListener(this, 5));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Unlike the coupon dialog, this one has a translucent dark background and closes on a
        // touch outside it.
        PosHelper.windowAttributes(d, Window.FEATURE_NO_TITLE).windowAnimations = R.style.animation_subtoping;
        d.getWindow()
                .setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        d.setCanceledOnTouchOutside(true);
        return d;
    }
}
