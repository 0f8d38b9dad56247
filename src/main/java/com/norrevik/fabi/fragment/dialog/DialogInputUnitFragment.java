/*
 * Edits one sale line in a dialog: the primary and optional secondary quantity, the unit price, a
 * direct per-item discount given as an amount or a percent, and a note. Listener objects created
 * in onCreateView and onViewCreated call back into the static helpers, which change saleLine
 * directly and redisplay values in the fields. Saving starts in onSaveClicked, which either calls
 * saveChanges at once or first opens a confirmation or direct-input dialog chosen by the user's
 * permissions. saveChanges writes price, discount and note into saleLine, hands the line to
 * OrderMenuChoice through the callback and dismisses. Fields are filled by newInstance rather than
 * from arguments, and the views exist only after onCreateView.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.customview.NumberTextWatcher;
import com.norrevik.fabi.fragment.order.base.OrderMenuChoice;
import com.norrevik.fabi.fragment.order.base.OrderMenuSaleCallback;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.eventbus.TimedAmountEvent;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.ToastUtil;
import app.account.UserSession;
import app.config.PosSettings;
import com.kyleduo.switchbutton.SwitchButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * use for update order
 */
public class DialogInputUnitFragment extends BaseDialogFragment {

    protected final String tag = getClass().getSimpleName();

    /**
     * When true, a changed price never reaches the two price branches of onSaveClicked; only a
     * discount can still ask for approval.
     */
    private boolean readOnly = false;

    /**
     * Only its transaction id is read here, and it goes to the direct-input dialog.
     */
    private Sale saleItem;
    /**
     * The line being edited; the quantity buttons and saveChanges change it in place, and it is
     * passed on after saving.
     */
    private SaleDetail2 saleLine;
    private TextView unit1Text;
    private TextView unit2Text;

    private EditText priceEdit;
    private EditText quantityEdit2;
    private EditText quantityEdit;
    private EditText amountEdit;
    private TextView amountTitleText;
    private TextView noteText;
    private TextView nameDiscountText;
    private TextView valueText;

    private SwitchButton discountSwitch;

    private LinearLayout noteLayout;
    private View unit2Layout;
    private View amountDirectLayout;
    private View discountDirectLayout;
    private TextView scaleWeightButton;
    private View addButton;
    private View subButton;
    private View addButton2;
    private View subButton2;

    private DialogActionListener callback;

    /**
     * Keys naming which change needs approval: a price change, a discount, or both. They are
     * handed to the follow-up dialogs and compared in showDirectInputDialog.
     */
    private static final String DIRECT_AMOUNT_KEY = "DIRECT_AMOUNT";
    private static final String DIRECT_DISCOUNT_KEY = "DIRECT_DISCOUNT";
    private static final String DIRECT_DISCOUNT_AMOUNT_KEY = "DIRECT_DISCOUNT_AMOUNT";
    private OrderChangeTracker2 orderChangeHelper;

    /**
     * Adds one to the line's quantity and shows the new value. The line changes at once rather
     * than on save, e.g. 2.5 becomes 3.5.
     */
    public static void increaseQuantity(DialogInputUnitFragment fragment) {
        double value = fragment.saleLine.getQuantity() + 1F;
        fragment.saleLine.setQuantity(value);
        getQuantityEdit(fragment).setText(CurrencyFormat.formatPlainValue(fragment.saleLine.getQuantity()));
    }

    /**
     * Subtracts one but never goes below zero, e.g. 0.4 gives 0 rather than -0.6; a zero quantity
     * is then rejected by onSaveClicked.
     */
    public static void decreaseQuantity(DialogInputUnitFragment fragment) {
        double value = fragment.saleLine.getQuantity() - 1F;
        if (value < 0) {
            value = 0F;
        }
        fragment.saleLine.setQuantity(value);
        getQuantityEdit(fragment).setText(CurrencyFormat.formatPlainValue(fragment.saleLine.getQuantity()));
    }

    /**
     * Same as increaseQuantity but for the secondary-unit quantity; getNoteText returns
     * quantityEdit2, the secondary quantity field.
     */
    public static void increaseQuantity2(DialogInputUnitFragment fragment) {
        double value = fragment.saleLine.getQuantitySecondary() + 1F;
        fragment.saleLine.setQuantitySecondary(value);
        getNoteText(fragment).setText(CurrencyFormat.formatPlainValue(fragment.saleLine.getQuantitySecondary()));
    }

