/*
 * Shows a dialog for choosing customization toppings for one menu item, then hands the built sale
 * line to a callback. newInstance stores the item, the parent topping group, the order type and
 * the callback. onCreate works out the grid width and the remaining quantity cap, and onCreateView
 * inflates and looks up the views. onViewCreated turns every option group into a section of
 * SaleTopping rows with pre-filled quantities and binds the sectioned list. Click, key and text
 * listeners are small helper objects built with this fragment (and usually an index) that call its
 * public methods. A debounced search swaps in a flat filtered grid, and insertToppingItem builds
 * the final SaleDetail2.
 */
package com.norrevik.fabi.fragment.order.base;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.SectionHeaderAdapter;
import com.norrevik.fabi.adapter.item.SectionHeaderAdapter.Section;
import com.norrevik.fabi.adapter.item.ItemToppingAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.config.PosSettings;
import com.norrevik.fabi.util.PosHelper;

/**
 * Holds all dialog state in fields that are set between newInstance and the lifecycle callbacks,
 * so the lifecycle methods must run in their normal order.
 */
public class SubToppingFragment extends BaseDialogFragment {

    protected static final String TAG = SubToppingFragment.class.getName();

    /**
     * Parent group passed to newInstance. Its current items shrink maxQuantity, and its max
     * permitted value decides whether the increase button can be disabled.
     */
    private CustomizationChoice toppingGroup;
    /**
     * Option groups shown as sections. The list is cleared and refilled on each onViewCreated.
     */
    private ArrayList<CustomizationGroup> selectedOptions = new ArrayList<>();
    private ItemDetail menuItem;
    private SaleItemCallback callback;
    /**
     * Maps each row's hashCode, taken when the row is created in onViewCreated, to the
     * CustomizationChoice built for that row's section. increaseItemQuantity finds a row's limits
     * through this map.
     */
    private final Map<Integer, CustomizationChoice> groupByItemId = new HashMap<>();
    private String orderType = "";
    private int spanCount = 2;
    /**
     * One CustomizationChoice per section, in section order. refreshAddButton checks each of them.
     */
    private final ArrayList<CustomizationChoice> toppingGroups = new ArrayList<>();
    /**
     * Adapter for the grouped view over saleItems. It is rebuilt by every bindSections call.
     */
    private ItemToppingAdapter selectionAdapter;
    private RecyclerView toppingList;
    private EditText quantityInput;
    private TextView headerText;
    private View rootView;
    private ImageView backButton;
    private View increaseButton;
    private View decreaseButton;
    private EditText noteInput;
    private View keyboardLayout;
    /**
     * Adapter for the flat search view over displayedItems. It stays null until the first
     * non-empty search runs setupGrid.
     */
    private ItemToppingAdapter itemAdapter;
    private PosSettings appConfig;
    private ItemDao database;
    private View descriptionLayout, descriptionLine;
    private SimpleDraweeView itemImage;
    private int minChoices = 1;
    /**
     * Stays 0 when the parent group has no maximum. Otherwise it holds the remaining room under
     * that maximum.
     */
    private int maxQuantity = 0;
    /**
     * Section headers. Each section stores the index in saleItems of its first row.
     */
    private ArrayList<Section> sections;
    /**
     * Rows shown while searching. They are the same SaleTopping objects as in saleItems, not
     * copies.
     */
    private ArrayList<SaleTopping> displayedItems = new ArrayList<>();
    private boolean descriptionExpanded = false;
    /**
     * Latest search text, read by searchRunnable when it fires.
     */
    public String searchText = "";
    private ImageView showMoreIcon;
    private TextView descriptionText;
    private View closeButton;

    public SubToppingFragment() {

    }

