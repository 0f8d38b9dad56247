/*
 * Presents a full-screen dialog for choosing the toppings or combo parts of one item, then builds
 * a sale line from the choices and hands it to a callback. onViewCreated loads each customization
 * group's items from the item database, flattens them into one topping list with one section
 * header per group, and pre-fills quantities where a group's limits or stored quantities dictate
 * them. Taps, sub-topping dialogs, a debounced search and keypad or scale input change those
 * toppings, and each change re-checks every group's limits to enable or disable the add button.
 * confirmQuantity keeps only toppings with a positive quantity, attaches them to the sale line and
 * dismisses the dialog.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemToppingAdapter;
import com.norrevik.fabi.adapter.item.SectionHeaderAdapter;
import com.norrevik.fabi.app.App;
import app.config.PosSettings;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.eventbus.TimedAmountEvent;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.service.scale.ScaleManager;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import org.greenrobot.eventbus.Subscribe;
import text.TextJoiner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

/**
 * support select topping in case Item support combo or only topping
 */
public class ToppingFragment extends com.norrevik.fabi.fragment.dialog.BaseDialogFragment {
    protected static final String TAG = com.norrevik.fabi.fragment.order.base.ToppingFragment.class.getName();
    private ItemDetail item;
    /**
     * Groups shown as sections, in display order; filled by onViewCreated from either the combo's
     * own options or the database-loaded groups.
     */
    private final ArrayList<CustomizationGroup> selectedGroups = new ArrayList<>();
    /**
     * Keyed by item id joined to the group's hash code, so one item listed in two groups gets two
     * separate entries; isSelectionLocked looks toppings up here.
     */
    private final Map<String, ItemDetail> itemsByKey = new HashMap<>();
    private TextView headerText;
    private ImageView iconButton, showMoreButton;
    private TextView scaleWeightButton;
    private EditText quantityEditText;
    private View rootView, downButton, upButton;
    private View closeButton, keyboardLayout, descriptionLayout, descriptionDivider;
    private EditText noteEditText, searchEditText;
    private RecyclerView toppingRecycler;
    private ItemToppingAdapter searchAdapter, toppingAdapter;
    /**
     * toppingList is the flat list of every group's toppings in section order; its positions line
     * up with the section header offsets built in onViewCreated.
     */
    private ArrayList<SaleTopping> toppingList = new ArrayList<>(), pendingToppings = new ArrayList<>();
    /**
     * Copy of toppingList that the search filter narrows; cleared when the search text becomes
     * empty.
     */
    private ArrayList<SaleTopping> filteredList = new ArrayList<>();
    private SimpleDraweeView itemImage;
    private TextView descriptionText;
    private ArrayList<SectionHeaderAdapter.Section> sectionHeaders;
    /**
     * Grid columns for the topping list; onCreate raises it to 4 on larger layouts.
     */
    private int spanCount = 2;
    private String priceLevel = "";
    /**
     * Maps each topping's hash code to the group choice that owns it, so a tap on a topping can
     * find its group's limits.
     */
    private final Map<Integer, CustomizationChoice> selectionsByHash = new HashMap<>();
    /**
     * One choice per shown group, in the same order as sectionHeaders; updateConfirmButton checks
     * all of them.
     */
    private final ArrayList<CustomizationChoice> selectionList = new ArrayList<>();
    private SaleSelectedListener toppingCallback;
    private PosSettings posSettings;
    private ItemDao itemDatabase;
    private Handler handler;
    private boolean descriptionExpanded = false;
    private KeypadView keypadView;
    /**
     * Latest query, stored by scheduleSearch and read by searchRunnable when the delay ends.
     */
    public String searchText = "";
    /**
     * Runs 700 ms after the last search edit. Non-empty text swaps the grid to a search adapter
     * over a fresh copy of all toppings and filters it; empty text hides the close button and
     * restores the sectioned list.
     */
    protected Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (searchText.length() > 0) {
                getCloseButton(ToppingFragment.this).setVisibility(View.VISIBLE);
                setupSearchAdapter(ToppingFragment.this);
                ItemToppingAdapter adapter = getSearchAdapter(ToppingFragment.this);
                ArrayList<SaleTopping> list = getFilteredList(ToppingFragment.this);
                adapter.new ItemToppingFilter(adapter, list).filter(searchText);
                getSearchAdapter(ToppingFragment.this).notifyDataSetChanged();
            } else {
                getCloseButton(ToppingFragment.this).setVisibility(View.GONE);
                getFilteredList(ToppingFragment.this).clear();
                setupToppingList();
            }
        }
    };

    /**
     * check quantity can change
     */
    public final boolean isQuantityFixed(SaleTopping selection) {
        // A null or unselected topping may always be increased; a selected one is refused and the
        // user gets a toast, so callers must stop when this returns true.
        if (selection == null || !selection.isSelected()) {
            return false;
        }
        ToastUtil.showToastText(getString(R.string.topping_quantity_fixed));
        return true;
    }

    /**
     * selection locked if its customization group has sub-items
     */
    public final boolean isSelectionLocked(SaleTopping selection) {
        // The key must be built the same way as in onViewCreated: item id followed by the group
        // hash string stored on the topping.
        String key = selection.getItemIdOrEmpty() + selection.getHashGroupOrEmpty();
        ItemDetail parentItem = itemsByKey.get(key);
        // Locked means the topping's item has its own customization options, so its quantity is
        // left for the sub-topping dialog instead of being pre-filled.
        return parentItem != null
                && parentItem.getCustomizations() != null
                && parentItem.getCustomizations().getOptions() != null;
    }

    /**
     * messageView is the add button; it is dimmed to 0.8 alpha and disabled as soon as any group
     * fails isTotalValid, and enabled only when every group passes.
     */
    public final void updateConfirmButton() {
        for (CustomizationChoice group : selectionList) {
            if (!group.isTotalValid()) {
                messageView.setAlpha((float) 0.8);
                messageView.setEnabled(false);
                return;
            }
        }
        messageView.setAlpha(1);
        messageView.setEnabled(true);
    }

    /**
     * Builds a new topping adapter each call and wraps it in a section adapter so the group
     * headers sit above their toppings; the search runnable calls this again to leave search mode.
     */
    public final void setupToppingList() {
        toppingAdapter = new ItemToppingAdapter(activity, toppingList, new ToppingItemListener(this));

        // Sized array lets toArray fill it directly with the section headers.
        SectionHeaderAdapter.Section[] sectionArray = new SectionHeaderAdapter.Section[sectionHeaders.size()];

        SectionHeaderAdapter sectionedAdapter = new SectionHeaderAdapter(getActivity(),
                R.layout.section_header_topping, R.id.name, toppingRecycler, toppingAdapter);

        sectionedAdapter.setSections(sectionHeaders.toArray(sectionArray));

        toppingRecycler.setAdapter(sectionedAdapter);
        toppingAdapter.notifyDataSetChanged();

    }

    public ToppingFragment() {

    }

    /**
     * Values are set on the instance fields, not in arguments, so they are only present on this
     * instance and are not restored after recreation; onViewCreated dismisses when item is null.
     */
    public static ToppingFragment newInstance(ItemDetail item, String priceLevel, SaleSelectedListener callBack) {

        ToppingFragment dialog = new ToppingFragment();

        dialog.item = item;

        dialog.priceLevel = priceLevel;

        dialog.toppingCallback = callBack;

        return dialog;
    }

    /**
     * Steps the quantity field by one. Decreasing only happens when the value is above 1, so 1
     * stays 1, while 1.5 becomes 0.5 and 3 becomes 2.
     */
    public final void adjustQuantity(boolean increase) {
        double qty = CurrencyFormat.parsePlainAmount(quantityEditText.getText().toString());

        if (increase) {
            qty++;
        } else if (qty > 1) {
            qty--;
        } else {
            return;
        }
        quantityEditText.setText(CurrencyFormat.toPlainNumber(qty));
    }


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Database and settings are fetched here because onViewCreated needs both before it can
        // load group items.
        itemDatabase = ItemDao.getInstance(activity);

        posSettings = PosHelper.settings();

        // Four columns unless the device is a POS mini or a type-two device using the phone UI,
        // which keep two.
        if (!posSettings.isPosMini() && !(posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())) {
            spanCount = 4;
        }

        // Created on the thread running onCreate, so the delayed search runs on the UI thread and
        // may touch views.
        handler = new Handler();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Any instance subscribed to the bus dismisses itself on this action, so posting it before
        // inflating closes other such dialogs that are still listening.
        AppEvents.postDialog("SING_LEDIALOG_EDIT");
        // The phone layout is used on POS mini devices; both layouts must provide every id looked
        // up below, except the scale button, which is null-checked later.
        rootView = inflater.inflate(posSettings.isPosMini() ? R.layout.fragment_topping_des_phone:R.layout.fragment_topping_des, null);
        headerText = rootView.findViewById(R.id.header_text);

        iconButton = rootView.findViewById(R.id.btn_icon1);

        messageView = rootView.findViewById(R.id.setting_more);
        toppingRecycler = rootView.findViewById(R.id.list_topping);
        // The grid is set up here with the column count chosen in onCreate; setupSearchAdapter
        // replaces the layout manager when search starts.
        toppingRecycler.setLayoutManager(new GridLayoutManager(activity, spanCount));

        upButton = rootView.findViewById(R.id.up);

        downButton = rootView.findViewById(R.id.down);

        quantityEditText = rootView.findViewById(R.id.quantity);

        quantityEditText.post(new ToppingRunnable(this,1));

        messageView.setOnClickListener(new ToppingClickListener(this,8));

        // contentView and messageView are fields of the base dialog class, which uses them beyond
        // this method.
        contentView = rootView.findViewById(R.id.parent);

        noteEditText = rootView.findViewById(R.id.note);

        noteEditText.clearFocus();

        keyboardLayout = rootView.findViewById(R.id.layout_keybroad);

        keypadView = new KeypadView(rootView.findViewById(R.id.number_keyboard));

        searchEditText = rootView.findViewById(R.id.text_search);
        closeButton = rootView.findViewById(R.id.close);
        itemImage = rootView.findViewById(R.id.image);
        showMoreButton = rootView.findViewById(R.id.showmore_des);
        descriptionText = rootView.findViewById(R.id.des);
        descriptionLayout = rootView.findViewById(R.id.layout_des);
        descriptionDivider = rootView.findViewById(R.id.line_des);
        scaleWeightButton = rootView.findViewById(R.id.btn_get_scale_weight);

        hookTouchListeners(contentView);

        return rootView;

    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        // Keyboard is hidden and the bus subscription dropped on every dismissal; an error from
        // unregistering is swallowed so the dismissal always completes.
        super.onDismiss(dialog);

        KeyboardUtils.hideKeyboard(activity, rootView);

        try {

            EventBusUtils.unregisterSubscriber(this);

        } catch (Exception e) {
        }

    }

    // ========================== EVENT ==========================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSingleDialog(ActionMessageEvent event) {

        // Matches the action posted from onCreateView, closing this dialog when another one opens.
        if ("SING_LEDIALOG_EDIT".equals(event.getAction())) {

            dismissDialog(false,false);

        }

    }

    // Show the latest scale weight in the quantity field.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScaleReading(TimedAmountEvent event) {
        // Readings can arrive before the view exists or after it is gone, so a missing field or
        // event is ignored.
        if (quantityEditText == null || event == null) return;
        String text = CurrencyFormat.formatPlainValue(event.getAmount());
        quantityEditText.setText(text);
        // Moves the cursor to the end so keypad input continues after the weight.
        quantityEditText.setSelection(quantityEditText.getText().length());
    }

    @Override
    public final void onStart() {

        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {

            int width = ViewGroup.LayoutParams.MATCH_PARENT;

            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            // Stretches the dialog window to the full screen once the dialog is attached.
            dialog.getWindow().setLayout(width, height);

        }

    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Without an item, for example after the fragment was recreated, there is nothing to show,
        // so the dialog closes at once.
        if (item == null) {

            dismissDialog(false,false);

            return;
        }

        selectedGroups.clear();
        itemsByKey.clear();
        // Combo items keep their own option groups and only refresh the child records from the
        // database; other items replace each group's items with database results.
        if (item.isCombo()) {

            // First pass maps every child item of every group, so the second pass can find the
            // exact object that the group still holds.
            for (CustomizationGroup group : item.getCustomizations().getOptions()) {
                long groupHash = group.hashCode();
                for (ItemBase childItem : group.getItems()) {
                    String key = childItem.getItemId() + groupHash;
                    itemsByKey.put(key, (ItemDetail) childItem);
                }
            }

            for (CustomizationGroup group : item.getCustomizations().getOptions()) {
                ArrayList<String> itemIds = new ArrayList<>();
                for (ItemDetail categoryItem : group.getItems()) {
                    itemIds.add(categoryItem.getItemId());
                }

                long groupHash = group.hashCode();
                // Database copies supply current fields; they are merged into the group's own
                // objects instead of replacing them.
                ArrayList<ItemDetail> dbItems = itemDatabase.getItemsByIdList(itemIds, posSettings.isConfigOrderTimeframe());
                if (dbItems != null) {
                    for (ItemDetail dbItem : dbItems) {
                        String key = dbItem.getItemId() + groupHash;
                        ItemDetail target = itemsByKey.get(key);
                        if (target != null) {
                            target.setEatWith(dbItem.getEatWith());
                            target.updateFrom(dbItem);
                            // When the item's price-change state equals
                            // ItemDetail.defaultValueTwo, both prices on the group item are taken
                            // from the database take-away price.
                            if (target.getStateChangePrice() == ItemDetail.defaultValueTwo) {
                                target.setTaPrice(dbItem.getTaPrice());
                                target.setOtsPrice(dbItem.getTaPrice());
                            }
                        }
                    }
                }
            }
            selectedGroups.addAll(item.getCustomizations().getOptions());

        } else {

            // Non-combo branch: a group whose database lookup returns null is left out of
            // selectedGroups, so it gets no section and no toppings.
            for (int i = 0; i < item.getCustomizations().getOptions().size(); i++) {

                CustomizationGroup group = item.getCustomizations().getOptions().get(i);

                ArrayList<String> itemIds = group.getItemIds();
                boolean configOrder = posSettings.isConfigOrderTimeframe();
                ArrayList<ItemDetail> items = itemDatabase.getItemsByIdList(itemIds, configOrder);

                long groupHash = group.hashCode();
                if (items != null) {
                    for (ItemBase childItem : items) {
                        String key = childItem.getItemId() + groupHash;
                        itemsByKey.put(key, (ItemDetail) childItem);
                    }
                    group.setItems(items);
                    App.getInstance().getGson().toJson(group);
                    selectedGroups.add(group);
                }
            }
        }

        // Header reads as name, dash and take-away price for the current price level, with the
        // virtual-item label added after the price when it applies.
        String priceText = CurrencyFormat.formatWithCurrency(item.getTakeAwayPriceBySource(priceLevel));
        if (item.isVirtualItem()) {
            priceText = TextJoiner.join(priceText, " ").append(activity.getString(R.string.virtual_item)).toString();
        }
        headerText.setText(item.getItemName() + " - " + priceText);

        descriptionText.setText(item.getDescription());

        if (!TextUtils.isEmpty(item.getImagePathThumb())) {
            itemImage.setImageURI(item.getImagePathThumb());
        } else {
            itemImage.setActualImageResource(R.drawable.default_square);
        }
        // Without a description the expand button, text block and divider are hidden; otherwise
        // the block stays and the button can toggle it.
        if ((!TextUtils.isEmpty(item.getDescription()))) {
            showMoreButton.setVisibility(View.VISIBLE);
        } else {
            showMoreButton.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            descriptionDivider.setVisibility(View.GONE);

        }

        PosHelper.setText(messageView, R.string.add);

        disableEditing(quantityEditText);

        keypadView.setKeyListener(new IndexCallbackDispatcher(this,6));

        // The keypad's decimal point key is shown only when decimal keyboard input is enabled in
        // the POS config.
        if (App.getInstance().getPosConfig().getSettings().isEnableKeyboardDecimal()) {
            keypadView.setDotVisible(true);
        } else {
            keypadView.setDotVisible(false);
        }

        // The scale button appears only when settings name a scale; the layout may not contain the
        // button at all, hence the null check.
        if (scaleWeightButton != null) {
            if (posSettings != null && posSettings.getScale() != null) {
                scaleWeightButton.setVisibility(View.VISIBLE);
                scaleWeightButton.setOnClickListener(new ToppingClickListener(this,0));
            } else {
                scaleWeightButton.setVisibility(View.GONE);
            }
        }

        iconButton.setOnClickListener(new ToppingClickListener(this,1));

        downButton.setOnClickListener(new ToppingClickListener(this,2));

        upButton.setOnClickListener(new ToppingClickListener(this,3));

        quantityEditText.setOnClickListener(new ToppingClickListener(this,4));

        keyboardLayout.setOnClickListener(new ToppingClickListener(this,5));

        searchEditText.addTextChangedListener(new ToppingTextWatcher(this));

        closeButton.setOnClickListener(new ToppingClickListener(this,6));

        showMoreButton.setOnClickListener(new ToppingClickListener(this,7));

        // Rebuilt on every view creation so the headers, flat list and group choices start empty
        // and are filled together in one pass.
        sectionHeaders = new ArrayList<>();

        toppingList.clear();
        selectionList.clear();
        // Counts toppings across all groups, not groups, so each header's position is the flat
        // index of its group's first topping; groups of 3 and 2 toppings give headers at 0 and 3.
        int index = 0;
        for (CustomizationGroup group : selectedGroups) {
            SectionHeaderAdapter.Section header;

            String message = "";
            int min = group.getMinPermitted();
            int max = group.getMaxPermitted();
            // Header hint by limits: min 0 and max 3 gives choose-max text with 3; min 2 and max 2
            // gives must-choose 2; min 1 and max 3 gives choose from 1 to 3; min 2 and max 0 gives
            // choose-min 2. Both zero, or min above a nonzero max, leaves the hint empty.
            if (!(min == 0 && max == 0)) {

                if (min == 0 && max > 0) {
                    // Select 0 to x
                    StringBuilder builder = new StringBuilder();
                    PosHelper.appendLabels(R.string.choose, R.string.max, " ", " ", builder);
                    message = PosHelper.countText(max, R.string.item, " ", builder);
                    // Select exactly x
                } else if (min > 0 && min == max) {

                    message = App.getInstance().getStringRes(R.string.must_choose) + " " + min + " " + App.getInstance().getStringRes(R.string.item);
                    // Select x to y
                } else if (min > 0 && min < max) {

                    StringBuilder builder = new StringBuilder();
                    PosHelper.appendLabels(R.string.choose, R.string.from, " ", " ", builder);
                    message = PosHelper.countText(max, R.string.item, " ",
                            builder.append(min).append(" ").append(App.getInstance().getStringRes(R.string.to)).append(" "));

                    // Select at least x
                } else if (min > 0 && max == 0) {

                    StringBuilder builder = new StringBuilder();
                    PosHelper.appendLabels(R.string.choose, R.string.min, " ", " ", builder);
                    message = PosHelper.countText(min, R.string.item, " ", builder);
                }

            }

            header = new SectionHeaderAdapter.Section(index, group.getName(), message);
            sectionHeaders.add(header);
            // The choice copies the group's limits and collects its toppings; the same SaleTopping
            // objects are shared with toppingList, so changes through either show in both.
            CustomizationChoice selection = new CustomizationChoice();
            selection.setMinPermitted(group.getMinPermitted());
            selection.setMaxPermitted(group.getMaxPermitted());
            selection.setName(group.getName());
            ArrayList<ItemDetail> originChoices = group.getItems();

            String groupHash = "" + group.hashCode();
            selectionList.add(selection);
            for (ItemDetail originItem : originChoices) {
                    SaleTopping topping = ConverUtil.newSaleItem((ItemDetail) originItem, priceLevel);
                // The running index suffix keeps sale detail ids distinct when one item appears
                // more than once in the flat list.
                topping.setIdSaleDetail(topping.getIdSaleDetailOrEmpty()+"_"+index);
                // The group hash stored here is what isSelectionLocked joins with the item id to
                // find the item in itemsByKey.
                topping.setHashGroup(groupHash);
                topping.setIdGroupCus(group.getId());

                toppingList.add(topping);
                selection.getItems().add(topping);
                index++;
                selectionsByHash.put(topping.hashCode(), selection);
            }

            OutOfStockBussiness outOfStock = OutOfStockBussiness.getInstance(activity);
            int totalChoice = selection.getItems().size();
            // Auto-fill only for groups whose min equals max, both nonzero, and at least as many
            // as there are toppings. With max equal to the topping count each topping gets 1 and
            // is selected; with more, max is shared out, remainder going to the last topping.
            if (totalChoice != 0 && selection.getMaxPermitted() != 0 && selection.getMinPermitted() != 0) {
                if (selection.getMinPermitted() == selection.getMaxPermitted()) {
                    if (selection.getMaxPermitted() >= totalChoice) {
                        if (totalChoice == selection.getMaxPermitted()) {
                            for (SaleTopping saleTopping : selection.getItems()) {
                                if (isSelectionLocked(saleTopping)) {
                                    continue;
                                }
                                if (outOfStock.isRestocked(saleTopping.getItemIdOrEmpty())) {
                                    continue;
                                }
                                saleTopping.setQuantity(1);
                                saleTopping.setRawQuantity(saleTopping.getQuantity());
                                // Only this equal-count case calls selectItem; the spread-out
                                // cases below set quantities without selecting.
                                selection.selectItem(saleTopping);
                            }
                        } else if (totalChoice < selection.getMaxPermitted()) {
                            // Even split: max 6 over 3 toppings gives each topping 2.
                            if (selection.getMaxPermitted() % totalChoice == 0) {
                                int xQuantity = selection.getMaxPermitted() / totalChoice;
                                for (SaleTopping saleTopping : selection.getItems()) {
                                    if (isSelectionLocked(saleTopping)) {
                                        continue;
                                    }
                                    if (outOfStock.isRestocked(saleTopping.getItemIdOrEmpty())) {
                                        continue;
                                    }
                                    saleTopping.setQuantity(xQuantity);
                                    saleTopping.setRawQuantity(saleTopping.getQuantity());

                                }
                            } else {
                                // Uneven split: max 5 over 3 toppings gives 1 each and the last
                                // one 1 + 2 = 3; if the last topping is skipped as locked or by
                                // isRestocked, the remainder is not given to any topping.
                                int xQuantity = selection.getMaxPermitted() / totalChoice;
                                int xQuantity_lastItem = selection.getMaxPermitted() % totalChoice;
                                for (int i = 0; i < totalChoice; i++) {
                                    SaleTopping saleTopping = selection.getItems().get(i);
                                    if (isSelectionLocked(saleTopping)) {
                                        continue;
                                    }
                                    if (outOfStock.isRestocked(saleTopping.getItemIdOrEmpty())) {
                                        continue;
                                    }
                                    saleTopping.setQuantity(xQuantity);
                                    saleTopping.setRawQuantity(saleTopping.getQuantity());
                                    if (i == totalChoice - 1) {
                                        saleTopping.setQuantity(xQuantity + xQuantity_lastItem);
                                        saleTopping.setRawQuantity(saleTopping.getQuantity());
                                    }
                                }
                            }

                        }
                    }
                }
            }

            OutOfStockBussiness outOfStockBussiness = OutOfStockBussiness.getInstance(activity);
            // Quantities stored on the group's original items win over the auto-fill: any positive
            // stored quantity is applied and the topping selected, matching toppings to originals
            // by position.
            ArrayList<SaleTopping> desiredList = selection.getItems();
            // Bounded by both lists so a size difference between the toppings and the original
            // items cannot index past either.
            for (int j = 0; j < desiredList.size() && j < originChoices.size(); j++) {

                SaleTopping saleTopping = desiredList.get(j);
                if (isSelectionLocked(saleTopping)) {
                    continue;
                }
                if (outOfStockBussiness.isRestocked(saleTopping.getItemIdOrEmpty())) {
                    continue;
                }

                double quantity = originChoices.get(j).getQuantity();
                if (quantity > 0) {
                    saleTopping.setQuantity(quantity);
                    saleTopping.setRawQuantity(quantity);
                    saleTopping.setSelected(true);
                    selection.selectItem(saleTopping);
                }
            }
        }
        // Runs after every group is built, since the section adapter needs the complete headers
        // and flat list, and the button state needs every choice.
        setupToppingList();
        updateConfirmButton();

        new Handler().postDelayed(new ToppingRunnable(this,0), 700);
    }

    /**
     * show popup pick subtopping
     */
    public static void showSubTopping(ToppingFragment fragment, final ItemDetail parentItem,
                                      final SaleTopping topping) {

        // A topping not found in selectionsByHash opens nothing; the lookup relies on the
        // topping's hash code staying the same since onViewCreated.
        CustomizationChoice selection = fragment.selectionsByHash.get(topping.hashCode());
        if (selection == null) return;

        // The sub-topping dialog gets the parent item and the group's choice; its result is
        // written back onto this topping by updateToppingSelection.
        SubToppingFragment.newInstance(parentItem, selection, fragment.priceLevel,
                saleDetail -> updateToppingSelection(fragment, topping, selection, saleDetail))
                .show(fragment.activity.getSupportFragmentManager(), TAG);

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // No title bar, the popup animation for enter and exit, a translucent dark backdrop, and
        // tapping outside cancels.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));

        dialog.setCanceledOnTouchOutside(true);

        return dialog;

    }


    public static void increaseQuantity(ToppingFragment fragment, final SaleTopping topping) {
        // A selected topping cannot be increased here; the toast comes from isQuantityFixed.
        if (fragment.isQuantityFixed(topping)) {
            return;
        }
        CustomizationChoice selection = fragment.selectionsByHash.get(topping.hashCode());
        Objects.toString(selection);
        if (selection != null) {
            double total = 0;
            // Current group total, e.g. quantities 1, 0 and 2 give 3, so the check below tests 4.
            for (SaleTopping saleItem : selection.getItems()) {
                total += saleItem.getQuantity();
            }

            // Required groups behave like a single pick: the previous selection is cleared before
            // this topping is increased and selected.
            if (selection.isRequired()) {
                selection.clearSelectedItem();
                topping.setQuantity(topping.getQuantity() + 1);
                topping.setRawQuantity(topping.getQuantity());
                selection.selectItem(topping);
            } else {
                total++;
                // Non-required groups accept the extra unit when the new total passes either
                // isSelectionValid or isWithinLimit; otherwise the tap changes nothing.
                if (selection.isSelectionValid(total)
                        || selection.isWithinLimit(total)) {
                    topping.setQuantity(topping.getQuantity() + 1);
                    topping.setRawQuantity(topping.getQuantity());
                }
            }

        }

        // Both adapters share the same topping objects, so the search list is refreshed too when
        // it exists.
        fragment.toppingAdapter.notifyDataSetChanged();

        if (fragment.searchAdapter != null) {
            fragment.searchAdapter.notifyDataSetChanged();
        }
        fragment.updateConfirmButton();


    }

    public static void confirmScaleWeight(ToppingFragment fragment) {
        // peekInstance may return null when no scale manager exists, which is handled like having
        // no reading yet.
        ScaleManager sm = ScaleManager.peekInstance();
        Double weight = (sm == null) ? null : sm.getLastWeight();
        if (weight == null) {
            ToastUtil.showToastText(fragment.getString(R.string.scale_no_weight_yet));
            return;
        }
        long ts = sm.getLastDataMs();
        // A missing or non-positive reading time falls back to now so the prompt always shows a
        // time.
        if (ts <= 0) ts = System.currentTimeMillis();
        // Locale.US keeps the time digits and separators the same on every device locale.
        String hhmm = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(ts));
        String plain = CurrencyFormat.formatPlainValue(weight);
        String prompt = fragment.getString(R.string.scale_confirm_message_fmt, plain, hhmm);
        // The confirm dialog gets the formatted weight as well as the prompt, to apply it when
        // confirmed.
        ToppingConfirmDialog confirmDialog = new ToppingConfirmDialog(fragment, fragment.activity, prompt, plain);
        confirmDialog.setOkText(R.string.scale_confirm_apply);
        confirmDialog.show();
    }

    public static void hideKeyboard(ToppingFragment fragment) {
        KeyboardUtils.hideKeyboard(fragment.activity, fragment.quantityEditText);
    }


    public static void hideKeyboardLayout(ToppingFragment fragment) {
        // The slide animation starts before the view is hidden so the exit plays.
        Animation animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_out_top);
        fragment.keyboardLayout.startAnimation(animation);
        fragment.keyboardLayout.setVisibility(View.GONE);
    }

    public static void toggleDescription(ToppingFragment fragment) {
        if (fragment.descriptionExpanded) {
            fragment.descriptionExpanded = false;
        } else {
            fragment.descriptionExpanded = true;
        }
        if (fragment.descriptionExpanded) {
            fragment.descriptionText.setSingleLine(false);
            fragment.showMoreButton.setImageResource(R.drawable.up_des_topping);
            // Size is taken from the image's current measured size: 80 px becomes 160 when
            // expanding and returns to 80 when collapsing, so repeated toggles keep the two sizes.
            fragment.itemImage.getLayoutParams().height = fragment.itemImage.getHeight() * 2;
            fragment.itemImage.getLayoutParams().width = fragment.itemImage.getWidth() * 2;
            fragment.itemImage.requestLayout();
        } else {
            fragment.descriptionText.setSingleLine(true);
            fragment.showMoreButton.setImageResource(R.drawable.down_des_topping);
            fragment.itemImage.getLayoutParams().height = fragment.itemImage.getHeight() / 2;
            fragment.itemImage.getLayoutParams().width = fragment.itemImage.getWidth() / 2;
            fragment.itemImage.requestLayout();
        }
        // Text is set again after switching single-line mode so the change is laid out with the
        // full description.
        fragment.descriptionText.setText(fragment.item.getDescription());

    }

    public static void applyKeyboardKey(ToppingFragment fragment, int key) {
        // Keypad presses only reach the quantity field while it is focusable.
        if (fragment.quantityEditText.isFocusable()) {
            fragment.keypadView.applyKey(fragment.quantityEditText, key);
        }
    }

    public static void confirmQuantity(ToppingFragment fragment) {
        String text = fragment.quantityEditText.getText().toString();
        // With no callback or an empty field no sale is made, yet the dialog still closes below.
        if (fragment.toppingCallback != null && !TextUtils.isEmpty(text)) {
            double quantity = Double.parseDouble(text);
            // Written as not greater than zero so zero, negatives and NaN are all refused; this
            // path returns without closing the dialog.
            if (!(quantity > 0)) {
                ToastUtil.showToastResId(R.string.valid_quantity_copy_item);
                return;
            }
            SaleDetail2 saleOrder = ConverUtil.newSaleDetail(fragment.item, fragment.priceLevel);
            saleOrder.setQuantity(quantity);
            saleOrder.setNote(fragment.noteEditText.getText().toString().trim());
            ArrayList<SaleTopping> groupTopping = saleOrder.getToppingsList();
            String idPackage = "";
            // Combo sales get a package id made from the item id and the new sale's hash code,
            // unit CB and the item's promotion id; the same package id is stamped on every chosen
            // part below.
            if (fragment.item.isCombo()) {
                idPackage = KeyboardUtils.generateId(fragment.item.getItemId(), "" + saleOrder.hashCode());

                saleOrder.setPackageId(idPackage);
                saleOrder.setUnitId("CB");
                saleOrder.setPromotionId(fragment.item.getPromotionId());
            }

            // Only toppings with a positive quantity are attached; their group hash is cleared
            // because it only served to tell groups apart in this dialog.
            for (SaleTopping selectedSub : fragment.toppingList) {

                double topping_quantity = selectedSub.getQuantity();
                if (topping_quantity > 0) {
                    selectedSub.setQuantity(selectedSub.getQuantity());
                    selectedSub.setPackageId(idPackage);
                    selectedSub.setPromotionId(fragment.item.getPromotionId());
                    selectedSub.setHashGroup(null);
                    groupTopping.add(selectedSub);
                    for (SaleDetail subSale : selectedSub.getSubToppings()) {
                        subSale.setPackageId(idPackage);
                        subSale.setPromotionId(fragment.item.getPromotionId());
                    }
                }

            }

            // Called after all toppings are attached so it sees the full list.
            saleOrder.recalcToppingsQty();

            // A virtual item is not sold itself: each attached topping becomes its own sale line,
            // with its sub-toppings, and goes to the callback separately.
            if (fragment.item.isVirtualItem()) {
                for (SaleTopping selectedSub : saleOrder.getToppingsList()) {
                    SaleDetail2 saleOrder2 = ConverUtil.toSaleDetail(selectedSub);
                    saleOrder2.getToppingsList().addAll(selectedSub.getSubToppings());
                    fragment.toppingCallback.onSaleSelected(saleOrder2);
                }
            } else {
                fragment.toppingCallback.onSaleSelected(saleOrder);
            }
        }

        fragment.dismissDialog(false, false);
    }

    public static void clearSearch(ToppingFragment fragment) {
        fragment.searchEditText.setText("");
    }

    public static void updateToppingSelection(ToppingFragment fragment, SaleTopping topping, CustomizationChoice selection , SaleDetail2 value) {
        // Copies the sub-topping dialog's result onto the topping: chosen sub-toppings, quantity
        // and note.
        topping.setSubToppings(value.getToppingsList());
        topping.setQuantity(value.getQuantity());
        topping.setRawQuantity(value.getQuantity());
        topping.setNote(value.getNote());
        // In a required group a different topping replaces the current pick, while choosing the
        // already selected topping keeps it selected without clearing.
        if (selection.isRequired()){
            if (selection.getItems().indexOf(topping) != selection.selectedIndex){
                selection.clearSelectedItem();
            }
            selection.selectItem(topping);
        }
        // Runs after the quantity is set so the sub-toppings follow the new value.
        topping.applyQuantityToSubs();
        fragment.toppingAdapter.notifyDataSetChanged();
        if (fragment.searchAdapter != null) {
            fragment.searchAdapter.notifyDataSetChanged();
        }
        fragment.updateConfirmButton();
        value.getToppingsList().size();
    }

    public static void showKeyboardLayout(ToppingFragment fragment) {
        Animation animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_in_bottom);
        fragment.keyboardLayout.startAnimation(animation);
        fragment.keyboardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Debounces search: each edit cancels the pending run and restarts the 700 ms delay, so typing
     * ch then che within that time searches once, for che.
     */
    public final void scheduleSearch(String query) {
        handler.removeCallbacks(searchRunnable);
        searchText = query;
        handler.postDelayed(searchRunnable, 700);
    }


    public static EditText getQuantityEditText(ToppingFragment fragment) {
        return fragment.quantityEditText;
    }

    public static View getCloseButton(ToppingFragment fragment) {
        return fragment.closeButton;
    }

    public static ItemToppingAdapter getToppingAdapter(ToppingFragment fragment) {
        return fragment.toppingAdapter;
    }

    /**
     * Search results use a flat grid without section headers, over a copy of every topping that
     * the filter then narrows.
     */
    public static void setupSearchAdapter(ToppingFragment fragment) {
        fragment.filteredList.clear();
        fragment.filteredList.addAll(fragment.toppingList);
        fragment.toppingRecycler.setLayoutManager(new GridLayoutManager(fragment.activity, fragment.spanCount));
        fragment.searchAdapter = new ItemToppingAdapter(fragment.activity, fragment.filteredList, new ToppingItemCallback(fragment));
        fragment.toppingRecycler.setAdapter(fragment.searchAdapter);
        fragment.searchAdapter.notifyDataSetChanged();
    }

    public static ArrayList<SaleTopping> getFilteredList(ToppingFragment fragment) {
        return fragment.filteredList;
    }

    public static ItemToppingAdapter getSearchAdapter(ToppingFragment fragment) {
        return fragment.searchAdapter;
    }

    /**
     * Returns the live map, not a copy, so callers see and share the entries built in
     * onViewCreated.
     */
    public static Map<String, ItemDetail> getItemsByKey(ToppingFragment fragment) {
        return fragment.itemsByKey;
    }
}