    /**
     * Secondary-quantity counterpart of decreaseQuantity, also floored at zero.
     */
    public static void decreaseQuantity2(DialogInputUnitFragment fragment) {
        double value = fragment.saleLine.getQuantitySecondary() - 1F;
        if (value < 0) {
            value = 0F;
        }
        fragment.saleLine.setQuantitySecondary(value);
        getNoteText(fragment).setText(CurrencyFormat.formatPlainValue(fragment.saleLine.getQuantitySecondary()));
    }

    /**
     * Checked means an amount per item and unchecked means a percent. The value is reset to 0 in
     * both cases so a number typed in one mode is not read in the other, e.g. 50 meant as 50% is
     * not taken as an amount of 50.
     */
    public static void toggleDiscountType(DialogInputUnitFragment fragment) {
        if (fragment.discountSwitch.isChecked()) {
            fragment.amountTitleText.setText(R.string.amount_item);
            fragment.amountEdit.setText("0");
        } else {
            fragment.amountEdit.setText("0");
            fragment.amountTitleText.setText(R.string.percent);
        }
    }

    /**
     * Sends a keypad key to the first focusable field in the order quantity, discount amount,
     * secondary quantity; if none is focusable the key is dropped.
     */
    public static void focusInputField(DialogInputUnitFragment fragment, int keyCode) {
        if (getQuantityEdit(fragment).isFocusable())
            fragment.numberKeypad.applyKey(getQuantityEdit(fragment), keyCode);
        else if (getAmountEdit(fragment).isFocusable())
            fragment.numberKeypad.applyKey(getAmountEdit(fragment), keyCode);
        else if (fragment.quantityEdit2.isFocusable())
            fragment.numberKeypad.applyKey(fragment.quantityEdit2, keyCode);
    }

    // Changes the user lacks permission for need a confirmation first
    public static void onSaveClicked(DialogInputUnitFragment fragment) {
        // A quantity of zero or less cannot be saved. newInstance can start the line at 0 and the
        // minus button can bring it back there.
        if (fragment.saleLine.getQuantity() <= 0) {
            ToastUtil.showToastResId(R.string.quantity_change);
            return;
        }
        // Price and discount are read from the fields, not from saleLine, so they match what is on
        // screen.
        double price = PosHelper.amount(fragment.priceEdit);
        double amount = PosHelper.amount(fragment.amountEdit);
        UserSession localDataStore = App.getInstance().getLocalDataStore();
        // Prices are compared exactly as doubles. In read-only mode a changed price is ignored and
        // only the discount branch can run. A user with the permission gets a plain confirmation;
        // without it the change needs a PIN (for a price change with a discount, both permissions).
        if (price != fragment.saleLine.getPriceOrg() && !fragment.readOnly && amount > 0) {
            // Example: a price of 12000 against an original 10000 with a discount of 10 needs both
            // permissions for a plain confirmation. An unchanged price with a discount of 10 falls
            // to the third branch and needs only the discount permission.
            if (localDataStore.hasPermission("SALE_PROMO.CHANGE_PRICE")
                    && localDataStore.hasPermission("SALE_PROMO.ITEM_DISCOUNT"))
                fragment.showConfirmDialog(DIRECT_DISCOUNT_AMOUNT_KEY);
            else fragment.showDirectInputDialog(DIRECT_DISCOUNT_AMOUNT_KEY);
        } else if (price != fragment.saleLine.getPriceOrg() && !fragment.readOnly) {
            if (localDataStore.hasPermission("SALE_PROMO.CHANGE_PRICE"))
                fragment.showConfirmDialog(DIRECT_AMOUNT_KEY);
            else fragment.showDirectInputDialog(DIRECT_AMOUNT_KEY);
        } else if (amount > 0) {
            if (localDataStore.hasPermission("SALE_PROMO.ITEM_DISCOUNT"))
                fragment.showConfirmDialog(DIRECT_DISCOUNT_KEY);
            else fragment.showDirectInputDialog(DIRECT_DISCOUNT_KEY);
        } else fragment.saveChanges();
    }

    public static EditText getQuantityEdit(DialogInputUnitFragment fragment) {
        return fragment.quantityEdit;
    }

    public static EditText getAmountEdit(DialogInputUnitFragment fragment) {
        return fragment.amountEdit;
    }

