/*
 * Runs a full-screen dialog where the user picks toppings and customizations for one menu item
 * before it becomes a sale line. onViewCreated reads the item's customization groups and refreshes
 * their items from ItemDao, caching them in itemsByKey under item id plus group hash. It then
 * builds one list row (saleItems) and one CustomizationChoice per group (groups, groupByHash),
 * pre-fills quantities and fills the cart copies (cartItems). Taps from the adapters, holders and
 * child dialogs come back through the static helpers, which change row quantities and cart entries
 * and then redraw the cart, lists and add button. confirmQuantity packs the quantity, note and
 * cart into a SaleDetail2 for OrderMenuChoice.onSaleLineReady; a Handler debounces the search box.
 */
package com.norrevik.fabi.fragment.order.base;

import android.app.Dialog;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemToppingNewAdapter;
import com.norrevik.fabi.adapter.item.SectionHeaderAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.holder.sale.ToppingHolder;
import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.eventbus.TimedAmountEvent;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.service.scale.ScaleManager;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleCopyUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import text.TextJoiner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.norrevik.fabi.util.PosHelper;

public class ToppingNewFragment extends BaseDialogFragment {
    /**
     * Tag passed when this dialog shows its child dialogs.
     */
    protected static final String fragmentTag = ToppingNewFragment.class.getName();
    /**
     * Groups kept for display after the database refresh, in the order the item lists them.
     */
    private final ArrayList<CustomizationGroup> customizationGroups = new ArrayList<>();
    /**
     * Key is the item id joined with the group's hashCode as decimal text, so one item in two
     * groups gets two entries; hasSubChoices rebuilds the same key from a row.
     */
    private final Map<String, ItemDetail> itemsByKey = new HashMap<>();
    /**
     * Maps each row's hashCode to its CustomizationChoice; the dialog helpers find a row's group
     * this way, so a lookup returns null when the row's hashCode differs from its value when it
     * was put here.
     */
    private final Map<Integer, CustomizationChoice> groupByHash = new HashMap<>();
    /**
     * One CustomizationChoice per displayed group, built in the same loop as the section headers;
     * updateAddButtonState validates these.
     */
    private final ArrayList<CustomizationChoice> groups = new ArrayList<>();
    /**
     * Every row shown in the list, across all groups; a row's quantity is how many the user has
     * picked.
     */
    private final ArrayList<SaleTopping> saleItems = new ArrayList<>();
    /**
     * Entries sent on confirm; unlike rows, each may carry its own note and sub-toppings, and
     * several can exist for one row.
     */
    private final ArrayList<SaleTopping> cartItems = new ArrayList<>();
    /**
     * Backing list for the search adapter, refilled from saleItems each time a search runs.
     */
    private final ArrayList<SaleTopping> filteredItems = new ArrayList<>();


    private ItemDao database;

    private BaseOrderMarkerB listener;

    private View rootView;
    private View closeButton;
    private View upButton;
    private View downButton;
    private LinearLayout cartLayout;
    private EditText quantityInput;
    private EditText noteInput;
    private EditText searchInput;
    private View keyboardPanel;
    private RecyclerView toppingList;
    private TextView headerText;
    private TextView scaleWeightButton;
    private ImageView headerIcon;
    private SimpleDraweeView itemImage;
    private LayoutInflater inflater;
    private ItemToppingNewAdapter toppingAdapter;
    private ItemDetail item;
    private  View descriptionLayout,descriptionLine;
    private TextView descriptionText;
    private  ImageView showMoreIcon;
    /**
     * Whether the description is shown in full; toggleDescription flips it.
     */
    private boolean expanded = false;
    /**
     * Stays null until the first search runs; every refresh path notifies it only when set.
     */
    private ItemToppingNewAdapter searchAdapter;
    private ArrayList<SectionHeaderAdapter.Section> sectionHeaders;
    /**
     * Grid column count, chosen in onCreate from the device settings.
     */
    private int spanCount = 2;
    /**
     * Runs the debounced searchRunnable on the thread that created it in onCreate.
     */
    private Handler handler;
    private PosSettings session;
    /**
     * Order source used for price lookups and for building new sale lines.
     */
    private String orderType = "";

