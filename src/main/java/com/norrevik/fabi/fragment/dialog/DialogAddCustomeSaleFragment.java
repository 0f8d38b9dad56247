/*
 * Shows a dialog for adding an ad hoc sale line that has no catalogue item behind it, and hands
 * the result to a SaleSelectListener. onAttach loads the settings and store config that
 * onCreateView and submit read later. onCreateView wires the inputs, keypad and pickers to
 * listener classes, which call back into the static helpers here to adjust quantity, pick a unit,
 * category or item class, and submit. submit validates the fields in order and builds a
 * SaleDetail2. The dialog closes either from submit or from an ActionMessageEvent on the event
 * bus.
 */
package com.norrevik.fabi.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.database.ItemClassDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.UnitDao;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.eventbus.TimedAmountEvent;
import com.norrevik.fabi.model.item.ItemClass;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.other.UnitInfo;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.SalePosUtil;
import app.config.PosSettings;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogAddCustomeSaleFragment extends BaseDialogFragment {

    /**
     * Amount added or removed by one press of the up or down quantity button.
     */
    private static final double STEP = 1d;
    private TextView itemClassText;
    private EditText priceInput, quantityInput;
    private TextView categoryText;
    private EditText nameInput;
    private View downButton;
    private View upButton;
    private UnitDao unitDao;
    private TextView unitText;
    private EditText vatInput;
    private TextView scaleWeightButton;
    private View vatLayout;
    private View vatLine;
    /**
     * Default category code for a sale with no real item type; onCategorySelected restores it when
     * the custom sale entry is picked, and submit treats it like an empty code.
     */
    private String categoryCode = "CUSTOMESALE";
    /**
     * Resolved through App when the fragment is constructed, so the App instance has to exist
     * before newInstance runs.
     */
    private String categoryName = App.getInstance().getStringRes(R.string.custome_sale);
    /**
     * Stays null until an item class is picked, and is set back to null by the custom sale entry,
     * so the sale detail can carry a null class id and name.
     */
    private String itemClassCode;
    private String itemClassName;
    /**
     * Empty until onUnitSelected runs, so a sale submitted without picking a unit gets an empty
     * unit id.
     */
    private String unitCode = "";
    private String unitName = "";
    private PosSettings appSettings;
    private StoreConfig storeInfo;
    private SaleSelectListener saleCallback;
    private ItemTypeDao categoryDao;
    private ItemClassDao itemClassDao;


    /**
     * Hides the number keypad.
     */
    @Override
    public final void onLoadData() {
        numberKeypad.hide();
    }

    /**
     * The inputs are private, so these static accessors let code outside the class reach them.
     */
    public static EditText getPriceInput(DialogAddCustomeSaleFragment dialog) {
        return dialog.priceInput;
    }

    public static EditText getQuantityInput(DialogAddCustomeSaleFragment dialog) {
        return dialog.quantityInput;
    }

    public static EditText getVatInput(DialogAddCustomeSaleFragment dialog) {
        return dialog.vatInput;
    }

    /**
     * Factory for creating a new DialogAddCustomeSaleFragment with a required listener.
     *
     * @param saleCallback callback to receive constructed SaleDetail2
     * @return configured DialogAddCustomeSaleFragment instance
     */
    public static DialogAddCustomeSaleFragment newInstance(SaleSelectListener saleCallback) {
        // The callback is kept only in a field and not in the arguments Bundle.
        DialogAddCustomeSaleFragment f = new DialogAddCustomeSaleFragment();
        f.saleCallback = saleCallback;
        return f;
    }

    /**
     * Adjusts the quantity input by stepping up or down and updates the input text.
     *
     * @param isPlus true to increase quantity by one step, false to decrease by one step (only while above one step)
     */
    public final void adjustQuantity(boolean isPlus) {
        // Steps from whatever the field currently parses to. Going down subtracts only while the
        // value is above STEP, so 2.5 becomes 1.5, 1.5 becomes 0.5, and 1 or 0.5 stay where they
        // are.
        double value = CurrencyFormat.parsePlainAmount(quantityInput.getText().toString());
        if (isPlus) {
            value = value + STEP;
        } else {
            if (value > STEP) value = value - STEP;
        }
        quantityInput.setText(CurrencyFormat.toPlainNumber(value));
    }

    /**
     * Stores the hosting activity and loads the app settings and store config.
     *
     * @param context the context being attached
     */
    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);

        // The cast assumes the host is a BaseActivity; the activity field supplies the context for
        // the DAOs, popup menus and keyboard service.
        activity = (BaseActivity) getActivity();

        // Both values are read here, before onCreateView, which decides on the VAT and scale views
        // from them.
        appSettings = PosHelper.settings();
        storeInfo = PosHelper.storeConfig();
    }

    /**
     * Construct and initialize the dialog's UI view and bind event handlers and views.
     *
     * Inflates the popup layout, binds input fields (quantity, price, name, VAT), UI
     * controls (keypad, buttons, menu, spinners), registers listeners and focus behavior,
     * posts a "dialog shown" event to AppEvents, and configures visibility
     * for optional fields based on store settings.
     *
     * @return the inflated root View for the dialog
     */
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.popup_custom_sale, null);

        // Announces the dialog under the same action string that onEventSingleDialog listens for
        // to close it.
        AppEvents.postDialog("DIALOG_CUSTOMESALE_SINGLE");

        numberKeypad = new KeypadView(view.findViewById(R.id.number_keyboard));

        priceInput = (EditText) view.findViewById(R.id.price);
        nameInput = (EditText) view.findViewById(R.id.name);
        quantityInput = (EditText) view.findViewById(R.id.quantity);
        messageView = (TextView) view.findViewById(R.id.setting_more);
        toolbarView = view.findViewById(R.id.btn_icon1);
        titleView = (TextView) view.findViewById(R.id.header_text);
        upButton = view.findViewById(R.id.up);
        downButton = view.findViewById(R.id.down);
        contentView = view.findViewById(R.id.parent);

        categoryText = (TextView) view.findViewById(R.id.cate);
        itemClassText = (TextView) view.findViewById(R.id.item_class);
        vatInput = (EditText) view.findViewById(R.id.vat);
        vatLayout = view.findViewById(R.id.layout_vat);
        vatLine = view.findViewById(R.id.line_vat);
        unitText = (TextView) view.findViewById(R.id.unit);
        scaleWeightButton = (TextView) view.findViewById(R.id.btn_get_scale_weight);


        hookTouchListeners(contentView);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new BaseDialogKeyboardListener(this, view));

        // The VAT row appears only for VAT modes three, four and five and starts with the store's
        // VAT value. In any other mode it is hidden and submit never reads it.
        if (storeInfo.isVatModeThreeOrFour() || storeInfo.isVatModeFive()) {
            vatLayout.setVisibility(View.VISIBLE);
            vatLine.setVisibility(View.VISIBLE);
            vatInput.setText(storeInfo.getValueVat() + "");
        } else {
            vatLayout.setVisibility(View.GONE);
            vatLine.setVisibility(View.GONE);
        }

        unitDao = UnitDao.getInstance(activity);
        categoryDao = ItemTypeDao.getInstance();
        itemClassDao = ItemClassDao.getInstance(null);

        // The quantity starts at 1, formatted by the currency formatter.
        quantityInput.setText(CurrencyFormat.formatCurrencyValue(1));

        // focus change on the name field
        nameInput.setOnFocusChangeListener(new DialogFocusChangeListener(this, nameInput, 1));

        // 0. disable menu keyboard
        disableEditing(priceInput);
        // Price and quantity are entered through the keypad and steppers rather than by typing
        // into the field.
        disableEditing(quantityInput);

        // 0. Add event onTextChange
        priceInput.addTextChangedListener(new PriceTextWatcher(this));

        quantityInput.addTextChangedListener(new PriceFormatWatcher(this));

        // The keypad is created a few lines above, so its listener can be attached here.
        numberKeypad.setKeyListener(new AddSaleMenuListener(this, 0));

        // 1. action toolbarView (cancel)
        toolbarView.setOnClickListener(new AddSaleClickListener(this, 2));

        // 2. action messageView (Save)
        messageView.setOnClickListener(new AddSaleClickListener(this, 3));

        //Unit spinner
        unitText.setOnClickListener(new AddSaleClickListener(this, 1));

        //Category spinner
        categoryText.setOnClickListener(new AddSaleClickListener(this, 4));
        // Category and item class both start on the custom sale label, matching the CUSTOMESALE
        // default and the null class.
        PosHelper.setText(categoryText, R.string.custom_sale);

        //itemClass spinner
        itemClassText.setOnClickListener(new AddSaleClickListener(this, 5));
        PosHelper.setText(itemClassText, R.string.custom_sale);

        //quantity
        downButton.setOnClickListener(new AddSaleClickListener(this, 6));
        upButton.setOnClickListener(new AddSaleClickListener(this, 7));

        // Scale button - only visible if scale exists
        if (scaleWeightButton != null && appSettings != null && appSettings.getScale() != null) {
            scaleWeightButton.setVisibility(View.VISIBLE);
            scaleWeightButton.setOnClickListener(new AddSaleClickListener(this, 0));
        } else if (scaleWeightButton != null) {
            scaleWeightButton.setVisibility(View.GONE);
        }

        //name
        nameInput.addTextChangedListener(new ViewTextWatcher(nameInput, null));

        //vat
        vatInput.addTextChangedListener(new PercentLimitWatcher(this));

        return view;
    }



    /**
     * Unregister from EventBus after the dialog is dismissed.
     *
     * @param dialog the DialogInterface that was dismissed
     */
    @Override
    public final void onDismiss(@NonNull final DialogInterface dialog) {

        // Unregistering happens after the base dismissal. Any exception from it is swallowed so
        // that closing still finishes.
        super.onDismiss(dialog);

        try {
            EventBusUtils.unregisterSubscriber(this);
        }catch (Exception ignored) {
        }

    }

    /**
     * Dismiss the dialog when an action message names this single-sale dialog.
     *
     * @param event the ActionMessageEvent containing the action string; when its action equals
     *              DIALOG_CUSTOMESALE_SINGLE this method dismisses the dialog
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(final ActionMessageEvent event) {
        // Compares the action string with the constant, so a null action simply does not match.
        if ("DIALOG_CUSTOMESALE_SINGLE".equals(event.getAction())) {
            dismissDialog(false, false);
        }
    }

    /**
     * Called when the scale posts a new weight reading.
     * Updates the quantity input with the formatted weight value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScaleReading(final TimedAmountEvent event) {
        // The inputs are assigned in onCreateView, so a reading that arrives before the view
        // exists is dropped.
        if (quantityInput != null && event != null) {
            String formattedValue = CurrencyFormat.formatPlainValue(event.getAmount());
            quantityInput.setText(formattedValue);
            // Moves the cursor to the end of the newly written weight.
            quantityInput.setSelection(quantityInput.getText().length());
        }
    }

    /**
     * Initializes the dialog view after its view hierarchy is created.
     *
     * Sets the dialog title, posts a task on the nameInput view and
     * schedules a second task after a short delay.
     */
    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {

        titleView.setText(R.string.create_cus_sale);

        // Runs once the name field has been laid out.
        nameInput.post(new AddSaleRunnable(this, 1));

        Handler mHandler = new Handler();
        // Second task runs 700 ms after the view is created.
        int delay = 500 + 200;
        mHandler.postDelayed(new AddSaleRunnable(this, 0), delay);
    }

    public static class ViewTextWatcher implements TextWatcher {

        private final View view;

        public ViewTextWatcher(final View view, PriceTextWatcher unused) {
            this(view);
        }

        private ViewTextWatcher(final View view) {
            super();
            this.view = view;
        }

        @Override
        public final void afterTextChanged(final Editable s) {
            view.getId();
        }

        @Override
        public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

        @Override
        public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
    }

    /**
     * Focuses the name field and asks the input method service to show the soft keyboard for it,
     * using the hosting activity as the context.
     */
    public static void showNameKeyboard(DialogAddCustomeSaleFragment dialog) {
        View nameInput = dialog.nameInput;
        Context context = dialog.activity;
        nameInput.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Checks name, price, quantity, category and VAT in that order and returns at the first
     * failure. Only the category and VAT checks show a toast; the others return silently. Example:
     * name "Tea", price "15000", quantity "2" and VAT "8" with VAT mode three produce a line with
     * rate 0.08, price 15000 and quantity 2.
     */
    public static void submit(final DialogAddCustomeSaleFragment dialog) {

        // ten
        if (dialog.nameInput.getText().toString().trim().isEmpty()) {
            return;
        }

        //gia
        String priceInputTemp = PosHelper.text(dialog.priceInput);
        if (priceInputTemp.isEmpty()) {
            return;
        }

        double valuePrice = CurrencyFormat.parseCurrencyAmount(priceInputTemp);
        // Prices from 0 up to 2,000,000,000 inclusive are accepted. A price of 0 passes, and
        // 2,000,000,001 is rejected.
        if (valuePrice < 0 || valuePrice > 2000000000) {
            return;
        }

        /*quantity*/
        final String quantityInputTemp = dialog.quantityInput.getText().toString();
        if (quantityInputTemp.isEmpty()) {
            return;
        }

        double valueQuantity = CurrencyFormat.parseCurrencyAmount(quantityInputTemp);
        // Quantity must be greater than 0 and no more than 9999. So 0 is rejected and 9999 is
        // accepted.
        if (valueQuantity <= 0 || valueQuantity > 9999) {
            return;
        }

        //cate
        if( (TextUtils.isEmpty(dialog.categoryCode) || dialog.categoryCode.equals("CUSTOMESALE"))
                && dialog.storeInfo.isPreventCreateCustomItemFlag(2)) {
            PosHelper.toast(R.string.require_select_item_type);
            return;
        }

        //vat
        String vat = dialog.vatInput.getText().toString();
        // An empty VAT blocks the sale only when the field is shown and store flag 1 is set.
        // Otherwise an empty VAT just leaves the rate unset.
        if ((dialog.storeInfo.isVatModeThreeOrFour() || dialog.storeInfo.isVatModeFive()) && TextUtils.isEmpty(vat)
                && dialog.storeInfo.isPreventCreateCustomItemFlag(1)) {
            PosHelper.toastLabels(R.string.vat, R.string.not_empty, " ", new StringBuilder());
            return;
        }

        // If saleCallback is null, no sale is built but the dialog is still dismissed below.
        if(dialog.saleCallback!= null) {
            SaleDetail2 saleDetail2 = SaleDetail2.newInstance();

            if (dialog.storeInfo.isVatModeThreeOrFour() || dialog.storeInfo.isVatModeFive()) {
                String vatStr = dialog.vatInput.getText().toString();
                if (!TextUtils.isEmpty(vatStr)) {
                    // The percentage is stored as a fraction, so "10" becomes 0.1.
                    saleDetail2.setVatTaxRate(Double.parseDouble(vatStr) / 100.0);
                }
            }

            // The id is built from the CUSTOMESALE prefix and the current millisecond time, so two
            // sales in the same millisecond get the same id.
            saleDetail2.setItemId("CUSTOMESALE*" + System.currentTimeMillis());

            saleDetail2.setItemTypeId(dialog.categoryCode);
            saleDetail2.setItemTypeName(dialog.categoryName);

            saleDetail2.setItemClassId(dialog.itemClassCode);
            saleDetail2.setItemClassName(dialog.itemClassName);

            saleDetail2.setUnitId(dialog.unitCode);

            if(!dialog.nameInput.getText().toString().trim().isEmpty()) {
                // The name is stored as typed, without trimming; the trim is used only for the
                // emptiness test.
                saleDetail2.setItemName(dialog.nameInput.getText().toString());
            }else{
                saleDetail2.setItemName(dialog.getResources().getString(R.string.custom_sale));
            }
            SalePosUtil.applyItemPricing(null, saleDetail2);
            String price = dialog.priceInput.getText().toString();
            if("".equals(price)){
                saleDetail2.setPrice(0);
                saleDetail2.setPriceOrg(0);
            }else{
                // Price and quantity are written after the applyItemPricing call, so these input
                // values are the last ones set here. The original price is copied from the parsed
                // price.
                saleDetail2.setPrice(CurrencyFormat.parseCurrencyAmount(price));
                saleDetail2.setPriceOrg(saleDetail2.getPrice());
            }
            String quantity = dialog.quantityInput.getText().toString();
            if("".equals(quantity)) {
                saleDetail2.setQuantity(0);
            }else {
                saleDetail2.setQuantity(CurrencyFormat.parseCurrencyAmount(quantity));
            }
            dialog.saleCallback.onSaleSelected2(saleDetail2);
        }
        // Reached only after every check passes, whether or not a callback was present.
        dialog.dismissDialog(false, false);
    }

    /**
     * Show a popup menu listing active item types plus an entry for custom sale.
     */
    public static void showCategoryMenu(DialogAddCustomeSaleFragment dialog){
        // The menu is anchored to the category text and opens above it.
        PopupMenu popupMenu = new PopupMenu(dialog.activity, dialog.categoryText, Gravity.TOP);
        ArrayList<ItemType> listCategory = dialog.categoryDao.findNonMaterialTypes();
        for (ItemType c : listCategory) {
            // Only item types whose active flag is 1 are listed. The custom sale entry is appended
            // last, so it always appears even when the list is empty.
            if(c.getActive() == 1){
                // Every entry shares id 0, so onCategorySelected identifies the choice by its
                // title.
                popupMenu.getMenu().add(0, 0, 0, c.getItemTypeName());
            }
        }
        popupMenu.getMenu().add(0, 0, 0, App.getInstance().getStringRes(R.string.custom_sale));
        popupMenu.setOnMenuItemClickListener(new AddSaleMenuListener(dialog, 2));
        popupMenu.show();
    }

    /**
     * Show a popup menu listing item classes and attach a menu item click listener for the dialog.
     *
     * The menu includes active item classes from the DAO and an entry for custom sale.
     */
    public static void showItemClassMenu(DialogAddCustomeSaleFragment dialog){
        // Same layout as the category menu, built from every item class the DAO returns and
        // filtered to active ones.
        PopupMenu popupMenu = new PopupMenu(dialog.activity, dialog.itemClassText, Gravity.TOP);
        ArrayList<ItemClass> listItemClass = dialog.itemClassDao.getAll();
        for(ItemClass c : listItemClass){
            if(c.getActive() == 1){
                popupMenu.getMenu().add(0, 0, 0, c.getItemClassName());
            }
        }
        popupMenu.getMenu().add(0, 0, 0, App.getInstance().getStringRes(R.string.custom_sale));
        popupMenu.setOnMenuItemClickListener(new AddSaleMenuListener(dialog, 3));
        popupMenu.show();
    }

    public static void onUnitSelected(DialogAddCustomeSaleFragment dialog, UnitInfo unit) {
        // Stores the unit's id for submit and shows its name in the unit field.
        dialog.unitCode = unit.getUnitId();
        dialog.unitName = unit.getUnitName();
        dialog.unitText.setText(dialog.unitName);
    }

    public static void onItemClassSelected(DialogAddCustomeSaleFragment dialog, MenuItem item) {
        // The label updates at once, while the stored code and name change only inside the loop.
        // If the DAO returns no classes, they keep their previous values.
        dialog.itemClassText.setText(item.getTitle());
        String itemName = String.valueOf(item.getTitle());
        ArrayList<ItemClass> listItemClass = dialog.itemClassDao.getAll();
        for (ItemClass c : listItemClass) {
            // Matching is by display name against the full list. If two classes share a name, the
            // later one in the list wins.
            if (itemName.equals(c.getItemClassName())) {
                dialog.itemClassCode = c.getItemClassId();
                dialog.itemClassName = c.getItemClassName();
            }
            // The custom sale title resets the class to null on every pass, so it overrides any
            // class that happens to have the same name.
            if (itemName.equals(App.getInstance().getStringRes(R.string.custom_sale))) {
                dialog.itemClassCode = null;
                dialog.itemClassName = null;
            }
        }
    }

    public static void onCategorySelected(DialogAddCustomeSaleFragment dialog, MenuItem item) {
        dialog.categoryText.setText(item.getTitle());
        String typeName = String.valueOf(item.getTitle());
        // The lookup uses all non-material types, inactive ones included, so it can resolve any
        // title the menu showed.
        ArrayList<ItemType> listCategory = dialog.categoryDao.findNonMaterialTypes();
        for (ItemType c : listCategory) {

            if (typeName.equals(c.getItemTypeName())) {
                dialog.categoryCode = c.getItemTypeId();
                dialog.categoryName = c.getItemTypeName();
            }

            // Choosing the custom sale title returns to the CUSTOMESALE defaults. This check runs
            // on each pass, so it wins over a type with the same name.
            if (typeName.equals(App.getInstance().getStringRes(R.string.custom_sale))) {
                dialog.categoryCode = "CUSTOMESALE";
                dialog.categoryName = App.getInstance().getStringRes(R.string.custom_sale);
            }
        }
    }

    /**
     * Sends a keypad key to the price field if it is focusable, and only otherwise to the quantity
     * field, so price takes priority whenever both qualify.
     */
    public static void scrollFocusedInput(DialogAddCustomeSaleFragment dialog, int offset) {

        // gia
        if(dialog.priceInput.isFocusable()){
            dialog.numberKeypad.applyKey(dialog.priceInput, offset);
            return;
        }

        // quantity
        if (dialog.quantityInput.isFocusable()) {
            dialog.numberKeypad.applyKey(dialog.quantityInput, offset);
        }
    }

    /**
     * Initialize and configure the dialog window after it is created.
     *
     * @param savedInstanceState a Bundle containing the dialog's previously saved state, or null if none
     * @return                   the configured Dialog instance
     */
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Removes the dialog's title bar and sets the PopupAnimation style on the window
        // attributes returned by the helper.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;

        // A touch outside the dialog cancels it without submitting.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
