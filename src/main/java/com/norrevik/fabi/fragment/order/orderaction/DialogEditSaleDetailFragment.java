/*
 * Edits one line of an order cart in a dialog: its quantity, second quantity (quantityDone), note,
 * unit price, a direct discount and its toppings, plus buffet upsizing and reading a weight from a
 * scale. newInstance hands over the line, the cart manager and the change tracker, and records the
 * line's quantities as a baseline. onCreateView binds the views and listeners, and onViewCreated
 * loads the catalog item and sets what is shown. The +/- buttons change the line in memory;
 * confirmEdits picks a confirmation or approval dialog, or calls saveEdits, which writes to the
 * cart and moves the baseline; onDismiss restores the baseline so unsaved quantity changes are
 * dropped. Most logic is in static methods that take the fragment as an argument and read or
 * change its private fields.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.customview.NumberTextWatcher;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ItemServiceLogDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.base.UpSizeBuffetFragment;
import com.norrevik.fabi.holder.sale.SaleItemCallback;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.eventbus.TimedAmountEvent;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.service.scale.ScaleManager;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DeferredOwnerTask;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.PosHelper;
import app.config.PosSettings;
import app.account.UserSession;
import text.TextJoiner;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * activity, titleView, contentView and numberKeypad are used here without being declared, so they
 * come from BaseDialogFragment.
 */
public class DialogEditSaleDetailFragment extends BaseDialogFragment {


    /**
     * The line is stored by reference, not copied, so every +/- change here alters the cart's own
     * SaleDetail2 at once. The quantity and quantityDone read here become the baseline that
     * onDismiss restores. Nothing is put in the fragment's arguments, so these fields are set only
     * on this path.
     */
    public static DialogEditSaleDetailFragment newInstance(SaleDetail2 sale, com.norrevik.fabi.bussiness.SaleCartManager orderBusiness, com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2 orderChangeBusiness) {
        DialogEditSaleDetailFragment frm = new DialogEditSaleDetailFragment();
        frm.sale = sale;
        frm.originalQuantity = sale.getQuantity();
        frm.originalQuantityDone = sale.getQuantityDone();
        frm.orderBusiness = orderBusiness;
        frm.orderChangeBusiness = orderChangeBusiness;
        return frm;
    }


    /**
     * The three type strings travel to the confirmation and approval dialogs, and
     * showDirectPriceDialog picks its title by them.
     */
    public static final String DIRECT_DISCOUNT_TYPE = "DIRECT_DISCOUNT";
    private static final String DIRECT_AMOUNT_TYPE = "DIRECT_AMOUNT";
    private static final String DIRECT_DISCOUNT_AMOUNT_TYPE = "DIRECT_DISCOUNT_AMOUNT";

    /**
     * Used as the fragment-manager tag for the upsize and topping editors opened from this dialog.
     */
    protected final String fragmentTag = getClass().getSimpleName();
    private com.norrevik.fabi.model.sale.SaleDetail2 sale;
    /**
     * Cast to SaleItemCallback whenever it is notified, so any object passed to setSaleHolder must
     * implement that interface.
     */
    private com.norrevik.fabi.fragment.order.orderaction.OrderSwitchMarker saleHolder;
    private StoreConfig store;
    private com.norrevik.fabi.bussiness.SaleCartManager orderBusiness;
    private com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2 orderChangeBusiness;
    /**
     * Baseline restored by onDismiss; saveEdits sets it to the saved values just before it
     * dismisses, so a save is not undone.
     */
    private double originalQuantity = 0d;
    private double originalQuantityDone = 0d;
    private TextView noteText;
    private EditText quantityEdit;
    private View addButton;
    private View subButton;
    private View addButton2;
    private View subButton2;
    private EditText quantityInput2;
    private TextView unit1Text;
    private TextView unit2Text;
    private TextView editToppingText;
    private TextView vatInItemText;
    private TextView discountToppingMessage;
    private ItemDao saleDatabase;
    /**
     * Catalog entry for the line, loaded in onViewCreated; it stays null when no item matches the
     * line's id.
     */
    private ItemDetail item;
    private TextView upSizeBuffetButton;
    private TextView scaleWeightButton;
    private PosSettings posSettings;
    private View discountDirectLayout, amountDirectLayout;
    private LinearLayout noteDiscountLayout;
    private TextView nameDiscountText, valueText, amountTitleText;
    private EditText discountValueInput, priceInput;
    private SwitchButton discountSwitch;
    private View discountLayout;
    private View unit2Layout;
    /**
     * Stays false until onViewCreated reads the item, and stays false when the item is not found.
     */
    private boolean priceFixed = false;
    /**
     * The same KeypadView object is also stored in the inherited numberKeypad.
     */
    private KeypadView keypad;
    private View iconButton, settingMore;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // store is read once here, while confirmEdits, saveEdits' callers and onViewCreated fetch
        // PosHelper.storeConfig() again each time.
        saleDatabase = ItemDao.getInstance(activity);
        store = PosHelper.storeConfig();
        posSettings = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null parent, so the root's layout params from the XML are
        // not applied against a container.
        View view = inflater.inflate(PosHelper.isPhoneLayout() ? R.layout.popup_edit_saledetail_posmini : R.layout.popup_edit_saledetail, null);
        // The posted action is the same string that onEventSingleDialog answers by dismissing this
        // dialog.
        AppEvents.postDialog("SING_LEDIALOG_EDIT");