    /**
     * Values are set on fields rather than an arguments Bundle; if the fragment is rebuilt without
     * them, item is null and onViewCreated dismisses at once.
     */
    public static ToppingNewFragment newInstance(ItemDetail item, String orderType, OrderMenuSaleCallback listener) {
        ToppingNewFragment fragment = new ToppingNewFragment();
        fragment.item = item;
        fragment.orderType = orderType;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = ItemDao.getInstance(activity);
        session = PosHelper.settings();
        // Two grid columns on the mini device or the phone UI of the second device type, three
        // everywhere else.
        if (session.isPosMini() || (session.isDeviceTypeTwo() && session.isEnableUiPhone())) {
            spanCount = 2;
        } else {
            spanCount = 3;
        }
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Created here so searches posted from text changes run on the main thread with the views.
        handler = new Handler();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Announces a new editing dialog; onEventSingleDialog dismisses any subscribed instance
        // that receives this same action.
        AppEvents.postDialog("SING_LEDIALOG_EDIT");
        rootView = inflater.inflate(R.layout.fragment_topping_des_new, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        headerIcon = (ImageView) rootView.findViewById(R.id.btn_icon1);
        messageView = (TextView) rootView.findViewById(R.id.setting_more);
        toppingList = (RecyclerView) rootView.findViewById(R.id.list_topping);
        toppingList.setLayoutManager(new GridLayoutManager(activity, spanCount));
        upButton = rootView.findViewById(R.id.up);
        downButton = rootView.findViewById(R.id.down);
        cartLayout = (LinearLayout) rootView.findViewById(R.id.cart);
        quantityInput = (EditText) rootView.findViewById(R.id.quantity);
        // Focus is requested after the view is laid out, not while it is being inflated.
        quantityInput.post(() -> quantityInput.requestFocus());
        // messageView is the add button; it sends the whole selection through confirmQuantity.
        messageView.setOnClickListener(view -> confirmQuantity(ToppingNewFragment.this));
        contentView = rootView.findViewById(R.id.parent);
        noteInput = (EditText) rootView.findViewById(R.id.note);
        noteInput.clearFocus();
        keyboardPanel = rootView.findViewById(R.id.layout_keybroad);
        numberKeypad = new KeypadView(rootView.findViewById(R.id.number_keyboard));
        searchInput = (EditText) rootView.findViewById(R.id.text_search);
        closeButton = rootView.findViewById(R.id.close);
        itemImage = (SimpleDraweeView) rootView.findViewById(R.id.image);
        showMoreIcon = (ImageView) rootView.findViewById(R.id.showmore_des);
        descriptionText = (TextView) rootView.findViewById(R.id.des);
        descriptionLayout = (View) rootView.findViewById(R.id.layout_des);
        descriptionLine =(View) rootView.findViewById(R.id.line_des);
        scaleWeightButton = (TextView) rootView.findViewById(R.id.btn_get_scale_weight);
        // Uses the content view assigned just above, so that assignment must come first.
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Hides the keyboard and drops the event subscriptions; any failure while unregistering is
        // ignored so dismissal finishes.
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception ex) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {
        String actionTag = event.getAction();
        if ("SING_LEDIALOG_EDIT".equals(actionTag)) {
            dismissDialog(false, false);
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScaleReading(TimedAmountEvent event) {
        if (quantityInput == null || event == null) {
            return;
        }
        String formatted = CurrencyFormat.formatPlainValue(event.getAmount());
        quantityInput.setText(formatted);
        quantityInput.setSelection(quantityInput.getText().length());
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to fill the screen each time it starts.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Without an item there is nothing to build, so the dialog closes at once.
        if (item == null) {
            dismissDialog(false, false);
            return;
        }
        // Cleared so that a second view creation does not duplicate groups or keys.
        customizationGroups.clear();
        itemsByKey.clear();
        // Combo path: first caches the combo's own item objects under id plus group hash, then
        // fetches the database rows per group and copies their state onto those cached objects, so
        // the groups keep the combo's objects.
        if (item.isCombo()) {
            ArrayList<CustomizationGroup> groups = item.getCustomizations().getOptions();
            for (CustomizationGroup group : groups) {
                long groupHash = group.hashCode();
                for (ItemDetail toppingItem : group.getItems()) {
                    // Example: item id "A1" in a group whose hashCode is 42 gives the key "A142".
                    String key = toppingItem.getItemId() + groupHash;
                    itemsByKey.put(key, toppingItem);
                }
            }
            ArrayList<CustomizationGroup> toppingGroups = item.getCustomizations().getOptions();
            for (CustomizationGroup group : toppingGroups) {
                ArrayList<String> ids = new ArrayList<>();
                for (ItemDetail toppingItem : group.getItems()) {
                    ids.add(toppingItem.getItemId());
                }
                long groupHash = group.hashCode();
                ArrayList<ItemDetail> dbItems = database.getItemsByIdList(ids, session.isConfigOrderTimeframe());
                if (dbItems != null) {
                    for (ItemDetail dbItem : dbItems) {
                        String key = dbItem.getItemId() + groupHash;
                        ItemDetail cachedItem = itemsByKey.get(key);
                        if (cachedItem != null) {
                            cachedItem.setActive(dbItem.getActive());
                            cachedItem.updateFrom(dbItem);
                            // When the state-change price equals ItemDetail.defaultValueTwo, the
                            // database take-away price replaces both the take-away and the OTS
                            // price.
                            if (cachedItem.getStateChangePrice() == ItemDetail.defaultValueTwo) {
                                double taPrice = dbItem.getTaPrice();
                                cachedItem.setTaPrice(taPrice);
                                cachedItem.setOtsPrice(taPrice);
                            }
                        }
                    }
                }
            }
            customizationGroups.addAll(toppingGroups);
        } else {
            ArrayList<CustomizationGroup> groups = item.getCustomizations().getOptions();
            for (int i = 0; i < groups.size(); ++i) {
                CustomizationGroup group = groups.get(i);
                ArrayList<ItemDetail> dbItems = database.getItemsByIdList(group.getItemIds(),
                        session.isConfigOrderTimeframe());
                long groupHash = group.hashCode();
                if (dbItems != null) {
                    for (ItemDetail dbItem : dbItems) {
                        String key = dbItem.getItemId() + groupHash;
                        itemsByKey.put(key, dbItem);
                    }
                    group.setItems(dbItems);
                    customizationGroups.add(group);
                }
            }
        }
        String itemPrice = CurrencyFormat.formatWithCurrency(item.getTakeAwayPriceBySource(orderType));
        // Virtual items get a label appended after the price in the header.
        if (item.isVirtualItem()) {
            itemPrice = TextJoiner.join(itemPrice, " ").append(activity.getString(R.string.virtual_item)).toString();
        }
        String headerText = item.getItemName() + " - " + itemPrice;
        this.headerText.setText(headerText);
        descriptionText.setText(item.getDescription());
        if (!TextUtils.isEmpty(item.getImagePathThumb())) {
            itemImage.setImageURI(item.getImagePathThumb());
        } else {
            itemImage.setActualImageResource(R.drawable.default_square);
        }
        PosHelper.setText(messageView, R.string.add);
        disableEditing(quantityInput);
        // With no description the toggle icon, text block and divider are all hidden.
        if (!TextUtils.isEmpty(item.getDescription())) {
            showMoreIcon.setVisibility(View.VISIBLE);
        } else {
            showMoreIcon.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            descriptionLine.setVisibility(View.GONE);
        }
        numberKeypad.setKeyListener(keyIndex -> showQuantityKeypad(ToppingNewFragment.this, keyIndex));
        // The scale button shows only when the settings report a configured scale.
        if (scaleWeightButton != null && session != null && session.getScale() != null) {
            scaleWeightButton.setVisibility(View.VISIBLE);
            scaleWeightButton.setOnClickListener(v -> showScaleConfirmDialog(ToppingNewFragment.this));
        } else if (scaleWeightButton != null) {
            scaleWeightButton.setVisibility(View.GONE);
        }
        headerIcon.setOnClickListener(view1 -> dismissDialog(false, false));
        downButton.setOnClickListener(view1 -> changeQuantity(false));
        upButton.setOnClickListener(view1 -> changeQuantity(true));
        // Tapping the quantity box toggles the on-screen keypad; opening it also hides the system
        // keyboard.
        quantityInput.setOnClickListener(view1 -> {
            if (keyboardPanel.getVisibility() == View.VISIBLE) {
                hideKeyboardPanel(ToppingNewFragment.this);
            } else {
                showKeyboardPanel(ToppingNewFragment.this);
                KeyboardUtils.hideKeyboard(activity, quantityInput);
            }
        });
        keyboardPanel.setOnClickListener(view1 -> hideKeyboard(ToppingNewFragment.this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        closeButton.setOnClickListener(view1 -> clearSearchText(ToppingNewFragment.this));
        showMoreIcon.setOnClickListener(view1 -> toggleDescription(ToppingNewFragment.this));
        sectionHeaders = new ArrayList<>();
        saleItems.clear();
        groups.clear();
        // Counts rows, not groups, so each Section records the flat position of its group's first
        // row; two groups of 3 and 2 rows give sections at 0 and 3.
        int sectionIndex = 0;
        for (CustomizationGroup group : customizationGroups) {
            ArrayList<SectionHeaderAdapter.Section> sections = sectionHeaders;
            String name = group.getName();
            String info = "";
            int min = group.getMinPermitted();
            int max = group.getMaxPermitted();
            // Builds the limit label: min 0 and max above 0 reads as choose max; min equal to max
            // as must choose; min below max as a range; min above 0 with max 0 as choose min. Both
            // zero, or min above a nonzero max, leaves it empty.
            if (min != 0 || max != 0) {
                if (min == 0 && max > 0) {
                    StringBuilder messageBuilder = new StringBuilder();
                    PosHelper.appendLabels(R.string.choose, R.string.max, " ", " ",
                            messageBuilder);
                    info = PosHelper.countText(max, R.string.item, " ",
                            messageBuilder);
                } else if (min > 0 && min == max) {
                    info = App.getInstance().getStringRes(R.string.must_choose)
                            + " " + min + " " +
                            App.getInstance().getStringRes(R.string.item);
                } else if (min > 0 && min < max) {
                    StringBuilder messageBuilder = new StringBuilder();
                    PosHelper.appendLabels(R.string.choose, R.string.from, " ", " ",
                            messageBuilder);
                    messageBuilder.append(min).append(" ");
                    messageBuilder.append(App.getInstance().getStringRes(R.string.to)).append(" ");
                    info = PosHelper.countText(max, R.string.item, " ",
                            messageBuilder);
                } else if (min > 0 && max == 0) {
                    StringBuilder messageBuilder = new StringBuilder();
                    PosHelper.appendLabels(R.string.choose, R.string.min, " ", " ",
                            messageBuilder);
                    info = PosHelper.countText(min, R.string.item, " ",
                            messageBuilder);
                }
            }
            sections.add(new SectionHeaderAdapter.Section(sectionIndex, name, info));
            // The choice carries the group's limits and name and collects this group's rows.
            CustomizationChoice choice = new CustomizationChoice();
            choice.setMinPermitted(group.getMinPermitted());
            choice.setMaxPermitted(group.getMaxPermitted());
            choice.setName(group.getName());
            ArrayList<ItemDetail> dbItems = group.getItems();
            // Same hash text used in itemsByKey keys, so hasSubChoices can rebuild a key from a
            // row's item id and hash group.
            String groupKey = "" + group.hashCode();
            groups.add(choice);
            for (ItemDetail dbItem : dbItems) {
                SaleTopping saleItem = ConverUtil.newSaleItem(dbItem, orderType);
                // Gives each row an id unique across the list by appending its flat position, for
                // example "X" at position 4 becomes "X_4".
                saleItem.setIdSaleDetail(saleItem.getIdSaleDetailOrEmpty() + "_" + sectionIndex);
                saleItem.setHashGroup(groupKey);
                saleItem.setIdGroupCus(group.getId());
                saleItems.add(saleItem);
                choice.getItems().add(saleItem);
                ++sectionIndex;
                // Registers the row under its hashCode so a tap on it can find this choice.
                groupByHash.put(saleItem.hashCode(), choice);
            }
            OutOfStockBussiness outOfStockBusiness = OutOfStockBussiness.getInstance(activity);
            int selectedCount = choice.getItems().size();
            // Auto-fill runs only for a group with rows whose min and max are both nonzero, equal,
            // and at least the row count.
            if (selectedCount != 0 && choice.getMaxPermitted() != 0 && choice.getMinPermitted() != 0) {
                if (choice.getMinPermitted() == choice.getMaxPermitted() && choice.getMaxPermitted() >= selectedCount) {
                    // Required group where item count equals max
                    if (selectedCount == choice.getMaxPermitted()) {
                        for (SaleTopping item : choice.getItems()) {
                            if (!hasSubChoices(item) && !outOfStockBusiness.isRestocked(item.getItemIdOrEmpty())) {
                                item.setQuantity(1);
                                item.setRawQuantity(item.getQuantity());
                                choice.selectItem(item);
                            }
                        }
                    } else if (selectedCount < choice.getMaxPermitted()) {
                        // Max divides evenly: each selectable row gets max divided by the row
                        // count, for example max 4 over 2 rows gives 2 each.
                        if (choice.getMaxPermitted() % selectedCount == 0) {
                            double equalQuantity = choice.getMaxPermitted() / selectedCount;
                            for (SaleTopping item : choice.getItems()) {
                                if (!hasSubChoices(item) && !outOfStockBusiness.isRestocked(item.getItemIdOrEmpty())) {
                                    item.setQuantity(equalQuantity);
                                    item.setRawQuantity(item.getQuantity());
                                }
                            }
                        } else {
                            // Uneven split: every row gets the integer quotient and the last row
                            // also takes the remainder; max 5 over 3 rows gives 1, 1 and 3.
                            double baseQuantity = choice.getMaxPermitted() / selectedCount;
                            double remainder = choice.getMaxPermitted() % selectedCount;
                            for (int i = 0; i < selectedCount; i++) {
                                SaleTopping item = choice.getItems().get(i);
                                if (hasSubChoices(item) ||
                                        outOfStockBusiness.isRestocked(item.getItemIdOrEmpty())) {
                                    continue;
                                }
                                item.setQuantity(baseQuantity);
                                item.setRawQuantity(item.getQuantity());
                                if (i == selectedCount - 1) {
                                    item.setQuantity(baseQuantity + remainder);
                                    item.setRawQuantity(item.getQuantity());
                                }
                            }
                        }
                    }
                }
                // Refreshes the cart from the auto-filled rows before the preset pass below.
                rebuildCart();
            }
            // Second pass copies a preset quantity from the group's item at the same index onto
            // the row, marking it selected so isQuantityFixed locks it; pairs stop at the shorter
            // list.
            OutOfStockBussiness stockBusiness = OutOfStockBussiness.getInstance(activity);
            ArrayList<SaleTopping> items = choice.getItems();
            for (int i = 0; i < items.size() && i < dbItems.size(); ++i) {
                SaleTopping item = items.get(i);
                if (hasSubChoices(item) || stockBusiness.isRestocked(item.getItemIdOrEmpty())) {
                    continue;
                }
                double quantity = dbItems.get(i).getQuantity();
                if (quantity > 0) {
                    item.setQuantity(quantity);
                    item.setRawQuantity(quantity);
                    item.setSelected(true);
                    choice.selectItem(item);
                }
            }
        }
        // Final cart, list and add-button refresh after every group has been processed.
        rebuildCart();
        setupToppingList();
        updateAddButtonState();
        // After 700 ms the soft keyboard is forced open and pointed at the quantity box, giving
        // the dialog time to appear.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            imm.showSoftInput(quantityInput, InputMethodManager.SHOW_IMPLICIT);
        }, 700);
    }

    public final boolean hasSubChoices(SaleTopping item) {
        // Uses the hash group set in onViewCreated; a row whose hash group was changed builds a
        // key that matches nothing and returns false.
        String key = item.getItemIdOrEmpty() + item.getHashGroupOrEmpty();
        ItemDetail cachedItem = itemsByKey.get(key);
        // True when the topping item has its own customization groups
        return cachedItem != null && cachedItem.getCustomizations() != null
                && cachedItem.getCustomizations().getOptions() != null;
    }

    public final void updateAddButtonState() {
        // Any single group failing isTotalValid disables the add button and dims it to 0.8 alpha.
        boolean hasMissingRequired = false;
        for (CustomizationChoice group : groups) {
            if (!group.isTotalValid()) {
                hasMissingRequired = true;
            }
        }
        if (hasMissingRequired) {
            messageView.setAlpha(0.8f);
            messageView.setEnabled(false);
        } else {
            messageView.setAlpha(1.0f);
            messageView.setEnabled(true);
        }
    }

    /**
     * Removes every cart entry with the row's item id and group id, whatever its note; i-- keeps
     * the index on the element that slid into the removed slot.
     */
    public final void removeFromCart(SaleTopping item) {
        for (int i = 0; i < cartItems.size(); i++) {
            SaleTopping cartItem = cartItems.get(i);
            if (cartItem.getItemIdOrEmpty().equals(item.getItemIdOrEmpty())
                    && cartItem.getIdGroupCusOrEmpty().equals(item.getIdGroupCusOrEmpty())) {
                cartItems.remove(i--);
            }
        }
    }

    /**
     * A note or the row's own customizations always start a separate cart entry; otherwise the
     * quantity merges into matching note-less entries of the same item and group.
     */
    public final void addOrMergeToCart(SaleTopping item, SaleDetail2 saleGroup) {
        if (!TextUtils.isEmpty(saleGroup.getNote()) || hasSubChoices(item)) {
            addNewCartItem(item, saleGroup);
            return;
        }
        for (SaleTopping cartItem : cartItems) {
            if (cartItem.getItemIdOrEmpty().equals(item.getItemIdOrEmpty())
                    && TextUtils.isEmpty(cartItem.getNote())
                    && cartItem.getIdGroupCusOrEmpty().equals(item.getIdGroupCusOrEmpty())) {
                // Adds the new quantity to every matching note-less entry; an entry of 2 plus an
                // added quantity of 3 becomes 5.
                for (SaleTopping sameItem : cartItems) {
                    if (sameItem.getItemIdOrEmpty().equals(item.getItemIdOrEmpty())
                            && TextUtils.isEmpty(sameItem.getNote())
                            && sameItem.getIdGroupCusOrEmpty().equals(item.getIdGroupCusOrEmpty())) {
                        double newQuantity = sameItem.getQuantity() + saleGroup.getQuantity();
                        sameItem.setQuantity(newQuantity);
                        sameItem.setRawQuantity(sameItem.getQuantity());
                    }
                }
                return;
            }
        }
        addNewCartItem(item, saleGroup);
    }

    public final void addNewCartItem(SaleTopping item, SaleDetail2 saleGroup) {
        // The cart entry is built from SaleCopyUtils.copySaleOrderTree(item) instead of adding the
        // row itself, then takes its quantity, note and sub-toppings from saleGroup.
        SaleTopping newItem = SaleCopyUtils.copySaleOrderTree(item);
        newItem.setSubToppings(saleGroup.getToppingsList());
        newItem.setQuantity(saleGroup.getQuantity());
        newItem.setRawQuantity(saleGroup.getQuantity());
        newItem.setNote(saleGroup.getNote());
        cartItems.add(newItem);
    }

    public final void setupToppingList() {
        // Row clicks go to ToppingNewItemListener; the section adapter wraps the row adapter to
        // insert group headers at the positions built in onViewCreated.
        toppingAdapter = new ItemToppingNewAdapter(activity, saleItems, new ToppingNewItemListener(this));

        SectionHeaderAdapter.Section[] allSections = new SectionHeaderAdapter.Section[sectionHeaders.size()];
        SectionHeaderAdapter headerAdapter = new SectionHeaderAdapter(getActivity(), R.layout.section_header_topping,
                R.id.name, toppingList, toppingAdapter);
        headerAdapter.setSections(sectionHeaders.toArray(allSections));
        toppingList.setAdapter(headerAdapter);
        toppingAdapter.notifyDataSetChanged();
    }


    public final void rebuildCart() {
        // Discards all current entries, including any with notes or sub-toppings, and rebuilds one
        // entry per row with a positive quantity.
        cartItems.clear();
        for (SaleTopping item : saleItems) {
            if (item.getQuantity() > 0) {
                SaleTopping newItem = SaleCopyUtils.copySaleOrderTree(item);
                cartItems.add(newItem);
            }
        }
        renderCart();
        updateAddButtonState();
    }

    public final void renderCart() {
        // Every entry gets a fresh holder each time; holder events go to ToppingNewListener.
        cartLayout.removeAllViews();
        for (int i = 0; i < cartItems.size(); i++) {
            ToppingHolder holder = new ToppingHolder(activity, new ToppingNewListener(this));
            holder.createView(inflater, null);
            holder.bind(cartItems.get(i));
            cartLayout.addView(holder.getView());
        }
    }

    public final void decreaseSelected(SaleTopping item) {
        for (SaleTopping selectedItem : saleItems) {
            if (item.getItemIdOrEmpty().equals(selectedItem.getItemIdOrEmpty())
                    && item.getIdGroupCusOrEmpty().equals(selectedItem.getIdGroupCusOrEmpty())) {
                // Subtracts the entry's quantity from matching rows and clamps at zero: a row of 3
                // minus an entry of 2 leaves 1, minus 5 leaves 0.
                double newQuantity = selectedItem.getQuantity() - item.getQuantity();
                if (newQuantity < 0) {
                    newQuantity = 0.0;
                }
                selectedItem.setQuantity(newQuantity);
            }
        }
        updateAddButtonState();
        toppingAdapter.notifyDataSetChanged();
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }

    public final void applySelection(CustomizationChoice group, SaleTopping item, SaleDetail2 saleGroup) {
        // When group.isRequired() is true the picked row is set to 1, the previous pick's cart
        // entries are removed, and the row becomes the group's choice before it goes into the
        // cart.
        if (group.isRequired()) {
            item.setQuantity(1.0);
            // The selection is cleared only when the picked row is not already the selected index.
            if (group.getItems().indexOf(item) != group.selectedIndex) {
                group.clearSelectedItem();
            }
            SaleTopping prevItem = group.choice;
            if (prevItem != null) {
                removeFromCart(prevItem);
            }
            group.selectItem(item);
            group.choice = item;
            addOrMergeToCart(item, saleGroup);
        } else {
            // Otherwise the cart gets the dialog's quantity and the row's count grows by the same
            // amount, for example 1 plus 2 gives 3.
            addOrMergeToCart(item, saleGroup);
            double newQuantity = item.getQuantity();
            item.setQuantity(newQuantity + saleGroup.getQuantity());
        }
    }

    /**
     * Matching here is by item id and group id of note-less entries, like addOrMergeToCart. A new
     * entry starts at 1.
     */
    public final void increaseCartItem(SaleTopping item) {
        for (SaleTopping cartItem : cartItems) {
            if (cartItem.getItemIdOrEmpty().equals(item.getItemIdOrEmpty())
                    && TextUtils.isEmpty(cartItem.getNote())
                    && cartItem.getIdGroupCusOrEmpty().equals(item.getIdGroupCusOrEmpty())) {
                // Each matching note-less entry grows by one, so an entry of 2 becomes 3.
                for (SaleTopping sameItem : cartItems) {
                    if (sameItem.getItemIdOrEmpty().equals(item.getItemIdOrEmpty())
                            && TextUtils.isEmpty(sameItem.getNote())
                            && sameItem.getIdGroupCusOrEmpty().equals(item.getIdGroupCusOrEmpty())) {
                        sameItem.setQuantity(sameItem.getQuantity() + 1);
                        sameItem.setRawQuantity(sameItem.getQuantity());
                    }
                }
                return;
            }
        }
        SaleTopping newItem = SaleCopyUtils.copySaleOrderTree(item);
        newItem.setQuantity(1.0);
        newItem.setRawQuantity(1.0);
        cartItems.add(newItem);
    }

    public final void changeQuantity(boolean isIncrement) {
        // Up adds 1 with no upper limit; down stops at 1, so a box showing 1 is left as it is.
        double currentQuantity = CurrencyFormat.parsePlainAmount(quantityInput.getText().toString());
        double newQuantity;
        if (isIncrement) {
            newQuantity = currentQuantity + 1.0;
        } else {
            if (currentQuantity <= 1) {
                return;
            }
            newQuantity = currentQuantity - 1.0;
        }
        quantityInput.setText(CurrencyFormat.toPlainNumber(newQuantity));
    }

    protected Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads searchText when it runs, so only the latest text is used; non-empty text
            // rebuilds a flat adapter over all rows and filters it.
            if (!searchText.isEmpty()) {
                getCloseButton(ToppingNewFragment.this).setVisibility(View.VISIBLE);
                setupSearchAdapter(ToppingNewFragment.this);
                ItemToppingNewAdapter adapter = getSearchAdapter(ToppingNewFragment.this);
                ArrayList<SaleTopping> items = getFilteredItems(ToppingNewFragment.this);
                adapter.new ItemToppingNewFilter(adapter, items).filter(searchText);
                getSearchAdapter(ToppingNewFragment.this).notifyDataSetChanged();
            } else {
                getCloseButton(ToppingNewFragment.this).setVisibility(View.GONE);
                getFilteredItems(ToppingNewFragment.this).clear();
                setupToppingList();
            }
        }
    };
    public String searchText = "";

    // Runs the search 700 ms after the last text change
    public final void scheduleSearch(String text) {
        // Cancelling the pending run means typing inside the 700 ms window produces one search for
        // the final text.
        handler.removeCallbacks(searchRunnable);
        searchText = text;
        handler.postDelayed(searchRunnable, 700);
    }

    public final boolean isQuantityFixed(SaleTopping item) {
        // Rows marked selected in the preset pass are locked; trying to change one shows a toast
        // and returns true. A null row is never locked.
        if (item != null && item.isSelected()) {
            ToastUtil.showToastText(getString(R.string.topping_quantity_fixed));
            return true;
        }
        return false;
    }

    public static void showQuantityKeypad(ToppingNewFragment fragment, int keyIndex) {
        // Keys are applied only while the quantity box is focusable.
        if (fragment.quantityInput.isFocusable()) {
            fragment.numberKeypad.applyKey(fragment.quantityInput, keyIndex);
        }
    }

    public static void hideKeyboard(ToppingNewFragment fragment) {
        KeyboardUtils.hideKeyboard(fragment.activity, fragment.quantityInput);
    }

    public static void hideKeyboardPanel(ToppingNewFragment fragment) {
        // The slide-out animation starts before the panel is set to GONE.
        Animation animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_out_top);
        fragment.keyboardPanel.startAnimation(animation);
        fragment.keyboardPanel.setVisibility(View.GONE);
    }