    /**
     * The values are set straight on the instance rather than in an arguments Bundle. group must
     * not be null, because onCreate reads its items at once.
     */
    public static SubToppingFragment newInstance(ItemDetail menu,
                                                 CustomizationChoice group, String type, SaleItemCallback callback) {
        SubToppingFragment fragment = new SubToppingFragment();
        fragment.menuItem = menu;
        fragment.toppingGroup = group;
        fragment.orderType = type;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = ItemDao.getInstance(activity);
        appConfig = PosHelper.settings();
        // Uses 3 grid columns on regular POS layouts, and 2 on the mini POS or on device type two
        // with the phone UI enabled.
        spanCount = !appConfig.isPosMini() && !(appConfig.isDeviceTypeTwo() && appConfig.isEnableUiPhone()) ? 3 : 2;

        handler = new Handler();

        // Adds up the quantities already in the parent group, so the cap below counts only the
        // room left.
        List<SaleTopping> items = toppingGroup.getItems();
        double totalItemsQty = 0;

        for (SaleTopping item : items) {
            totalItemsQty += item.getQuantity();
        }

        minChoices = toppingGroup.getMinPermitted();

        // Example: max permitted 5 with existing quantities 1 and 2 gives maxQuantity 2. A
        // fractional result such as 5 - 2.5 is cut to 2 by the int cast.
        if (toppingGroup.getMaxPermitted() != 0) {
            maxQuantity = (int) (toppingGroup.getMaxPermitted() - totalItemsQty);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The mini POS gets the phone layout. The inflated view is not attached to a parent here.
        rootView = inflater.inflate(!appConfig.isPosMini() ? R.layout.fragment_topping_des : R.layout.fragment_topping_des_phone, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        backButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
        messageView = (TextView) rootView.findViewById(R.id.setting_more);

        toppingList = (RecyclerView) rootView.findViewById(R.id.list_topping);
        toppingList.setLayoutManager(new GridLayoutManager(activity, spanCount));

        increaseButton = rootView.findViewById(R.id.up);
        decreaseButton = rootView.findViewById(R.id.down);

        quantityInput = (EditText) rootView.findViewById(R.id.quantity);
        quantityInput.post(new DelayedActionRunnable(this, 3));

        messageView.setOnClickListener(new SubToppingClickListener(this, 0));

        contentView = rootView.findViewById(R.id.parent);

        // Note
        noteInput = (EditText) rootView.findViewById(R.id.note);
        noteInput.clearFocus();

        // keyboard
        keyboardLayout = rootView.findViewById(R.id.layout_keybroad);
        // Wraps the on-screen number keyboard view. Its keys reach onKeypadKey through the
        // listener set in onViewCreated.
        numberKeypad = new com.norrevik.fabi.customview.KeypadView((View) rootView.findViewById(R.id.number_keyboard));

        hookTouchListeners(contentView);
        rootView.findViewById(R.id.include7).setBackgroundColor(getResources().getColor(R.color.gray_3));

        searchInput = (EditText) rootView.findViewById(R.id.text_search);
        closeButton = (View) rootView.findViewById(R.id.close);
        itemImage = (SimpleDraweeView) rootView.findViewById(R.id.image);
        showMoreIcon = (ImageView) rootView.findViewById(R.id.showmore_des);
        descriptionText = (TextView) rootView.findViewById(R.id.des);
        descriptionLayout = rootView.findViewById(R.id.layout_des);
        descriptionLine = rootView.findViewById(R.id.line_des);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the soft keyboard so it does not stay open after the dialog is gone.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            // The mini POS fills the whole screen. Other devices get full height with a width that
            // fits the content.
            if (appConfig.isPosMini()) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every later step reads menuItem, so a missing item closes the dialog before any view is
        // filled.
        if (menuItem == null) {
            dismissDialog(false, false);
            return;
        }
        selectedOptions.clear();
        // Combo options are used as given. For other items, each group's ItemDetail list is loaded
        // from the database by id. A group whose query returns null is left out and gets no
        // section, and kept groups are changed in place through setItems.
        if (menuItem.isCombo()) {
            selectedOptions.addAll(menuItem.getCustomizations().getOptions());
        } else {
            List<CustomizationGroup> ls = menuItem.getCustomizations().getOptions();
            for (int i = 0; i < ls.size(); i++) {
                CustomizationGroup group = ls.get(i);
                ArrayList<ItemDetail> itemList = database.getItemsByIdList(group.getItemIds(), appConfig.isConfigOrderTimeframe());
                if (itemList != null) {
                    group.setItems(itemList);
                    selectedOptions.add(group);
                }
            }
        }

        // The price comes from the take-away price for the current order type source.
        String priceText = CurrencyFormat.formatWithCurrency(menuItem.getTakeAwayPriceBySource(orderType));
        if (menuItem.isVirtualItem()) {
            priceText = new StringBuilder().append(priceText).append(" ").append(activity.getString(R.string.virtual_item)).toString();
        }

        headerText.setText(new StringBuilder().append(menuItem.getItemName()).append(" - ").append(priceText).toString());
        descriptionText.setText(menuItem.getDescription());
        if (!TextUtils.isEmpty(menuItem.getImagePathThumb())) {
            itemImage.setImageURI(menuItem.getImagePathThumb());
        } else {
            itemImage.setActualImageResource(R.drawable.default_square);
        }
        // With no description, the whole description area and its divider are hidden, not only the
        // show-more icon.
        if (!TextUtils.isEmpty(menuItem.getDescription())) {
            showMoreIcon.setVisibility(View.VISIBLE);
        } else {
            showMoreIcon.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            descriptionLine.setVisibility(View.GONE);
        }
        backButton.setImageResource(R.drawable.back);
        PosHelper.setText(messageView, R.string.add);
        numberKeypad.setKeyListener(new  IndexCallbackDispatcher(this, 4));

        backButton.setOnClickListener(new  SubToppingClickListener(this, 1));
        decreaseButton.setOnClickListener(new  SubToppingClickListener(this, 2));
        increaseButton.setOnClickListener(new  SubToppingClickListener(this, 3));
        quantityInput.setOnClickListener(new  SubToppingClickListener(this, 4));
        keyboardLayout.setOnClickListener(new SubToppingClickListener(this, 5));

        searchInput.addTextChangedListener(new  SubToppingTextWatcher(this));
        closeButton.setOnClickListener(new  SubToppingClickListener(this, 6));
        showMoreIcon.setOnClickListener(new  SubToppingClickListener(this, 7));

        sections = new ArrayList<>();

        int itemCounter = 0;

        toppingGroups.clear();
        // Clears the row list so that building the view again does not duplicate rows.
        saleItems.clear();

        for (CustomizationGroup group : selectedOptions) {
            // The section start is the running row count. Example: groups with 3 and 2 items give
            // sections starting at 0 and 3.
            sections.add(new Section(itemCounter, group.getName(), getSectionDescription(group)));
            CustomizationChoice temp = new CustomizationChoice();
            temp.setMinPermitted(group.getMinPermitted());
            temp.setMaxPermitted(group.getMaxPermitted());
            temp.setName(group.getName());
            List<ItemDetail> itemList = group.getItems();
            toppingGroups.add(temp);


            // creat saledetail
            for (ItemDetail item : itemList) {
                // Each row id gets a suffix with its global row index, such as _0, _1, _2 for the
                // first group and _3 for the next. This keeps an item that appears in two groups
                // distinct.
                SaleTopping saleTopping = ConverUtil.newSaleItem(item, orderType);
                String id2 = saleTopping.getIdSaleDetailOrEmpty() + "_" + itemCounter;
                saleTopping.setIdSaleDetail(id2);
                saleItems.add(saleTopping);
                temp.getItems().add(saleTopping);
                itemCounter++;
                groupByItemId.put(saleTopping.hashCode(), temp);
            }

            OutOfStockBussiness outOfStockBussiness = OutOfStockBussiness.getInstance(activity);
            int itemToppingAmount = temp.getItems().size();
            // Auto-fill runs only when the group has rows and min and max are both non-zero and
            // equal, meaning an exact count is required. A group with more rows than that count is
            // left empty.
            if (itemToppingAmount != 0 && temp.getMaxPermitted() != 0 && temp.getMinPermitted() != 0) {
                if (temp.getMinPermitted() == temp.getMaxPermitted()) {
                    if (temp.getMaxPermitted() >= itemToppingAmount) {
                        // When there are exactly as many rows as the count, each row gets 1 and is
                        // marked selected in the group.
                        if (itemToppingAmount == temp.getMaxPermitted()) {
                            for (SaleTopping saleTopping : temp.getItems()) {
                                if (outOfStockBussiness.isRestocked(saleTopping.getItemIdOrEmpty())) {
                                    // het hang nen k dc lam gi
                                } else {
                                    saleTopping.setQuantity(1);
                                    saleTopping.setRawQuantity(saleTopping.getQuantity());
                                    temp.selectItem(saleTopping);
                                }
                            }
                        } else if (itemToppingAmount < temp.getMaxPermitted()) {
                            if (temp.getMaxPermitted() % itemToppingAmount == 0) {
                                int quantityTopping = temp.getMaxPermitted() / itemToppingAmount;
                                for (SaleTopping saleTopping : temp.getItems()) {
                                    if (outOfStockBussiness.isRestocked(saleTopping.getItemIdOrEmpty())) {
                                        // het hang nen k dc lam gi
                                    } else {
                                        saleTopping.setQuantity(quantityTopping);
                                        saleTopping.setRawQuantity(quantityTopping);
                                    }
                                }
                            } else {
                                // Example: max 7 over 3 rows gives 7 / 3 = 2 each, and the
                                // remainder 1 goes to the last row, so the quantities are 2, 2, 3.
                                int remain = temp.getMaxPermitted() % itemToppingAmount;
                                int quantityTopping = temp.getMaxPermitted() / itemToppingAmount;
                                for (int index = 0; index < itemToppingAmount; index++) {
                                    SaleTopping saleTopping = temp.getItems().get(index);
                                    // Rows for which isRestocked returns true keep their default
                                    // quantity, here and in the other auto-fill loops.
                                    if (outOfStockBussiness.isRestocked(saleTopping.getItemIdOrEmpty())) {
                                        // het hang nen k dc lam gi
                                    } else {
                                        saleTopping.setQuantity(quantityTopping);
                                        saleTopping.setRawQuantity(quantityTopping);
                                        if (index == itemToppingAmount - 1) {
                                            saleTopping.setQuantity(quantityTopping + remain);
                                            saleTopping.setRawQuantity(quantityTopping + remain);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // This second pass runs after auto-fill, so a positive quantity already on the source
            // ItemDetail replaces the auto-filled one. Rows are matched to itemList by position,
            // which holds because the rows above were created in itemList order.
            OutOfStockBussiness outOfStockBussiness2 = OutOfStockBussiness.getInstance(activity);
            List<SaleTopping> saleToppings = temp.getItems();
            for (int i = 0; i < saleToppings.size() && i < itemList.size(); ++i) {
                double sale = itemList.get(i).getQuantity();
                if (sale <= 0) {
                    continue;
                }
                SaleTopping topping = saleToppings.get(i);
                if (outOfStockBussiness2.isRestocked(topping.getItemIdOrEmpty())) {
                    continue;
                }
                topping.setQuantity(sale);
                topping.setRawQuantity(sale);
                topping.setSelected(true);
                temp.selectItem(topping);
            }
        }

        // The list must be bound before refreshAddButton, which reads the groups filled in above.
        bindSections();
        refreshAddButton();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Builds a dialog with no title, a custom enter/exit animation and a translucent
        // background, which closes on a touch outside it.
        WindowManager.LayoutParams windowParams = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        windowParams.windowAnimations = R.style.animation_subtoping;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * kiểm tra xem có nên enable button add hay không
     */
    public void refreshAddButton() {// cập nhật trang thái topping
        // The add button is enabled only if every section group reports a valid total. A single
        // invalid group dims it to 0.8 alpha and disables it.
        boolean totalValid = true;
        for (CustomizationChoice group : toppingGroups) {
            if (!group.isTotalValid()) {
                totalValid = false;
                break;
            }
        }
        if (!totalValid) {
            messageView.setAlpha(.8f);
            messageView.setEnabled(false);
            return;
        }
        double totalItemsQty = 0d;
        for (SaleDetail item : toppingGroup.getItems()) {
            // Rows whose item id matches the menu item itself are left out of this sum.
            if (item.getItemIdOrEmpty().equals(menuItem.getItemId())) {
                continue;
            }
            totalItemsQty += item.getQuantity();
        }
        quantityInput.getText().toString();
        toppingGroup.isWithinLimit(totalItemsQty);

        messageView.setAlpha(1.f);
        messageView.setEnabled(true);
    }

    public void showKeyboardPanel() {
        Animation show = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
        keyboardLayout.startAnimation(show);
        keyboardLayout.setVisibility(View.VISIBLE);
    }

    public void hideKeyboardPanel() {
        Animation show = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
        keyboardLayout.startAnimation(show);
        keyboardLayout.setVisibility(View.GONE);
    }

    /**
     * Keypad presses change the quantity field only while it is focusable.
     */
    public void onKeypadKey(int key) {
        if (quantityInput.isFocusable()) {
            numberKeypad.applyKey(quantityInput, key);
        }
    }

    public void hideQuantityKeyboard() {
        KeyboardUtils.hideKeyboard(activity, quantityInput);
    }

    /**
     * Rebuilds the grouped view: SectionHeaderAdapter wraps a new ItemToppingAdapter over
     * saleItems and puts headers at the stored section start indexes. It is called on first
     * display and again when the search text is cleared.
     */
    public void bindSections() {
        selectionAdapter = new ItemToppingAdapter(activity, saleItems, new SubToppingItemListener(this));
        Section[] dummy = new Section[sections.size()];
        SectionHeaderAdapter headerAdapter = new SectionHeaderAdapter(getActivity(),
                R.layout.section_header_topping, R.id.name, toppingList, selectionAdapter);
        headerAdapter.setSections(sections.toArray(dummy));

        toppingList.setAdapter(headerAdapter);
        selectionAdapter.notifyDataSetChanged();
    }

    /**
     * tăng số lượng của topping item
     */
    public void increaseItemQuantity(SaleTopping item) {
        // If the row has no entry in the map, no quantity changes, but both lists still refresh
        // and the add button is re-evaluated.
        CustomizationChoice parent = groupByItemId.get(item.hashCode());
        Objects.toString(parent);
        if (parent != null) {
            double totalHasSelected = 0;
            List<SaleTopping> sdTopping = parent.getItems();
            for (SaleTopping detail : sdTopping) {
                totalHasSelected += detail.getQuantity();
            }
            // A required group first clears its selection, then this row gets one more and becomes
            // the selected row.
            if (parent.isRequired()) {
                parent.clearSelectedItem();
                item.setQuantity(item.getQuantity() + 1);
                item.setRawQuantity(item.getQuantity());
                parent.selectItem(item);
            } else {
                // Optional groups test the total after the increase. Example: rows at 1 and 1 give
                // 3, and the row goes up only if the group accepts 3 under either check.
                totalHasSelected += 1;
                if (parent.isSelectionValid(totalHasSelected) || parent.isWithinLimit(totalHasSelected)) {
                    double old = item.getQuantity();
                    old++;
                    item.setQuantity(old);
                    item.setRawQuantity(item.getQuantity());
                }
            }
        }
        selectionAdapter.notifyDataSetChanged();
        if (itemAdapter != null)
            itemAdapter.notifyDataSetChanged();
        refreshAddButton();
    }

    /**
     * b set to true adds one and false subtracts one. A decrease at 1 returns at once, so the
     * field never goes below 1 this way. Text that is not an integer is caught, qty stays 0 and
     * the field is rewritten as 0.
     */
    public void adjustQuantity(boolean b) {
        double qty = 0;
        try {
            qty = Integer.parseInt(quantityInput.getText().toString());
            if (b) {
                qty += 1;
            } else {
                int digit = Integer.parseInt(quantityInput.getText().toString());
                if (digit == 1) {
                    return;
                }
                qty -= 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        quantityInput.setText("" + (int) qty);
        // Increase is disabled once the quantity reaches maxQuantity, e.g. with a cap of 3 it is
        // disabled at 3; a group without a maximum never disables it.
        if (toppingGroup.getMaxPermitted() != 0 && qty >= maxQuantity) {
            increaseButton.setEnabled(false);
            increaseButton.setAlpha(.5f);
        } else {
            increaseButton.setEnabled(true);
            increaseButton.setAlpha(1.0f);
        }
    }

    /**
     * Runs on the handler created in onCreate. Non-empty text rebuilds the flat grid and filters
     * it. Empty text hides the close button and brings back the grouped sections.
     */
    protected Runnable searchRunnable = new Runnable() {
        public void run() {
            if (searchText.length() > 0) {
                closeButton.setVisibility(View.VISIBLE);
                setupGrid();
                itemAdapter.new ItemToppingFilter(itemAdapter, displayedItems).filter(searchText);
                itemAdapter.notifyDataSetChanged();
            } else {
                closeButton.setVisibility(View.GONE);
                displayedItems.clear();
                bindSections();
            }
        }
    };
    private EditText searchInput;
    private final ArrayList<SaleTopping> saleItems = new ArrayList<>();
    private Handler handler;

    /**
     * Copies the row references from saleItems, so a quantity changed in the search view also
     * shows in the grouped view. A new layout manager and adapter are set each time.
     */
    public void setupGrid() {
        displayedItems.clear();
        displayedItems.addAll(saleItems);
        toppingList.setLayoutManager(new GridLayoutManager(activity, spanCount));
        itemAdapter = new ItemToppingAdapter(activity, displayedItems, new SubToppingNewItemListener(this));
        toppingList.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Debounces search. Each change cancels the pending run and schedules a new one 700 ms later.
     * Example: typing "ab" quickly triggers only one search, for "ab".
     */
    public void onSearchChanged(String s) {
        handler.removeCallbacks(searchRunnable);
        searchText = s;
        handler.postDelayed(searchRunnable, 700);
    }

    /**
     * Flips descriptionExpanded. Expanding shows all lines and doubles the image, and collapsing
     * shows one line and halves it. The sizes come from the image's current measured size, e.g. 80
     * to 160 and back to 80.
     */
    public void toggleDescription() {
        if (descriptionExpanded) {
            descriptionExpanded = false;
        } else {
            descriptionExpanded = true;
        }
        if (descriptionExpanded) {
            descriptionText.setSingleLine(false);
            showMoreIcon.setImageResource(R.drawable.up_des_topping);
            itemImage.getLayoutParams().height = itemImage.getHeight() * 2;
            itemImage.getLayoutParams().width = itemImage.getWidth() * 2;
            itemImage.requestLayout();
        } else {
            descriptionText.setSingleLine(true);
            showMoreIcon.setImageResource(R.drawable.down_des_topping);
            itemImage.getLayoutParams().height = itemImage.getHeight() / 2;
            itemImage.getLayoutParams().width = itemImage.getWidth() / 2;
            itemImage.requestLayout();
        }
        descriptionText.setText(menuItem.getDescription());
    }

    public void insertToppingItem() {
        String quantity = quantityInput.getText().toString();
        // With no callback or an empty quantity, nothing is added and the dialog only closes.
        if (callback != null && !TextUtils.isEmpty(quantity)) {
            // The new line takes the menu item's data for the order type, then the typed quantity
            // and the trimmed note.
            SaleDetail2 saleDetail = ConverUtil.newSaleDetail(menuItem, orderType);
            // The quantity field must hold a number here; Double.parseDouble throws on
            // non-numeric text.
            saleDetail.setQuantity(Double.parseDouble(quantity));
            saleDetail.setNote(noteInput.getText().toString().trim());
            List<SaleTopping> toppings = saleDetail.getToppingsList();
            String comboId = "";
            // Only combos get a package id, made from the item id and this detail's hash, plus the
            // promotion id. For other items the empty comboId is what the toppings receive.
            if (menuItem.isCombo()) {
                comboId = KeyboardUtils.generateId(menuItem.getItemId(), "" + saleDetail.hashCode());
                saleDetail.setPackageId(comboId);
                saleDetail.setPromotionId(menuItem.getPromotionId());
            }
            // Only rows with a quantity above zero become toppings. They are added in section
            // order and carry the package and promotion ids.
            for (SaleTopping topping : saleItems) {
                if (topping.getQuantity() > 0.0) {
                    topping.setQuantity(topping.getQuantity());
                    topping.setPackageId(comboId);
                    topping.setPromotionId(menuItem.getPromotionId());
                    toppings.add(topping);
                }
            }
            // Toppings are recalculated against the line before the callback receives it.
            saleDetail.recalcToppingsQty();
            callback.onSaleUpdated(saleDetail);
        }
        // Dismisses even when nothing was added.
        dismissDialog(false, false);
    }

    /**
     * Static accessor that gives the helper listener classes the grouped adapter.
     */
    public static ItemToppingAdapter getSelectionAdapter(SubToppingFragment fragment) {
        return fragment.selectionAdapter;
    }

    /**
     * Static accessor for the flat search adapter. It returns null until a search has built it.
     */
    public static ItemToppingAdapter getItemAdapter(SubToppingFragment fragment) {
        return fragment.itemAdapter;
    }

    /**
     * Setting the text to empty fires the search field's text watchers like any other edit.
     */
    public void clearSearch() {
        searchInput.setText("");
    }

    /**
     * Builds the label under a section header from min and max permitted. Labels come from string
     * resources, with count text added through PosHelper.
     */
    protected String getSectionDescription(CustomizationGroup group) {
        String selectText = "";

        int minPermitted = group.getMinPermitted();
        int maxPermitted = group.getMaxPermitted();

        // Examples: min 0 and max 3 give the choose-max form with 3; min 2 and max 2 give the
        // must-choose form with 2; min 1 and max 4 give the from-to form with 1 and 4; min 2 and
        // max 0 give the min form with 2. Both zero, or a min above a non-zero max such as 3 and
        // 2, return the empty string.
        if (minPermitted != 0 || maxPermitted != 0) {
            if (minPermitted == 0 && maxPermitted > 0) {
                StringBuilder sb = new StringBuilder();
                PosHelper.appendLabels(R.string.choose, R.string.max, " ", " ", sb);
                selectText = PosHelper.countText(maxPermitted, R.string.item, " ", sb);
            } else if (minPermitted > 0 && minPermitted == maxPermitted) {
                String itemText = App.getInstance().getStringRes(R.string.item);
                selectText = new StringBuilder().append(App.getInstance().getStringRes(R.string.must_choose)).append(" ").append(minPermitted)
                        .append(" ").append(itemText).toString();
            } else if (minPermitted > 0 && minPermitted < maxPermitted) {
                StringBuilder sb = new StringBuilder();
                PosHelper.appendLabels(R.string.choose, R.string.from, " ", " ", sb);
                String text2 = App.getInstance().getStringRes(R.string.to);
                sb.append(minPermitted).append(" ").append(text2).append(" ");
                selectText = PosHelper.countText(maxPermitted, R.string.item, " ", sb);
            } else if (minPermitted > 0 && maxPermitted == 0) {
                StringBuilder sb = new StringBuilder();
                PosHelper.appendLabels(R.string.choose, R.string.min, " ", " ", sb);
                selectText = PosHelper.countText(minPermitted, R.string.item, " ", sb);
            }
        }
        return selectText;
    }
}
