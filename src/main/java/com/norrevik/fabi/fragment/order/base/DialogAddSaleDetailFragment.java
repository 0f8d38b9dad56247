/*
 * Shows a dialog where the user sets a quantity and a note for one item inside a customization
 * choice, then passes a new SaleDetail2 line to a SaleUpdateCallback. onCreate works out the
 * allowed quantity range from the choice's permitted counts and the toppings it already holds.
 * onViewCreated fills the header and image, wires the click listeners and keypad, and enables the
 * add control only when validation passes. Quantity changes from the up/down buttons, the keypad
 * and the final add all go through clampQuantity, which keeps the input text in range. The static
 * helpers take the fragment as an argument and read its views directly, so they assume
 * onCreateView has already run.
 */
package com.norrevik.fabi.fragment.order.base;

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

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import app.config.PosSettings;
import text.TextJoiner;

import java.util.ArrayList;

public class DialogAddSaleDetailFragment extends BaseDialogFragment {
    protected static final String TAG = DialogAddSaleDetailFragment.class.getName();
    private View rootView, keyboardLayout;
    private TextView headerText;
    private ImageView backIcon, showMoreIcon;
    private SimpleDraweeView itemImage;
    private ItemDetail item;
    private CustomizationChoice customization;
    /**
     * Selects which take-away price the item shows, through getTakeAwayPriceBySource.
     */
    private String orderKey = "";
    private boolean addMode;
    private SaleUpdateCallback callback;
    private View upButton, downButton;
    private EditText quantityInput, noteInput;
    private PosSettings settings;
    /**
     * A negative maxQuantity means there is no upper limit; every bound check tests for maximum <
     * 0 before applying it.
     */
    private double maxQuantity = -1, minQuantity = 1;
    private final ArrayList<CustomizationChoice> customizations = new ArrayList<>();
    private boolean expanded = false;
    private KeypadView numberKeyboard;

    /**
     * Builds the dialog in add mode, so onCreate sets the lower quantity bound to 1.
     */
    public static DialogAddSaleDetailFragment newInstance(
            ItemDetail item, CustomizationChoice customization,
            String orderKey, SaleUpdateCallback callback) {

        DialogAddSaleDetailFragment dialog = new DialogAddSaleDetailFragment();
        dialog.item = item;
        dialog.orderKey = orderKey;
        dialog.customization = customization;
        dialog.addMode = true;
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = PosHelper.settings();
        if (item == null || customization == null) {
            // Missing data after recreation: leave item null so onViewCreated closes the dialog.
            item = null;
            return;
        }
        // Splits the choice's current toppings into this item's own quantity and everyone else's,
        // so the remaining allowance can be worked out.
        boolean edit = !addMode;
        double otherQuantity = 0, ownQuantity = 0;
        ArrayList<SaleTopping> calculated = customization.getItems();
        int n = calculated.size();
        for(int i=0; i<n; i++) {
            SaleTopping selected = calculated.get(i);
            if(!selected.getItemIdOrEmpty().equals(item.getItemId())) {
                otherQuantity += selected.getQuantity();
            } else {
                ownQuantity += selected.getQuantity();
            }
        }


        int minChoice = customization.getMinPermitted();
        int maxChoice = customization.getMaxPermitted();

        // Outside add mode the lower bound is 0.
        minQuantity = addMode ? 1 : 0;
        // A maxChoice of 0 or less gives -1, meaning unlimited; a single-pick choice (min 1, max
        // 1) caps at 1. Otherwise the cap is what is left after other toppings, and in add mode
        // after this item's own quantity too. Example: max 5, others 2, own 1 in add mode gives
        // 5-(2+1)=2. With edit true it gives 5-2=3. The result never drops below 0.
        maxQuantity = maxChoice <= 0 ? -1 : (minChoice == 1 && maxChoice == 1 ? 1 : Math.max(0, maxChoice - (otherQuantity + (edit ? 0 : ownQuantity))));
    }