    public static void clearSearchText(ToppingNewFragment fragment) {
        // Emptying the box is an edit seen by the text watcher added in onViewCreated.
        fragment.searchInput.setText("");
    }

    public static void toggleDescription(ToppingNewFragment fragment) {
        // Flips the flag; the branch below then applies the new state.
        if (fragment.expanded) {
            fragment.expanded = false;
        } else {
            fragment.expanded = true;
        }
        if (fragment.expanded) {
            fragment.descriptionText.setSingleLine(false);
            fragment.showMoreIcon.setImageResource(R.drawable.up_des_topping);
            // Sizes are derived from the current measured size, so an 80-pixel image becomes 160
            // when expanded and returns to 80 when collapsed.
            fragment.itemImage.getLayoutParams().height = fragment.itemImage.getHeight() * 2;
            fragment.itemImage.getLayoutParams().width = fragment.itemImage.getWidth() * 2;
            fragment.itemImage.requestLayout();
        } else {
            fragment.descriptionText.setSingleLine(true);
            fragment.showMoreIcon.setImageResource(R.drawable.down_des_topping);
            fragment.itemImage.getLayoutParams().height = fragment.itemImage.getHeight() / 2;
            fragment.itemImage.getLayoutParams().width = fragment.itemImage.getWidth() / 2;
            fragment.itemImage.requestLayout();
        }

        // Resets the text so the single-line change takes effect on the same description.
        fragment.descriptionText.setText(fragment.item.getDescription());
    }