        // The keypad wraps the number keyboard view; its key events are routed to an input by
        // focusInputField.
        keypad = numberKeypad = new KeypadView(view.findViewById(R.id.number_keyboard));
        iconButton = view.findViewById(R.id.btn_icon1);
        settingMore = view.findViewById(R.id.setting_more);
        quantityEdit = view.findViewById(R.id.quantity);
        addButton = view.findViewById(R.id.add);
        subButton = view.findViewById(R.id.sub);
        titleView = (TextView) view.findViewById(R.id.header_text);
        noteText = view.findViewById(R.id.note);
        nameDiscountText = (TextView) view.findViewById(R.id.name_discount);
        valueText = (TextView) view.findViewById(R.id.value);
        discountValueInput = (EditText) view.findViewById(R.id.amount_values_discount);
        amountTitleText = (TextView) view.findViewById(R.id.title_amount);
        contentView = view.findViewById(R.id.parent);
        discountSwitch = view.findViewById(R.id.switch_discount_values);
        discountDirectLayout = view.findViewById(R.id.layout_discount_direct);
        noteDiscountLayout = view.findViewById(R.id.ln_note_dis);
        amountDirectLayout = view.findViewById(R.id.layout_amount_direct);
        priceInput = view.findViewById(R.id.price);
        priceInput.addTextChangedListener(new NumberTextWatcher(priceInput));
        unit1Text = (TextView) view.findViewById(R.id.unit_1);
        unit2Text = (TextView) view.findViewById(R.id.unit_2);
        discountLayout = view.findViewById(R.id.layout_disscount);
        quantityInput2 = (EditText) view.findViewById(R.id.quantity_2);
        addButton2 = view.findViewById(R.id.add_2);
        subButton2 = view.findViewById(R.id.sub_2);
        unit2Layout = view.findViewById(R.id.layout_unit2);
        editToppingText = (TextView) view.findViewById(R.id.edit_topping);
        discountToppingMessage = (TextView) view.findViewById(R.id.mess_disscount_topping);
        vatInItemText = (TextView) view.findViewById(R.id.vat_in_item);
        upSizeBuffetButton = view.findViewById(R.id.up_size_buffe);
        scaleWeightButton = view.findViewById(R.id.btn_get_scale_weight);

        hookTouchListeners(contentView);

        // The direct discount row is always visible. On the mini POS its note row is stacked
        // vertically and the row spans the full width.
        discountDirectLayout.setVisibility(View.VISIBLE);
        if (posSettings.isPosMini()) {
            noteDiscountLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (discountDirectLayout).getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            (discountDirectLayout).requestLayout();
        }

        // Recreated by the system without newInstance's sale: onViewCreated closes it.
        if (sale == null) return view;

        // Every click, switch and text listener below is built with this fragment and is attached
        // only when a line was handed over.
        iconButton.setOnClickListener(new SaleDetailClickListener(this, 3));
        settingMore.setOnClickListener(new SaleDetailClickListener(DialogEditSaleDetailFragment.this, 5));
        addButton.setOnClickListener(new SaleDetailClickListener(DialogEditSaleDetailFragment.this, 6));
        subButton.setOnClickListener(new SaleDetailClickListener(DialogEditSaleDetailFragment.this, 7));
        discountValueInput.addTextChangedListener(new SaleDetailTextWatcher(this));
        discountSwitch.setOnCheckedChangeListener(new com.norrevik.fabi.fragment.area.manage.table.SwitchCheckListener(this, 2));
        // This watcher is attached before updateQuantityDisplay sets the quantity text, so it
        // fires once for the initial value too.
        quantityEdit.addTextChangedListener(new com.norrevik.fabi.fragment.order.orderaction.DiscountAmountWatcher(DialogEditSaleDetailFragment.this));
        updateQuantityDisplay();
        addButton2.setOnClickListener(new SaleDetailClickListener(DialogEditSaleDetailFragment.this, 8));
        subButton2.setOnClickListener(new SaleDetailClickListener(DialogEditSaleDetailFragment.this, 9));
        quantityInput2.addTextChangedListener(new com.norrevik.fabi.fragment.order.orderaction.DiscountPercentWatcher(DialogEditSaleDetailFragment.this));
        editToppingText.setOnClickListener(new SaleDetailClickListener(DialogEditSaleDetailFragment.this, 10));
        noteText.setOnClickListener(new SaleDetailClickListener(DialogEditSaleDetailFragment.this, 0));
        // Only an unprinted line (isPrinted 0) opens the quantity picker on tap. A value other
        // than 0 or 1 gets neither this listener nor the lock below.
        if (sale.getIsPrinted() == 0)
            quantityEdit.setOnClickListener(new SaleDetailClickListener(DialogEditSaleDetailFragment.this, 1));
        upSizeBuffetButton.setOnClickListener(new SaleDetailClickListener(DialogEditSaleDetailFragment.this, 4));
        // A printed line keeps its quantity and note locked. The +/- handlers also check for 1 and
        // do nothing.
        if (sale.getIsPrinted() == 1) {
            noteText.setAlpha(0.5f);
            quantityEdit.setEnabled(false);
            noteText.setEnabled(false);
            ToastUtil.showToastResId(R.string.printered_lable);
        }