    /**
     * In amount mode the typed value is rewritten in the plain number format. In percent mode
     * anything above 100 is cut to 100, e.g. 150 becomes "100", while values up to 100 are left as
     * typed.
     */
    public static void clampDiscountInput(DialogInputUnitFragment fragment) {
        if (fragment.discountSwitch.isChecked()) {
            double d = PosHelper.amount(fragment.amountEdit);
            fragment.amountEdit.setText(CurrencyFormat.formatPlainValue(d));
        } else if (PosHelper.amount(fragment.amountEdit) > 100) {
            fragment.amountEdit.setText("100");
        }
    }

    public static SaleDetail2 getSaleLine(DialogInputUnitFragment fragment) {
        return fragment.saleLine;
    }

    public static EditText getNoteText(DialogInputUnitFragment fragment) {
        return fragment.quantityEdit2;
    }

    /**
     * Returns the note view, not the price field; getUnitPriceEdit returns the price field.
     */
    public static TextView getPriceEdit(DialogInputUnitFragment fragment) {
        return fragment.noteText;
    }

    public static EditText getUnitPriceEdit(DialogInputUnitFragment fragment) {
        return fragment.priceEdit;
    }

    /**
     * Builds the discount text. Amount mode gives the currency-formatted value followed by the
     * per-item label; percent mode gives the plain value with a percent sign, e.g. 15 gives "15%".
     */
    public static String getDiscountLabel(DialogInputUnitFragment fragment) {
        boolean isAmount = fragment.discountSwitch.isChecked();
        double value = PosHelper.amount(fragment.amountEdit);
        if (isAmount) {
            return CurrencyFormat.formatWithCurrency(value) + " " + fragment.activity.getString(R.string.per_item);
        }
        return CurrencyFormat.formatPlainValue(value).concat("%");
    }

    /**
     * Fields are set on the instance instead of in arguments, so a fragment recreated by the
     * system has no saleLine. The passed line changes before the dialog opens: its quantity is
     * overwritten with 0 or 1, and alternative mode sets the secondary quantity to 1, which keeps
     * the second-unit row visible in onCreateView.
     */
    public static DialogInputUnitFragment newInstance(Sale saleItem, SaleDetail2 saleLine, boolean isReadOnly,
                                                      boolean isAlternativeMode, boolean resetQuantity, OrderMenuSaleCallback callback) {
        DialogInputUnitFragment frg = new DialogInputUnitFragment();
        frg.saleLine = saleLine;
        frg.readOnly = isReadOnly;
        frg.saleItem = saleItem;
        if (resetQuantity) saleLine.setQuantity(0F);
        else saleLine.setQuantity(1F);
        if (isAlternativeMode) frg.saleLine.setQuantitySecondary(1F);
        // Stored as a DialogActionListener; saveChanges casts it back to OrderMenuSaleCallback to
        // reach its choice and view.
        frg.callback = callback;
        return frg;
    }

    /**
     * Picks the prompt by key, and the last branch covers DIRECT_DISCOUNT_AMOUNT_KEY and any other
     * key. The prompt, the transaction id of saleItem and the key all go to the dialog.
     */
    public final void showDirectInputDialog(String mode) {
        String message;
        if (DIRECT_AMOUNT_KEY.equals(mode)) {
            message = activity.getString(R.string.direct_price);
        } else if (DIRECT_DISCOUNT_KEY.equals(mode)) {
            message = activity.getString(R.string.voucher_driect);
        } else {
            message = activity.getString(R.string.discount_driect_amount);
        }
        InputUnitConfirmDialog confirmDialog = new
                InputUnitConfirmDialog(this, activity, message, saleItem.getTranId(), mode);
        confirmDialog.show();
    }