    @Override
    public final void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // On POS mini devices the dialog fills the screen. Elsewhere it wraps its width but
            // keeps full height.
            if (settings.isPosMini()) {
                // hiển thị full màn hình
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_add_sale_detail, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        backIcon = (ImageView) rootView.findViewById(R.id.btn_icon1);
        // messageView acts as the add button: onViewCreated sets its text to R.string.add and
        // enables or disables it after validation.
        messageView = (TextView) rootView.findViewById(R.id.setting_more);
        upButton = rootView.findViewById(R.id.up);
        downButton = rootView.findViewById(R.id.down);
        quantityInput = (EditText) rootView.findViewById(R.id.quantity);
        quantityInput.post(new DelayedActionRunnable(this, 1));
        messageView.setOnClickListener(new AddSaleDetailClickListener(this, 6));
        contentView = rootView.findViewById(R.id.parent);
        noteInput = (EditText) rootView.findViewById(R.id.note);
        toolbarView = rootView.findViewById(R.id.close);
        itemImage = (SimpleDraweeView) rootView.findViewById(R.id.image);
        showMoreIcon = (ImageView) rootView.findViewById(R.id.showmore_des);
        noteInput.clearFocus();

        keyboardLayout = rootView.findViewById(R.id.layout_keybroad);
        numberKeyboard = new KeypadView(rootView.findViewById(R.id.number_keyboard));

        hookTouchListeners(contentView);

        View include = rootView.findViewById(R.id.include7);
        include.setBackgroundColor(getResources().getColor(R.color.gray_3));
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (item == null) {
            // Không có đủ dữ liệu để làm gì thì đóng popup lại
            dismiss();
            return;
        }

        // The price is prefixed into the header HTML, with a virtual-item label appended when the
        // item is virtual.
        String price = CurrencyFormat.formatWithCurrency(item.getTakeAwayPriceBySource(orderKey));
        if(item.isVirtualItem()){
            price = TextJoiner.join(price, " ").append(activity.getString(R.string.virtual_item)).toString();
        }

        // The collapsed header keeps name, price and description on one line: bold dark name, blue
        // price, grey description. toggleDescription rebuilds it in the same form.
        KeyboardUtils.setHtmlText(headerText, ("<b><font color=\"#363636\">"+item.getItemName() + "</font></b> <font color=\"#0560A6\">" + price +"</font> <font color=\"#808080\">"+ item.getDescription() + "</font>"));

        if(!TextUtils.isEmpty(item.getImagePathThumb())) {
            itemImage.setImageURI(item.getImagePathThumb());
        } else {
            itemImage.setActualImageResource(R.drawable.default_square);
        }
        backIcon.setImageResource(R.drawable.back);

        // The show-more icon only appears when there is a description to expand.
        if(!TextUtils.isEmpty(item.getDescription())) {
            showMoreIcon.setVisibility(View.VISIBLE);
        } else {
            showMoreIcon.setVisibility(View.GONE);
        }
        PosHelper.setText(messageView, R.string.add);

        numberKeyboard.setKeyListener(new IndexCallbackDispatcher(this, 3));

        // Normalises whatever text is in the quantity field against the range from onCreate and
        // sets the up button's state before the user interacts.
        clampQuantity(true);

        // Bắt sự kiện
        backIcon.setOnClickListener(new AddSaleDetailClickListener(this, 0));
        downButton.setOnClickListener(new AddSaleDetailClickListener(this, 1));
        upButton.setOnClickListener(new AddSaleDetailClickListener(this, 2));
        quantityInput.setOnClickListener(new AddSaleDetailClickListener(this, 3));
        keyboardLayout.setOnClickListener(new AddSaleDetailClickListener(this, 4));
        showMoreIcon.setOnClickListener(new AddSaleDetailClickListener(this, 5));

        // Chỉ bật nút thêm khi mọi lựa chọn hợp lệ và số lượng được phép
        boolean canApply = true;
        ArrayList<CustomizationChoice> list = customizations;
        int n = list.size();
        for(int i=0; i<n; i++) {
            CustomizationChoice child = list.get(i);
            if(!child.isTotalValid()) {
                canApply = false;
                break;
            }
        }
        if(canApply && !validateQuantity()) {
            canApply = false;
        }

        // Half alpha marks the add button as disabled, alongside setEnabled.
        messageView.setAlpha(canApply ? 1.0f : 0.5f);
        messageView.setEnabled(canApply ? true : false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar, applies the slide animation style and a translucent dark
        // backdrop. A touch outside the dialog cancels it.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.animation_subtoping;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        View contentView = rootView;
        // Hides any soft keyboard still open for the dialog's content when it goes away.
        KeyboardUtils.hideKeyboard(activity, contentView);
    }

    /**
     * Parses the current text, falling back to minQuantity when it is not a number. It then steps
     * by one and lets clampQuantity enforce the bounds. Example: text "3" with maxQuantity 3
     * becomes 4, then is clamped back to 3.
     */
    public final void stepQuantity(boolean increase) {
        double value = 0;
        try {
            value = Double.parseDouble(quantityInput.getText().toString().trim());
        }catch (Exception ex) {
            value = minQuantity;
        }
        if(increase) {
            value = value + 1;
        } else {
            // Decreasing stops at 1: a value of 1 or less leaves the field unchanged, so the
            // buttons never step below 1.
            if(value <= 1) {
                return;
            }
            value = value - 1;
        }
        quantityInput.setText(CurrencyFormat.formatPlainValue(value));
        clampQuantity(true);
    }

    public final boolean validateQuantity() {
        double otherQuantity = 0;
        ArrayList<SaleTopping> calculated = customization.getItems();
        int n = calculated.size();
        for(int i=0; i<n; i++) {
            SaleTopping selected = calculated.get(i);
            if(!selected.getItemIdOrEmpty().equals(item.getItemId())) {
                otherQuantity += selected.getQuantity();
            }
        }

        quantityInput.getText().toString();
        customization.isWithinLimit(otherQuantity);
        // Fails only in add mode when maxQuantity is exactly 0, that is, when the choice has no
        // room left for this item. Edit mode and an unlimited cap (-1) always pass.
        return !addMode || maxQuantity < 0 || maxQuantity > 0;
    }

    /**
     * Returns the clamped quantity and rewrites the field only when clamping changed it.
     * useMinimum false lowers the floor to 0 so keypad entry can pass through small values.
     * Example: text "7" with range 1..3 gives 3, the field shows "3" and the up button is
     * disabled.
     */
    public final double clampQuantity(boolean useMinimum) {
        double value = 0;
        try {
            value = Double.parseDouble(quantityInput.getText().toString().trim());
        }catch (Exception ex) {
            value = minQuantity;
        }
        double minimum = useMinimum ? minQuantity : 0;
        double maximum = maxQuantity;

        double exact = value;
        value = minimum;
        // A parsed NaN falls back to the floor instead of propagating into the text.
        if(!Double.isNaN(exact)) {
            value = Math.max(minimum, exact);
        }
        if(!(maximum < 0)) {
            value = Math.min(value, maximum);
        }

        if(value != exact) {
            quantityInput.setText(CurrencyFormat.formatPlainValue(value));
        }
        // The up button is greyed and disabled once the value reaches a non-negative cap, and
        // re-enabled below it.
        if(maxQuantity >=0 && value >= maxQuantity) {
            upButton.setEnabled(false);
            upButton.setAlpha(0.5f);
        } else {
            upButton.setEnabled(true);
            upButton.setAlpha(1.0f);
        }
        return value;
    }

    public static void handleKeyInput(DialogAddSaleDetailFragment input, int key){
        // Keypad keys only edit the quantity while the field is focusable. The check afterwards
        // uses a floor of 0, so intermediate entries are not forced up to 1.
        if(input.quantityInput.isFocusable()){
            input.numberKeyboard.applyKey(input.quantityInput, key);
            input.clampQuantity(false);
        }
    }

    public static void hideSoftKeyboard(DialogAddSaleDetailFragment fragment) {
        KeyboardUtils.hideKeyboard(fragment.activity, fragment.quantityInput);
    }

    public static void showKeyboardPanel(DialogAddSaleDetailFragment fragment) {
        Animation slide = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_in_bottom);
        fragment.keyboardLayout.startAnimation(slide);
        fragment.keyboardLayout.setVisibility(View.VISIBLE);
    }