        // findViewById returns null when the inflated layout has no scale button, and then the
        // scale setup is skipped.
        if (scaleWeightButton == null) return view;
        // The weight button is shown only when the settings name a scale device.
        if (posSettings != null && posSettings.getScale() != null) {
            scaleWeightButton.setVisibility(View.VISIBLE);
            scaleWeightButton.setOnClickListener(new SaleDetailClickListener(DialogEditSaleDetailFragment.this, 2));
        } else {
            scaleWeightButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Optional. When it is set, onDismiss and an upsize notify it through
     * SaleItemCallback.onConfirmed.
     */
    public final void setSaleHolder(com.norrevik.fabi.fragment.order.orderaction.OrderSwitchMarker saleHolder) {
        this.saleHolder = saleHolder;
    }

    /**
     * Sends a keypad key to the first focusable input, checked in order: quantity, discount value,
     * second quantity. If the quantity field is focusable but the line is printed, the key is
     * dropped and not passed on to the next field.
     */
    public static void focusInputField(DialogEditSaleDetailFragment fragment, int key) {
        if (fragment.quantityEdit.isFocusable()) {
            if (fragment.sale.getIsPrinted() == 0) {
                fragment.keypad.applyKey(fragment.quantityEdit, key);
            }
        } else if (fragment.discountValueInput.isFocusable()) {
            fragment.keypad.applyKey(fragment.discountValueInput, key);
        } else if (fragment.quantityInput2.isFocusable()) {
            fragment.keypad.applyKey(fragment.quantityInput2, key);
        }
    }

    /**
     * The button that leads here is made visible only for a non-null buffet item with an upsize,
     * so item is set whenever onViewCreated has shown it.
     */
    public static void openUpSizeBuffet(DialogEditSaleDetailFragment fragment) {
        UpSizeBuffetFragment.newInstance(fragment.item, fragment.orderBusiness.getOrder(), new SaleDetailCallbacks(fragment))
                .show(fragment.activity.getSupportFragmentManager(), fragment.fragmentTag);
    }

    /**
     * A null choice does nothing. Otherwise a new line is created for the chosen item and takes
     * the current quantity, including any unsaved change; toppings, note and discounts are not
     * carried over. The old line is removed before the new one is added and saved. saleHolder must
     * be set here, because it is cast without a null check.
     */
    public static void onUpSizeItemSelected(DialogEditSaleDetailFragment fragment, ItemDetail upSizeItem) {
        if (upSizeItem != null) {
            SaleDetail2 upSizedSale = fragment.orderBusiness.createItemLine(upSizeItem);
            upSizedSale.setQuantity(fragment.sale.getQuantity());
            fragment.orderBusiness.removeItem(fragment.sale);
            fragment.orderBusiness.addItemAndSave(upSizedSale);
                        ((SaleItemCallback) fragment.saleHolder).onConfirmed();
            fragment.dismissDialog(false, false);
        }
    }

    /**
     * Subtracts one and floors at zero, so 0.5 becomes 0 and not -0.5. A line left at 0 is removed
     * by saveEdits. The change lives only in memory until saved; onDismiss reverts it.
     */
    public static void decreaseQuantity(DialogEditSaleDetailFragment fragment) {
        if (fragment.sale.getIsPrinted() == 1) {
            return;
        }
        double quantity = fragment.sale.getQuantity() - 1.0;
        fragment.sale.setQuantity(quantity < 0.0 ? 0.0 : quantity);
        fragment.updateQuantityDisplay();
    }

    /**
     * Adds a whole unit, for example 2.5 becomes 3.5. Only quantityEdit and the title are
     * refreshed.
     */
    public static void increaseQuantity(DialogEditSaleDetailFragment fragment) {
        if (fragment.sale.getIsPrinted() == 1) {
            return;
        }
        fragment.sale.setQuantity(fragment.sale.getQuantity() + 1.0);
        fragment.updateQuantityDisplay();
    }

    /**
     * Replaces the line's toppings with the edited ones, recalculates their quantities and pushes
     * the line to the cart right away. onDismiss resets only quantities, so topping changes stay
     * even if the dialog is then closed without saving.
     */
    public static void applyToppingChanges(DialogEditSaleDetailFragment fragment, SaleDetail2 editedSale) {
        fragment.sale.getToppingsList().clear();
        fragment.sale.getToppingsList().addAll(editedSale.getToppingsList());
        fragment.sale.recalcToppingsQty();
        fragment.orderBusiness.updateItem(fragment.sale);
    }

    /**
     * Unlike the main quantity, quantityDone has no printed check. It is floored at zero and
     * written straight to its input.
     */
    public static void decreaseQuantity2(DialogEditSaleDetailFragment fragment) {
        double quantity = fragment.sale.getQuantityDone() - 1.0;
        fragment.sale.setQuantityDone(quantity < 0.0 ? 0.0 : quantity);
        fragment.quantityInput2.setText(CurrencyFormat.formatPlainValue(fragment.sale.getQuantityDone()));
    }

    /**
     * Same steps as applyToppingChanges: clear, copy in the edited toppings, recalculate and
     * update the cart immediately.
     */
    public static void applyNewToppingChanges(DialogEditSaleDetailFragment fragment, SaleDetail2 editedSale) {
        fragment.sale.getToppingsList().clear();
        fragment.sale.getToppingsList().addAll(editedSale.getToppingsList());
        fragment.sale.recalcToppingsQty();
        fragment.orderBusiness.updateItem(fragment.sale);
    }

    /**
     * Does nothing for a printed line. The permission check runs on a zero-quantity copy, so the
     * real line is not touched. When canDropItem returns true, a SaleCashDialog titled for topping
     * editing comes first; otherwise the editor opens directly. The analytics event is logged in
     * both cases.
     */
    public static void editToppings(DialogEditSaleDetailFragment fragment) {
        if (fragment.sale.getIsPrinted() == 0) {
            SaleDetail saleCopy = ConverUtil.copyDetailWithToppings(fragment.sale);
            saleCopy.setQuantity(0.0);
            if (PermissionUtil.canDropItem(fragment.orderBusiness, fragment.orderChangeBusiness, saleCopy)) {
                String title = fragment.activity.getString(R.string.edit_topping);
                new SaleCashDialog(fragment, fragment.activity, title, fragment.orderBusiness.getOrderId()).show();
            } else {
                fragment.openToppingEditor();
            }
            AnalyticsLogger.logSimpleEvent("POS_EDIT_ITEM_TOPPING");
        }
    }

    // Asks for permission or approval before saving price and discount changes
    public static void confirmEdits(DialogEditSaleDetailFragment fragment) {
        // A true result stops the save: a toast plus SaleSubmitDialog for this order, and nothing
        // is written here.
        if (PermissionUtil.canDropItem(fragment.orderBusiness, fragment.orderChangeBusiness, fragment.sale)) {
            ToastUtil.showToastResId(R.string.not_per_remove_items);
            String title = fragment.activity.getString(R.string.not_per_remove_items);
            new SaleSubmitDialog(fragment, fragment.activity, title, fragment.orderBusiness.getOrderId()).show();
            return;
        }
        // Price and discount are compared with exact double equality below, so 45000 typed against
        // a priceOrg of 45000.0 counts as unchanged.
        double customPrice = PosHelper.amount(fragment.priceInput);
        double discountValue = PosHelper.amount(fragment.discountValueInput);
        UserSession session = App.getInstance().getLocalDataStore();
        fragment.sale.getPriceOrg();
        // A fixed-price item skips both price checks only for a user with the change-price
        // permission. The price row is still shown for it, so saveEdits then applies a changed
        // price without confirmation.
        if (customPrice != fragment.sale.getPriceOrg() && (!fragment.priceFixed || !session.hasPermission("SALE_PROMO.CHANGE_PRICE"))) {
            // A changed price together with a positive discount, while mode 2 is off, is handled
            // as one combined request. Example: priceOrg 50000, price 45000, discount 10, user has
            // ITEM_DISCOUNT but not CHANGE_PRICE: the approval dialog opens with
            // DIRECT_DISCOUNT_AMOUNT_TYPE. Only a user with both permissions gets the plain
            // confirmation.
            StoreConfig storeConfig = PosHelper.storeConfig();
            if (discountValue > 0.0 && !storeConfig.isEditItemPriceAllowedMode2()) {
                if (session.hasPermission("SALE_PROMO.ITEM_DISCOUNT") && session.hasPermission("SALE_PROMO.CHANGE_PRICE")) {
                    fragment.showConfirmDialog(DIRECT_DISCOUNT_AMOUNT_TYPE);
                    return;
                }
                fragment.showDirectPriceDialog(DIRECT_DISCOUNT_AMOUNT_TYPE);
                return;
            }
        }
        fragment.sale.getPriceOrg();
        // Here the price changed but the discount is zero, or mode 2 is on. A user with
        // CHANGE_PRICE confirms directly; anyone else goes to the approval dialog.
        if (customPrice != fragment.sale.getPriceOrg() && (!fragment.priceFixed || !session.hasPermission("SALE_PROMO.CHANGE_PRICE"))) {
            if (session.hasPermission("SALE_PROMO.CHANGE_PRICE")) {
                fragment.showConfirmDialog(DIRECT_AMOUNT_TYPE);
                return;
            }
            fragment.showDirectPriceDialog(DIRECT_AMOUNT_TYPE);
            return;
        }
        StoreConfig storeConfig = PosHelper.storeConfig();
        // Reached only when the price is unchanged, or fixed and the user may change prices.
        if (discountValue > 0.0 && !storeConfig.isEditItemPriceAllowedMode2()) {
            // With mode 2 on, a positive discount never triggers a dialog and falls through to the
            // checks below.
            if (session.hasPermission("SALE_PROMO.ITEM_DISCOUNT")) {
                fragment.showConfirmDialog(DIRECT_DISCOUNT_TYPE);
                return;
            }
            fragment.showDirectPriceDialog(DIRECT_DISCOUNT_TYPE);
            return;
        }
        // A line that is already in the tracked original order, with the store's note-on-delete
        // setting on, goes through SaleDiscountDialog instead of being saved at once.
        if (fragment.store.isNoteDeleteItemEnabled() && fragment.orderChangeBusiness.containsOriginal(fragment.sale)) {
            fragment.showToppingDialog();
            return;
        }
        fragment.saveEdits();
    }

    /**
     * Checked means amount mode and unchecked means percent mode. The value is reset to "0" in
     * both cases, so a number typed in one mode is never read in the other. That setText also
     * fires the discount text watcher.
     */
    public static void onDiscountModeChanged(DialogEditSaleDetailFragment fragment) {
        if (fragment.discountSwitch.isChecked()) {
            fragment.amountTitleText.setText(R.string.amount_item);
            fragment.discountValueInput.setText("0");
            return;
        }
        fragment.discountValueInput.setText("0");
        fragment.amountTitleText.setText(R.string.percent);
    }

    public static void showQuantityDialog(DialogEditSaleDetailFragment fragment) {
        // The picker starts from the current in-memory quantity, not the saved baseline.
        new SaleDiscountSliderDialog(fragment, fragment.activity, fragment.sale.getQuantity()).show();
    }

    public static void showEditDialog(DialogEditSaleDetailFragment fragment) {
        new SaleNoteInputDialog(fragment, fragment.activity).show();
    }

    /**
     * Nothing is written to the line here; the weight only goes into the confirmation dialog as
     * its value. A missing manager yields a null weight and the method returns early, so
     * getLastDataMs is reached only when a manager exists.
     */
    public static void readScaleWeight(DialogEditSaleDetailFragment fragment) {
        ScaleManager scaleManager = ScaleManager.getInstance();
        Double weight;
        if (scaleManager == null) {
            weight = null;
        } else {
            weight = scaleManager.getLastWeight();
        }
        if (weight == null) {
            ToastUtil.showToastText(fragment.getString(R.string.scale_no_weight_yet));
            return;
        }
        long readingTime = scaleManager.getLastDataMs();
        // A timestamp of zero or less is replaced by the current time, so the message always shows
        // a clock time. Locale.US keeps the digits Western in every locale.
        String timeText = new SimpleDateFormat("HH:mm:ss", Locale.US)
                .format(new Date(readingTime <= 0L ? System.currentTimeMillis() : readingTime));
        String weightText = CurrencyFormat.formatPlainValue(weight);
        String message = fragment.getString(R.string.scale_confirm_message_fmt, weightText, timeText);
        SaleConfirmDialog dialog = new SaleConfirmDialog(fragment, fragment.activity, message, weightText);
        dialog.setOkText(R.string.scale_confirm_apply);
        dialog.show();
    }

    /**
     * No printed check and no upper bound; the text shows the new value at once.
     */
    public static void increaseQuantity2(DialogEditSaleDetailFragment fragment) {
        fragment.sale.setQuantityDone(fragment.sale.getQuantityDone() + 1.0);
        fragment.quantityInput2.setText(CurrencyFormat.formatPlainValue(fragment.sale.getQuantityDone()));
    }

    /**
     * The accessors below expose private views and state to other classes. hostActivityOf,
     * baseActivityOf, ownerActivityOf and parentActivityOf all return the same activity field.
     */
    public static EditText getQuantityEdit(DialogEditSaleDetailFragment fragment) {
        return fragment.quantityEdit;
    }

    public static EditText getDiscountValueInput(DialogEditSaleDetailFragment fragment) {
        return fragment.discountValueInput;
    }

    public static BaseActivity hostActivityOf(DialogEditSaleDetailFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity baseActivityOf(DialogEditSaleDetailFragment fragment) {
        return fragment.activity;
    }

    public static EditText getPriceInput(DialogEditSaleDetailFragment fragment) {
        return fragment.priceInput;
    }

    public static BaseActivity ownerActivityOf(DialogEditSaleDetailFragment fragment) {
        return fragment.activity;
    }

    /**
     * Amount mode yields the currency-formatted value followed by the per-item label. Percent mode
     * yields the plain-formatted value with "%" appended, so 10 becomes the plain form of 10 plus
     * "%".
     */
    public static String formatDiscountValue(DialogEditSaleDetailFragment fragment) {
        boolean isAmount = fragment.discountSwitch.isChecked();
        double value = PosHelper.amount(fragment.discountValueInput);
        if (isAmount) {
            return CurrencyFormat.formatWithCurrency(value) + " " + fragment.activity.getString(R.string.per_item);
        }
        return CurrencyFormat.formatPlainValue(value).concat("%");
    }

    public static BaseActivity parentActivityOf(DialogEditSaleDetailFragment fragment) {
        return fragment.activity;
    }

    /**
     * In percent mode, values above 100 are clamped to "100". In amount mode the text is
     * reformatted, except while it ends with a decimal point or a zero after it, so a half-typed
     * number such as "12." or "12.0" is not rewritten before its fraction is entered.
     */
    public static void normalizeDiscountInput(DialogEditSaleDetailFragment fragment) {
        if (!fragment.discountSwitch.isChecked()) {
            // Example: "150" becomes "100", while exactly 100 is kept. Only values above 100 are
            // clamped, and nothing is done for negative values.
            if (PosHelper.amount(fragment.discountValueInput) > 100.0) {
                fragment.discountValueInput.setText("100");
            }
        } else {
            String text = fragment.discountValueInput.getText().toString();
            double value = CurrencyFormat.parseCurrencyAmount(text);
            // Examples: "12.5" and "100" are reformatted; "12." and "12.50" are left as typed,
            // because one ends with the point and the other has a point and ends in 0.
            if (!text.endsWith(".") && !(text.contains(".") && text.endsWith("0"))) {
                fragment.discountValueInput.setText(CurrencyFormat.formatPlainValue(value));
            }
        }
    }

    public static SaleDetail2 getSale(DialogEditSaleDetailFragment fragment) {
        return fragment.sale;
    }

    public static EditText getQuantityInput2(DialogEditSaleDetailFragment fragment) {
        return fragment.quantityInput2;
    }

    public static TextView getNoteText(DialogEditSaleDetailFragment fragment) {
        return fragment.noteText;
    }

    public static StoreConfig getStore(DialogEditSaleDetailFragment fragment) {
        return fragment.store;
    }

    public static com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2 getOrderChangeBusiness(DialogEditSaleDetailFragment fragment) {
        return fragment.orderChangeBusiness;
    }

    /**
     * Closing the dialog by any path, including a touch outside, resets quantity and quantityDone
     * to the last saved values. Unsaved +/- changes are therefore discarded; a recreated dialog,
     * which has no sale, resets nothing. A failure to unregister from the event bus is ignored.
     */
    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (sale != null) {
            sale.setQuantity(originalQuantity);
            sale.setQuantityDone(originalQuantityDone);
            // Called after the restore, as saveEdits does after changing quantities, so topping
            // quantities follow the restored values.
            sale.recalcToppingsQty();
        }
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {

        }
        // The holder is told in every case, whether or not anything was saved.
        if (saleHolder != null) {
            ((SaleItemCallback) saleHolder).onConfirmed();
        }
    }

    /**
     * Runs on the main thread; any event with another action string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent ev) {
        if ("SING_LEDIALOG_EDIT".equals(ev.getAction())) {
            dismissDialog(false, false);
        }
    }

    /**
     * Guards against a reading that arrives before the view exists, or a null event. The weight is
     * written as text only, with the cursor at the end, so the quantity field's watcher handles it
     * like typed input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScaleReading(TimedAmountEvent e) {
        if (quantityEdit == null || e == null) return;
        double weight = e.getAmount();
        String txt = CurrencyFormat.formatPlainValue(weight);
        quantityEdit.setText(txt);
        quantityEdit.setSelection(quantityEdit.getText().length());
    }

    /**
     * Needs both sale and the views. The header also shows the line's item name.
     */
    public final void updateQuantityDisplay() {
        quantityEdit.setText(CurrencyFormat.formatPlainValue(sale.getQuantity()));
        titleView.setText(sale.getItemName());
    }

    public final void showDirectPriceDialog(final String type) {
        String title;
        // Any type other than the two checked here, including DIRECT_DISCOUNT_AMOUNT_TYPE, gets
        // the combined discount-and-price title.
        if (DIRECT_AMOUNT_TYPE.equals(type))
            title = activity.getString(R.string.direct_price);
        else if (DIRECT_DISCOUNT_TYPE.equals(type))
            title = activity.getString(R.string.voucher_driect);
        else
            title = activity.getString(R.string.discount_driect_amount);

        SaleNoteDialog dialog = new SaleNoteDialog(this, activity, title, orderBusiness.getOrderId(), type);
        dialog.show();

    }

    public final void saveEdits() {
        double customPrice = PosHelper.amount(priceInput);
        // The typed price is applied only when it differs and the price row is visible. It sets
        // both price and priceOrg, for example 50000 to 45000, so a later check compares against
        // the new price. While the row is hidden, the input is ignored.
        if (customPrice != this.sale.getPriceOrg() && amountDirectLayout.getVisibility() == View.VISIBLE) {
            this.sale.setPrice(customPrice);
            this.sale.setPriceOrg(customPrice);
            AnalyticsLogger.logSimpleEvent("POS_EDIT_ITEM_PRICE");
        }
        // A changed quantity stamps the order time. A time-service line also logs a MANUAL_EDIT
        // entry with the old and new quantity; if that log write fails, the error is ignored and
        // the save goes on.
        if (originalQuantity != sale.getQuantity()) {
            orderBusiness.stampOrderTime();

            AnalyticsLogger.logSimpleEvent("POS_EDIT_ITEM_QUANTITY");
            if (sale.hasTimeService()) {
                try {
                    ItemServiceLogDao.getInstance(App.getInstance()).insertLog("MANUAL_EDIT", "ORDER_UI", orderBusiness.getOrder().getTranId(), sale, originalQuantity, sale.getQuantity(), sale.getLastTimeService(), sale.getLastTimeService(), "");
                } catch (Exception e) {

                }
            }
        }
        // Moving the baseline here matters: dismissDialog below leads to onDismiss, which would
        // otherwise put back the old quantities.
        originalQuantity = sale.getQuantity();
        originalQuantityDone = sale.getQuantityDone();

        sale.recalcToppingsQty();
        double amValues = PosHelper.amount(discountValueInput);
        // Zero or negative leaves the line's existing discounts untouched. A positive value first
        // resets them, so the direct discount replaces any earlier one.
        if (!(amValues <= 0)) {
            // Checked switch: the raw value is stored as the discount values amount and passed to
            // applyPercentVoucher.
            if (discountSwitch.isChecked()) {
                this.sale.resetDiscounts();
                this.sale.setDiscountName(activity.getString(R.string.voucher_driect));
                this.sale.setPromotionId(Promotion.DISCOUNT_DIRECT_TYPE);
                this.sale.setDiscountValuesAmount(amValues);
                this.sale.applyPercentVoucher(amValues);
            } else {
                // Unchecked switch: the value is divided by 100 first, so 15 becomes 0.15, then
                // set as the discount and passed to applyCashVoucher.
                this.sale.resetDiscounts();
                this.sale.setDiscountName(activity.getString(R.string.voucher_driect));
                this.sale.setPromotionId(Promotion.DISCOUNT_DIRECT_TYPE);
                this.sale.setDiscount(amValues / 100d);
                this.sale.applyCashVoucher(amValues / 100d);
            }
            AnalyticsLogger.logSimpleEvent("POS_EDIT_ITEM_DISCOUNT_DRIECT");
        }
        sale.setNote(noteText.getText().toString().trim());
        // A quantity of exactly zero removes the line from the cart; otherwise onLoad runs on it
        // before the cart is saved.
        if (sale.getQuantity() == 0.0d) {
            orderBusiness.removeItem(sale);
        } else {
            sale.onLoad();
        }
        orderBusiness.saveChanges();
        dismissDialog(false, false);
    }

    public final void showConfirmDialog(String type) {
        // The type selects what SaleDirectDiscountDialog confirms; its OK button gets the confirm
        // label.
        SaleDirectDiscountDialog dialog = new SaleDirectDiscountDialog(this, activity, type);
        dialog.setOkText(R.string.btn_xacnhan);
        dialog.show();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's sale and cart: closes instead of editing
        // no line.
        if (sale == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Focus starts on the quantity field, which is checked first when focusInputField routes
        // keypad keys.
        quantityEdit.requestFocus();
        updateQuantityDisplay();
        quantityInput2.setText(CurrencyFormat.formatPlainValue(sale.getQuantityDone()));

        // When no item matches, the topping link depends only on the package flag and configOrder,
        // and priceFixed stays false.
        item = saleDatabase.getItemById(sale.getItemIdOrEmpty());
        if (item != null) {
            CustomizationOption cus = item.getCustomizations();
            // The topping editor link is shown only when the item has customization options and
            // the line is not a package.
            if (cus != null && cus.getOptions() != null && !sale.isPackageItem()) {
                editToppingText.setVisibility(View.VISIBLE);
            } else {
                editToppingText.setVisibility(View.GONE);
            }
            // priceFixed both shows the price row below and, for a user with the change-price
            // permission, skips the price checks in confirmEdits.
            priceFixed = !item.getExtraData().isEditPriceEnabled();
            // A buffet item with an upsize shows the upsize button and hides the topping link,
            // overriding the choice made above.
            if (item.isBuffetItem() && item.getUpSizeBuffet() != null) {
                upSizeBuffetButton.setVisibility(View.VISIBLE);
                editToppingText.setVisibility(View.GONE);
            } else {
                upSizeBuffetButton.setVisibility(View.GONE);
            }
        } else {
            // Without a catalog item, only a package line under configOrder 1 can edit toppings.
            if (sale.isPackageItem() && posSettings.configOrder == 1) {
                editToppingText.setVisibility(View.VISIBLE);
            } else {
                editToppingText.setVisibility(View.GONE);
            }
        }

        PosHelper.setText(editToppingText, R.string.edit_topping);

        noteText.setText(sale.getNote());

        // The discount row appears only when the line's computed item discount is positive, and it
        // shows that computed amount.
        if (sale.computeItemDiscount() > 0) {
            discountLayout.setVisibility(View.VISIBLE);
            nameDiscountText.setText(sale.getDiscountName());
            valueText.setText(CurrencyFormat.formatWithCurrency(sale.computeItemDiscount()));
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        if (sale.getIsPrinted() == 0) {
            disableEditing(this.quantityEdit);
        }
        disableEditing(quantityInput2);
        disableEditing(discountValueInput);
        disableEditing(priceInput);
        // Keypad callbacks go to a SaleDetailCallbacks wrapping this fragment.
        keypad.setKeyListener(new SaleDetailCallbacks(this));
        quantityEdit.setSelection(quantityEdit.getText().length());

        // The input is filled from priceOrg, the same value confirmEdits and saveEdits compare the
        // typed price against.
        priceInput.setText(CurrencyFormat.formatPlainAmount(sale.getPriceOrg()));
        // A zero-priced line with toppings shows a notice built from its first topping. The
        // "#item" placeholder is replaced by that topping's name and its formatted priceOrg.
        if (sale.getPriceOrg() == 0 && !sale.getToppingsList().isEmpty()) {
            discountToppingMessage.setVisibility(View.VISIBLE);
            SaleTopping saleTopping = sale.getToppingsList().get(0);
            String mess = App.getInstance().getStringRes(R.string.discount_apply_to_item).replace("#item", saleTopping.getItemName() + ": " + CurrencyFormat.formatWithCurrency(saleTopping.getPriceOrg()));
            discountToppingMessage.setText(mess);
        } else {
            discountToppingMessage.setText("");
            discountToppingMessage.setVisibility(View.GONE);
        }

        StoreConfig storeConfig = PosHelper.storeConfig();
        // The price row shows when the store allows editing in mode 1 or the item is fixed-price.
        // saveEdits applies a typed price only while this row is visible.
        if (storeConfig.isEditItemPriceAllowedMode1() || priceFixed) {
            amountDirectLayout.setVisibility(View.VISIBLE);
        } else {
            amountDirectLayout.setVisibility(View.GONE);
        }

        // Unit labels are shown only when the line has a second unit, each with a leading "/".
        if (!TextUtils.isEmpty(sale.getUnitSecondaryIdOrEmpty())) {
            unit2Layout.setVisibility(View.VISIBLE);
            unit1Text.setText("/" + sale.getUnitId());
            unit2Text.setText("/" + sale.getUnitSecondaryIdOrEmpty());
        } else {
            unit2Layout.setVisibility(View.GONE);
            unit1Text.setText("");
            unit2Text.setText("");
        }
        // The rate is multiplied by 100 and concatenated as a double, so 0.25 shows as "Vat:
        // 25.0". For any other VAT mode the view's visibility is left as the layout set it.
        if (storeConfig.isVatModeTwo() || storeConfig.isVatModeFour()) {
            vatInItemText.setVisibility(View.VISIBLE);
            vatInItemText.setText("Vat: " + sale.getVatTaxRate() * 100);
        } else if (storeConfig.isVatModeThree()) {
            vatInItemText.setVisibility(View.VISIBLE);
            // Mode 3 adds the line's VAT amount, then appends each topping and each of its
            // sub-toppings, each with its own rate and amount.
            String vatText = "Vat: " + sale.getVatTaxRate() * 100 + "% - " + CurrencyFormat.formatWithCurrency(sale.getVatTaxAmount());
            for (SaleTopping saleTopping : sale.getToppingsList()) {
                vatText = TextJoiner.join(vatText, ", ").append(saleTopping.getItemName()).append(" (").append(saleTopping.getVatTaxRate() * 100).append("% -  ").append(CurrencyFormat.formatWithCurrency(saleTopping.getVatTaxAmount())).append(")").toString();

                for (SaleDetail sd : saleTopping.getSubToppings()) {
                    vatText = TextJoiner.join(vatText, ", ").append(sd.getItemName()).append(" (").append(sd.getVatTaxRate() * 100).append("% -  ").append(CurrencyFormat.formatWithCurrency(sd.getVatTaxAmount())).append(")").toString();
                }
            }
            vatInItemText.setText(vatText);
        }

        // new Handler() binds to the current thread's looper, here the main thread, and runs the
        // DeferredOwnerTask 700 ms later.
        new Handler().postDelayed(new DeferredOwnerTask(DialogEditSaleDetailFragment.this, 25), 700);
    }

    public final void showToppingDialog() {
        // Shows SaleDiscountDialog; confirmEdits calls this for lines in the original order when
        // note-on-delete is on.
        SaleDiscountDialog saleDiscountDialog = new SaleDiscountDialog(this, activity);
        saleDiscountDialog.show();
    }

    public final void openToppingEditor() {
        // configOrder 1 opens EditToppingNewFragment, and any other value opens
        // EditToppingFragment. Both get the line, the order number and callbacks into this
        // fragment.
        if (posSettings.configOrder == 1)
            com.norrevik.fabi.fragment.order.orderaction.EditToppingNewFragment.newInstance(sale, orderBusiness.getOrder().getOrderNo(), new SaleDetailCallbacks(this)).show(activity.getSupportFragmentManager(), fragmentTag);
        else
            com.norrevik.fabi.fragment.order.orderaction.EditToppingFragment.newInstance(sale, orderBusiness.getOrder().getOrderNo(), new SaleDetailCallbacks(this)).show(activity.getSupportFragmentManager(), fragmentTag);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        params.windowAnimations = R.style.PopupAnimation;
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // A touch outside closes the dialog through onDismiss, which also discards unsaved
        // quantity changes.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