    /**
     * Applies the edits to saleLine in this order: price, topping quantities, discount, note. It
     * then hands the line on and closes.
     */
    public final void saveChanges() {
        double unitPrice = PosHelper.amount(priceEdit);
        // The typed price is taken only while the price row is shown. Both price and priceOrg are
        // set, so the new price becomes the base that later edits compare against.
        if (unitPrice != this.saleLine.getPriceOrg() && amountDirectLayout.getVisibility() == View.VISIBLE) {
            this.saleLine.setPrice(unitPrice);
            this.saleLine.setPriceOrg(unitPrice);
        }
        this.saleLine.recalcToppingsQty();

        double discActual = PosHelper.amount(amountEdit);
        // A zero or empty discount leaves any discount already on the line untouched; a positive
        // one replaces it after resetDiscounts.
        if (discActual > 0) {
            if (discountSwitch.isChecked()) {
                this.saleLine.resetDiscounts();
                this.saleLine.setDiscountName(activity.getString(R.string.voucher_driect));
                this.saleLine.setPromotionId(Promotion.DISCOUNT_DIRECT_TYPE);

                // Amount mode passes the raw amount, e.g. 5000, to applyPercentVoucher.
                this.saleLine.setDiscountValuesAmount(discActual);
                this.saleLine.applyPercentVoucher(discActual);
            } else {
                this.saleLine.resetDiscounts();
                this.saleLine.setDiscountName(activity.getString(R.string.voucher_driect));
                this.saleLine.setPromotionId(Promotion.DISCOUNT_DIRECT_TYPE);

                // Percent mode turns the value into a fraction before storing and applying it,
                // e.g. 15 gives 0.15.
                double discAsPercent = discActual / 100D;
                this.saleLine.setDiscount(discAsPercent);
                this.saleLine.applyPercentVoucher(discAsPercent);
            }
        }
        this.saleLine.setNote(noteText.getText().toString().trim());

        OrderMenuSaleCallback cb = (OrderMenuSaleCallback) callback;
        // The edited line goes back to the order screen through the callback's choice and view
        // before the dialog closes.
        OrderMenuChoice.onSaleLineCreated(cb.choice, cb.view, this.saleLine);
        dismissDialog(false, false);
    }

    /**
     * Used when the user holds the needed permission; the key goes to the message dialog with the
     * confirm label.
     */
    public final void showConfirmDialog(String confirmKey) {
        InputUnitMessageDialog messageDialog = new InputUnitMessageDialog(this, activity, confirmKey);
        messageDialog.setOkText(R.string.btn_xacnhan);
        messageDialog.show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_input_unit_fragment, null);
        // Any subscribed instance that receives this action dismisses itself in
        // onEventSingleDialog, so posting it here lets an earlier edit dialog still on the bus
        // close.
        AppEvents.postDialog("SING_LEDIALOG_EDIT");
        numberKeypad = new KeypadView(rootView.findViewById(R.id.number_keyboard));
        toolbarView = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        quantityEdit = rootView.findViewById(R.id.quantity);
        addButton = rootView.findViewById(R.id.add);
        subButton = rootView.findViewById(R.id.sub);
        titleView = rootView.findViewById(R.id.header_text);
        noteText = rootView.findViewById(R.id.note);
        nameDiscountText = rootView.findViewById(R.id.name_discount);
        valueText = rootView.findViewById(R.id.value);
        amountEdit = rootView.findViewById(R.id.amount_values_discount);
        amountTitleText = rootView.findViewById(R.id.title_amount);
        contentView = rootView.findViewById(R.id.parent);
        discountSwitch = rootView.findViewById(R.id.switch_discount_values);
        discountDirectLayout = rootView.findViewById(R.id.layout_discount_direct);
        noteLayout = rootView.findViewById(R.id.ln_note_dis);
        amountDirectLayout = rootView.findViewById(R.id.layout_amount_direct);

        priceEdit = rootView.findViewById(R.id.price);
        priceEdit.addTextChangedListener(new NumberTextWatcher(priceEdit));

        unit1Text = rootView.findViewById(R.id.unit_1);
        unit2Text = rootView.findViewById(R.id.unit_2);
        quantityEdit2 = rootView.findViewById(R.id.quantity_2);
        addButton2 = rootView.findViewById(R.id.add_2);
        subButton2 = rootView.findViewById(R.id.sub_2);
        unit2Layout = rootView.findViewById(R.id.layout_unit2);
        scaleWeightButton = rootView.findViewById(R.id.btn_get_scale_weight);
        // A secondary quantity of zero hides the second-unit row, and its buttons and watcher are
        // then not hooked up below.
        if (saleLine.getQuantitySecondary() == 0) {
            unit2Layout.setVisibility(View.GONE);
            unit2Text.setVisibility(View.GONE);
        }