    public static void hideKeyboardPanel(DialogAddSaleDetailFragment fragment) {
        Animation slide = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_out_top);
        fragment.keyboardLayout.startAnimation(slide);
        fragment.keyboardLayout.setVisibility(View.GONE);
    }

    /**
     * Re-checks the quantity limit and takes the clamped quantity as final. It builds a
     * SaleDetail2 for the item and order key with the trimmed note, and hands it to the callback.
     * The dialog is dismissed even when no callback is set.
     */
    public static void addToSale(DialogAddSaleDetailFragment fragment) {
        if(!fragment.validateQuantity()) {
            return;
        }
        double quantity = fragment.clampQuantity(true);
        if(fragment.callback != null) {
            SaleDetail2 line = ConverUtil.newSaleDetail(fragment.item, fragment.orderKey);
            line.setQuantity(quantity);
            line.setNote(fragment.noteInput.getText().toString().trim());

            line.getToppingsList();
            // For a combo item, the package id combines the item id with this line's hash code,
            // and the item's promotion id is copied onto the line.
            if(fragment.item.isCombo()) {
                String comboId = KeyboardUtils.generateId(fragment.item.getItemId(), "" + line.hashCode());
                line.setPackageId(comboId);
                line.setPromotionId(fragment.item.getPromotionId());
            }
            line.recalcToppingsQty();
            fragment.callback.onSaleUpdated(line);
        }
        fragment.dismiss();
    }

    /**
     * Flips the expanded flag and rebuilds the header for the new state.
     */
    public static void toggleDescription(DialogAddSaleDetailFragment fragment) {
        if (fragment.expanded) {
            fragment.expanded = false;
        } else {
            fragment.expanded = true;
        }

        boolean expanded = fragment.expanded;
        String priceLabel = CurrencyFormat.formatWithCurrency(fragment.item.getTakeAwayPriceBySource(fragment.orderKey));
        if(fragment.item.isVirtualItem()){
            priceLabel = TextJoiner.join(priceLabel, " ").append(fragment.activity.getString(R.string.virtual_item)).toString();
        }
        String text;
        // Expanded mode puts name, price and description on separate lines, allows wrapping and
        // doubles the image's current measured size. Collapsed mode reverses this and halves it.
        if (expanded) {
            text = "<b><font color=\"#363636\">" + fragment.item.getItemName() + "</font></b><br><font color=\"#0560A6\">" + priceLabel
                    + "</font><br><br><font color=\"#363636\">" + fragment.item.getDescription() + "</font>";

            fragment.headerText.setSingleLine(false);
            fragment.showMoreIcon.setImageResource(R.drawable.up_des_topping);
            fragment.itemImage.getLayoutParams().height = fragment.itemImage.getHeight() * 2;
            fragment.itemImage.getLayoutParams().width = fragment.itemImage.getWidth() * 2;
            fragment.itemImage.requestLayout();
        } else {
            text = "<b><font color=\"#363636\">" + fragment.item.getItemName() + "</font></b> <font color=\"#0560A6\">" + priceLabel
                    + "</font> <font color=\"#808080\">" + fragment.item.getDescription() + "</font>";

            fragment.headerText.setSingleLine(true);
            fragment.showMoreIcon.setImageResource(R.drawable.down_des_topping);
            fragment.itemImage.getLayoutParams().height = fragment.itemImage.getHeight() / 2;
            fragment.itemImage.getLayoutParams().width = fragment.itemImage.getWidth() / 2;
            fragment.itemImage.requestLayout();
        }

        KeyboardUtils.setHtmlText(fragment.headerText, text);
    }
}