    public static void openSaleDetailDialog(ToppingNewFragment fragment, ItemDetail toppingParent, SaleTopping selectedSaleItem) {
        // Locked rows cannot be edited, and a row whose hashCode has no group entry is ignored.
        if (fragment.isQuantityFixed(selectedSaleItem)) {
            return;
        }
        CustomizationChoice group = fragment.groupByHash.get(selectedSaleItem.hashCode());
        if (group == null) {
            return;
        }

        // The callback passes 1 as its last argument, while openSubToppingDialog passes 0 for the
        // same callback type.
        DialogAddSaleDetailFragment dialog = DialogAddSaleDetailFragment.newInstance(toppingParent, group,
                fragment.orderType,
                new ToppingSelectCallback(fragment, group, selectedSaleItem, 1));
        dialog.show(fragment.activity.getSupportFragmentManager(), fragmentTag);
    }

    public static void openSubToppingDialog(ToppingNewFragment fragment, ItemDetail toppingParent, SaleTopping selectedSaleItem) {
        // Unlike openSaleDetailDialog, this path does not check isQuantityFixed.
        CustomizationChoice group = fragment.groupByHash.get(selectedSaleItem.hashCode());
        if (group == null) {
            return;
        }

        SubToppingNewFragment dialog = SubToppingNewFragment.newInstance(toppingParent, group, fragment.orderType,
                new ToppingSelectCallback(fragment, group, selectedSaleItem, 0));
        dialog.show(fragment.activity.getSupportFragmentManager(), fragmentTag);
    }