        hookTouchListeners(contentView);
        discountDirectLayout.setVisibility(View.VISIBLE);
        unit1Text.setText("/" + saleLine.getUnitId());
        unit2Text.setText("/" + saleLine.getUnitSecondaryIdOrEmpty());
        quantityEdit.setText(CurrencyFormat.formatPlainValue(saleLine.getQuantity()));
        // On the small POS layout the note row stacks vertically and the discount block takes the
        // full width.
        if (App.getInstance().getPosConfig().getSettings().isPosMini()) {
            noteLayout.setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout.LayoutParams) discountDirectLayout.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
            discountDirectLayout.requestLayout();
        }
        toolbarView.setOnClickListener(new InputUnitClickListener(this, 2));
        // The scale button may be absent from the layout; it is shown only when the settings name
        // a scale.
        if (scaleWeightButton != null) {
            PosSettings posSettings = PosHelper.settings();
            if (posSettings == null || posSettings.getScale() == null) {
                scaleWeightButton.setVisibility(View.GONE);
            } else {
                scaleWeightButton.setVisibility(View.VISIBLE);
                scaleWeightButton.setOnClickListener(new InputUnitClickListener(this, 0));
            }
        }
        messageView.setOnClickListener(new InputUnitClickListener(this, 3));
        addButton.setOnClickListener(new InputUnitClickListener(this, 4));
        subButton.setOnClickListener(new InputUnitClickListener(this, 5));
        amountEdit.addTextChangedListener(new InputUnitTextWatcher(this));
        discountSwitch.setOnCheckedChangeListener(new DialogCheckedListener(this, 0));
        // Text set by the plus and minus buttons and by scale readings also reaches this watcher,
        // because those paths write into the field.
        quantityEdit.addTextChangedListener(new InputUnitPriceWatcher(this));
        // Depends on the visibility decided from the secondary quantity above.
        if (unit2Layout.getVisibility() == View.VISIBLE) {
            addButton2.setOnClickListener(new InputUnitClickListener(this, 6));
            subButton2.setOnClickListener(new InputUnitClickListener(this, 7));
            quantityEdit2.addTextChangedListener(new InputUnitTextWatcher2(this));
        }
        noteText.setOnClickListener(new InputUnitClickListener(this, 1));

        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Exceptions from unregistering are swallowed so that dismissal is not interrupted.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent ev) {
        // Reacts to the same action this fragment posts in onCreateView.
        if ("SING_LEDIALOG_EDIT".equals(ev.getAction())) {
            dismissDialog(false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScaleReading(TimedAmountEvent ev) {
        // A reading that arrives before the view is built is dropped.
        if (this.quantityEdit == null) {
            return;
        }
        if (ev != null) {
            double amount = ev.getAmount();
            this.quantityEdit.setText(CurrencyFormat.formatPlainValue(amount));
            // Moves the cursor to the end so that further keys append to the weight.
            this.quantityEdit.setSelection(this.quantityEdit.getText().length());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        quantityEdit.requestFocus();
        noteText.setText(saleLine.getNote());
        // The current discount is shown only when it is positive; otherwise the labels keep their
        // layout text.
        if (saleLine.computeItemDiscount() > 0) {
            nameDiscountText.setText(saleLine.getDiscountName());
            valueText.setText(CurrencyFormat.formatWithCurrency(saleLine.computeItemDiscount()));
        }
        disableEditing(quantityEdit);
        disableEditing(quantityEdit2);
        disableEditing(amountEdit);
        disableEditing(priceEdit);
        quantityEdit.requestFocus();

        numberKeypad.setKeyListener(new MultiTargetDialogListener(this, 5));

        // The field starts at priceOrg, the same value that onSaveClicked and saveChanges compare
        // the typed price against.
        priceEdit.setText(CurrencyFormat.formatPlainAmount(saleLine.getPriceOrg()));
        // This setting also decides in saveChanges whether a typed price is applied.
        if (App.getInstance().getPosData().getExtraData().isEditItemPriceAllowedMode1()) {
            amountDirectLayout.setVisibility(View.VISIBLE);
        } else {
            amountDirectLayout.setVisibility(View.GONE);
        }
        new Handler().postDelayed(new FragmentActionRunnable(this, 5), 700);
        titleView.setText(saleLine.getItemName());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Untitled window with the popup animation and a translucent dark background; touches
        // outside do not close it.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;

        int chroma = getResources().getColor(R.color.translucent_dark);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(chroma));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