    public static void showScaleConfirmDialog(ToppingNewFragment fragment) {
        ScaleManager scaleManager = ScaleManager.peekInstance();
        // No scale manager or no weight reading yet gives a toast and no dialog.
        Double weight = scaleManager == null ? null : scaleManager.getLastWeight();
        if (weight == null) {
            ToastUtil.showToastText(fragment.getString(R.string.scale_no_weight_yet));
            return;
        }
        long time = scaleManager.getLastDataMs();
        // A missing or non-positive reading time falls back to now, so the message always shows a
        // time.
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        // Time is formatted with the US locale so the HH:mm:ss digits do not depend on the device
        // language.
        String timeText = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time));
        String weightText = CurrencyFormat.formatPlainValue(weight);
        String message = fragment.getString(R.string.scale_confirm_message_fmt, weightText, timeText);
        // The dialog receives the formatted weight separately from the message.
        ToppingConfirmDialog2 dialog = new ToppingConfirmDialog2(fragment, fragment.activity, message, weightText);
        dialog.setOkText(R.string.scale_confirm_apply);
        dialog.show();
    }

    public static void showPriceDialog(ToppingNewFragment fragment, SaleTopping item, String category) {
        ToppingInputDialog dialog = new ToppingInputDialog(fragment, fragment.activity, category,
                item.getQuantity(), item);
        // Locked rows open the input dialog in a locked state.
        dialog.setLocked(item.isSelected());
        dialog.show();
    }

    public static void applySelectionAndRefresh(ToppingNewFragment fragment, CustomizationChoice group,
                                                SaleTopping item, SaleDetail2 saleGroup) {
        // Applies the pick, then redraws the lists, the add-button state and the cart so they
        // match the new quantities.
        fragment.applySelection(group, item, saleGroup);
        fragment.toppingAdapter.notifyDataSetChanged();
        if (fragment.searchAdapter != null) {
            fragment.searchAdapter.notifyDataSetChanged();
        }
        fragment.updateAddButtonState();
        fragment.renderCart();
    }

    public static void applyChoiceAndRefresh(ToppingNewFragment fragment, CustomizationChoice group,
                                             SaleTopping item, SaleDetail2 saleGroup) {
        // Runs the same steps as applySelectionAndRefresh in the same order.
        fragment.applySelection(group, item, saleGroup);
        fragment.toppingAdapter.notifyDataSetChanged();
        if (fragment.searchAdapter != null) {
            fragment.searchAdapter.notifyDataSetChanged();
        }
        fragment.updateAddButtonState();

        fragment.renderCart();
    }

    public static void incrementItem(ToppingNewFragment fragment, SaleTopping item) {
        if (fragment.isQuantityFixed(item)) {
            return;
        }
        // Group totals are summed before the increment so the limit check below sees the current
        // amount.
        CustomizationChoice group = fragment.groupByHash.get(item.hashCode());
        if (group != null) {
            double totalQuantity = 0.0;
            for (SaleTopping selectedItem : group.getItems()) {
                totalQuantity += selectedItem.getQuantity();
            }
            // When the group reports isRequired(), the tapped row takes the selection and the
            // previous pick's cart entries are replaced.
            if (group.isRequired()) {
                group.clearSelectedItem();
                item.setQuantity(item.getQuantity() + 1.0);
                item.setRawQuantity(item.getQuantity());
                SaleTopping prevItem = group.choice;
                if (prevItem != null) {
                    fragment.removeFromCart(prevItem);
                }
                group.selectItem(item);
                group.choice = item;
                fragment.increaseCartItem(item);
            } else {
                // Otherwise the tap counts only when the new total passes isSelectionValid or
                // isWithinLimit; rows of 1 and 2 give a candidate total of 4 to check.
                totalQuantity += 1.0;
                if (group.isSelectionValid(totalQuantity) || group.isWithinLimit(totalQuantity)) {
                    item.setQuantity(item.getQuantity() + 1.0);
                    item.setRawQuantity(item.getQuantity());
                    fragment.increaseCartItem(item);
                }
            }
            // The cart is redrawn only when the row's group was found; the lists and button
            // refresh either way.
            fragment.renderCart();
        }

        fragment.toppingAdapter.notifyDataSetChanged();
        if (fragment.searchAdapter != null) {
            fragment.searchAdapter.notifyDataSetChanged();
        }
        fragment.updateAddButtonState();
    }

    public static void showKeyboardPanel(ToppingNewFragment fragment) {
        Animation animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_in_bottom);
        fragment.keyboardPanel.startAnimation(animation);
        fragment.keyboardPanel.setVisibility(View.VISIBLE);
    }

    public static void confirmQuantity(ToppingNewFragment fragment) {
        String quantityText = fragment.quantityInput.getText().toString();
        // With no listener or an empty box nothing is sent but the dialog still closes;
        // Double.parseDouble throws on text that is not a number.
        if (fragment.listener != null && !TextUtils.isEmpty(quantityText)) {
            double quantity = Double.parseDouble(quantityText);
            if (quantity > 0) {
                // A zero or negative quantity shows a toast and keeps the dialog open.
                SaleDetail2 saleGroup = ConverUtil.newSaleDetail(fragment.item, fragment.orderType);
                saleGroup.setQuantity(Double.parseDouble(quantityText));
                saleGroup.setNote(fragment.noteInput.getText().toString().trim());
                ArrayList<SaleTopping> toppings = saleGroup.getToppingsList();
                String groupId = "";
                // Combos get a package id from the item id and the sale line's hashCode, plus the
                // unit "CB" and the item's promotion id; the same package id is stamped on the
                // toppings below.
                if (fragment.item.isCombo()) {
                    String key = KeyboardUtils.generateId(fragment.item.getItemId(),
                            "" + saleGroup.hashCode());
                    groupId = key;
                    saleGroup.setPackageId(key);
                    saleGroup.setUnitId("CB");
                    saleGroup.setPromotionId(fragment.item.getPromotionId());
                }
                // Only cart entries with a positive quantity are sent; each gets the package id
                // (empty for non-combos) and the promotion id, and its hash group is cleared.
                for (SaleTopping item : fragment.cartItems) {
                    if (item.getQuantity() > 0) {
                        item.setQuantity(item.getQuantity());
                        item.setPackageId(groupId);
                        item.setPromotionId(fragment.item.getPromotionId());
                        item.setHashGroup(null);
                        toppings.add(item);
                        ArrayList<SaleTopping> subTopping = item.getSubToppings();
                        // Sub-toppings carry the same package and promotion ids as their parent
                        // entry.
                        for (SaleTopping subItem : subTopping) {
                            subItem.setPackageId(groupId);
                            subItem.setPromotionId(fragment.item.getPromotionId());
                        }
                    }
                }
                saleGroup.recalcToppingsQty();
                // A virtual item is not sent itself: each topping becomes its own sale line
                // carrying its sub-toppings. Both branches cast listener to OrderMenuSaleCallback,
                // the type newInstance takes.
                if (fragment.item.isVirtualItem()) {
                    for (SaleTopping item : saleGroup.getToppingsList()) {
                        SaleDetail2 newGroup = ConverUtil.toSaleDetail(item);
                        newGroup.getToppingsList().addAll(item.getSubToppings());
                        OrderMenuSaleCallback callback = (OrderMenuSaleCallback) fragment.listener;
                        OrderMenuChoice.onSaleLineReady(callback.choice, callback.view, newGroup);
                    }
                } else {
                    OrderMenuSaleCallback callback = (OrderMenuSaleCallback) fragment.listener;
                    OrderMenuChoice.onSaleLineReady(callback.choice, callback.view, saleGroup);
                }
            } else {
                ToastUtil.showToastResId(R.string.valid_quantity_copy_item);
                return;
            }
        }
        // Reached after a send, or when there was nothing to send.
        fragment.dismissDialog(false, false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar, popup animations, a translucent dark backdrop, and a touch outside cancels
        // the dialog.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void setItemQuantity(ToppingNewFragment fragment, SaleTopping item,
                                       double quantity, String note) {
        // The difference is computed before the entry changes; an entry going from 2 to 5 adds 3
        // to the matching rows.
        double oldQuantity = item.getQuantity();
        double diffQuantity = quantity - oldQuantity;
        // Zero or less removes the entry after subtracting its old quantity from the rows.
        if (quantity <= 0) {
            fragment.decreaseSelected(item);
            fragment.cartItems.remove(item);
        } else {
            item.setQuantity(quantity);
            item.setRawQuantity(quantity);
            item.setNote(note);

            for (final SaleTopping selectedItem : fragment.saleItems) {
                if (item.getItemIdOrEmpty().equals(selectedItem.getItemIdOrEmpty())&&item.getIdGroupCusOrEmpty().equals(selectedItem.getIdGroupCusOrEmpty())) {
                    double newQuantity = selectedItem.getQuantity() + diffQuantity;
                    // Rows never go below zero when the difference is negative.
                    if (newQuantity < 0) {
                        newQuantity = 0.0;
                    }
                    selectedItem.setQuantity(newQuantity);
                }
            }
        }
        fragment.updateAddButtonState();
        fragment.toppingAdapter.notifyDataSetChanged();
        if (fragment.searchAdapter != null) {
            fragment.searchAdapter.notifyDataSetChanged();
        }
        fragment.renderCart();
    }

    public static EditText getQuantityInput(ToppingNewFragment fragment) {
        return fragment.quantityInput;
    }

    public static ItemToppingNewAdapter getSearchAdapter(ToppingNewFragment fragment) {
        return fragment.searchAdapter;
    }

    /**
     * Exposes the live map, not a copy, as a raw type.
     */
    public static Map getItemsByKey(ToppingNewFragment fragment) {
        return fragment.itemsByKey;
    }

    public static View getCloseButton(ToppingNewFragment fragment) {
        return fragment.closeButton;
    }

    /**
     * Exposes the live cart list as a raw type; changes through it affect what confirmQuantity
     * sends.
     */
    public static ArrayList getCartItems(ToppingNewFragment fragment) {
        return fragment.cartItems;
    }

    public static void setupSearchAdapter(ToppingNewFragment fragment) {
        // Takes a fresh snapshot of all rows so the filter starts from the complete list each run.
        fragment.filteredItems.clear();
        fragment.filteredItems.addAll(fragment.saleItems);
        // Replaces the layout manager and shows a flat list without section headers; clicks go to
        // ToppingItemSelectListener.
        fragment.toppingList.setLayoutManager(new GridLayoutManager(fragment.activity, fragment.spanCount));
        fragment.searchAdapter = new ItemToppingNewAdapter(fragment.activity, fragment.filteredItems, new ToppingItemSelectListener(fragment));
        fragment.toppingList.setAdapter(fragment.searchAdapter);
        fragment.searchAdapter.notifyDataSetChanged();
    }

    public static ArrayList getFilteredItems(ToppingNewFragment fragment) {
        return fragment.filteredItems;
    }
}
