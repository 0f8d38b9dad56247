/*
 * Lets the user edit the toppings of an existing order line. It loads the line's item, shows every
 * customization group's options as a sectioned grid, keeps a cart strip of the chosen toppings,
 * and on save hands a rebuilt line back through DialogEditSaleDetailFragment. Grid rows live in
 * allItems, and each row finds its group's CustomizationChoice through customizationByHash; cart
 * entries live in selectedDetails. Adapters, sub-dialogs and cart holders call back into the
 * static helpers, which change row quantities, merge or add cart entries, then refresh the grid,
 * the save button and the cart together. onCreate needs a non-null order, and onViewCreated fills
 * every structure that the later callbacks read.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemToppingNewAdapter;
import com.norrevik.fabi.adapter.item.SectionHeaderAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.base.DialogAddSaleDetailFragment;
import com.norrevik.fabi.fragment.order.base.SubToppingNewFragment;
import com.norrevik.fabi.holder.sale.ToppingHolder;
import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.SaleCopyUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditToppingNewFragment extends BaseDialogFragment {

    /**
     * Tag passed when the add, sub-topping and amount dialogs are shown from this fragment.
     */
    protected static final String TAG = EditToppingNewFragment.class.getCanonicalName();

    /**
     * Order line being edited, set only by newInstance. Its quantity scales every topping on save,
     * and its toppings seed the cart.
     */
    private SaleDetail2 order;

    private TextView headerText;

    private ImageView iconButton;

    private RecyclerView toppingList;

    private ItemDao database;

    /**
     * Item detail loaded in onCreate; while it is null the dialog closes as soon as its view is
     * created.
     */
    private ItemDetail item;

    private EditText noteInput;

    /**
     * Groups shown in the grid, in section order. For a non-combo item a group is kept only when
     * the database returned rows for it.
     */
    private final ArrayList<CustomizationGroup> customizations = new ArrayList<>();

    /**
     * Item details keyed by item id followed by the decimal group hashCode, so id "T1" in a group
     * hashing to 42 gives "T142". hasSubToppings rebuilds the same key from a row's id and its
     * hash group string.
     */
    private final Map<String, ItemDetail> itemsByKey = new HashMap<>();

    private PosSettings posSettings;

    private View rootView;

    /**
     * Receives the result; saveToppingsAndClose casts it to SaleDetailCallbacks, the type that
     * newInstance accepts.
     */
    private SaleDetailMarker listener;

    private LayoutInflater inflater;

    private ItemToppingNewAdapter adapter;

    private LinearLayout cartLayout;

    /**
     * Maps the hashCode of each grid row built in onViewCreated to its group's choice, so a tapped
     * row can find its group's limits and current selection.
     */
    private Map<Integer, CustomizationChoice> customizationByHash = new HashMap<>();

    /**
     * One choice per shown group, in grid order; updateSaveButton checks each one.
     */
    private final ArrayList<CustomizationChoice> customizationStates = new ArrayList<>();

    /**
     * Flattened grid rows across all groups; section start positions count indices in this list.
     */
    private final ArrayList<SaleTopping> allItems = new ArrayList<>();

    /**
     * Grid column count, fixed in onCreate before onCreateView builds the layout manager.
     */
    private int spanCount = 2;

    private String orderCode = "";

    /**
     * Toppings already on the order; they are used when building grid rows and are copied into the
     * cart.
     */
    private ArrayList<SaleTopping> originalDetails = new ArrayList<>();

    /**
     * Cart entries shown in cartLayout. Each entry holds a per-unit quantity until save multiplies
     * it by the order quantity.
     */
    private ArrayList<SaleTopping> selectedDetails = new ArrayList<>();

    public static EditToppingNewFragment newInstance(
            SaleDetail2 order,
            String orderCode,
            SaleDetailCallbacks listener
    ) {
        // Fields are assigned directly instead of through an arguments bundle, so a fragment
        // rebuilt by the system has none of them.
        EditToppingNewFragment fragment = new EditToppingNewFragment();
        fragment.order = order;
        fragment.orderCode = orderCode;
        fragment.listener = listener;
        return fragment;
    }

    public static ArrayList<SaleTopping> getSelectedDetails(EditToppingNewFragment fragment) {
        // Returns the live list, so callers see and change the same cart entries.
        return fragment.selectedDetails;
    }

    public static Map<String, ItemDetail> getItemsByKey(EditToppingNewFragment fragment) {
        // Returns the live map built in onViewCreated.
        return fragment.itemsByKey;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // order is set through newInstance. After recreation it is missing: item stays null so
        // onViewCreated closes the dialog.
        if (order == null) {
            return;
        }

        database = ItemDao.getInstance(activity);
        // Package items come from a separate lookup, but both paths use the order's item id.
        if (order.isPackageItem()) {
            item = database.getPackageItem(order.getItemIdOrEmpty());
        } else {
            item = database.getItemById(order.getItemIdOrEmpty());
        }
        // The cart is rebuilt from these in onViewCreated, so the order's own entries are copied
        // before they are edited.
        originalDetails = order.getToppingsList();
        App.getInstance().getGson().toJson(originalDetails);
        posSettings = App.getInstance().getPosConfig().getSettings();
        // Two columns on mini devices or when the phone UI is enabled on device type two; three
        // otherwise.
        spanCount = posSettings.isPosMini() || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())
                ? 2 : 3;
        // Kept for refreshCartView, which inflates one cart row per entry.
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_topping_new, null);
        headerText = rootView.findViewById(R.id.header_text);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        toppingList = rootView.findViewById(R.id.list_topping);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        toppingList.setLayoutManager(layoutManager);

        // messageView acts as the save button; updateSaveButton enables or disables it.
        messageView.setOnClickListener(v -> saveToppingsAndClose(this));

        contentView = rootView.findViewById(R.id.parent);
        cartLayout = rootView.findViewById(R.id.cart);
        hookTouchListeners(contentView);

        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to the full screen once it exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // No item means there is nothing to edit.
        if (item == null) {
            dismiss();
            return;
        }
        customizations.clear();
        itemsByKey.clear();

        // For a combo the group items are embedded in the item. They are first keyed, then
        // refreshed from fresh database rows, while the combo's own objects stay in the groups.
        if (item.isCombo()) {
            for (CustomizationGroup group : item.getCustomizations().getOptions()) {
                long groupHash = group.hashCode();
                for (ItemBase item : group.getItems()) {
                    // A long appended to a String gives its decimal digits, which match the "" +
                    // hashCode string set on rows later.
                    String itemKey = item.getItemId() + groupHash;
                    itemsByKey.put(itemKey, (ItemDetail) item);
                }
            }

            for (CustomizationGroup group : item.getCustomizations().getOptions()) {
                ArrayList<String> ids = new ArrayList<>();
                for (ItemBase item : group.getItems()) {
                    ids.add(item.getItemId());
                }
                long groupHash = group.hashCode();

                // When the lookup returns null, the embedded items keep their own names, types and
                // prices.
                ArrayList<ItemDetail> items = database.getItemsByIdList(ids,
                        posSettings.isConfigOrderTimeframe());
                if (items != null) {
                    for (ItemDetail rawItem : items) {
                        String itemKey = rawItem.getItemId() + groupHash;
                        ItemDetail savedItem = itemsByKey.get(itemKey);
                        if (savedItem != null) {
                            // Only descriptive fields are copied, so the combo's own quantity and
                            // price settings on the item survive.
                            savedItem.setItemTypeId(rawItem.getItemTypeId());
                            savedItem.setCustomizations(rawItem.getCustomizations());
                            savedItem.setItemName(rawItem.getItemName());
                            savedItem.setItemTypeName(rawItem.getItemTypeName());
                            savedItem.setExtraData(rawItem.getExtraData());
                            // Only when the price-state flag equals defaultValueTwo are both
                            // prices replaced by the database take-away price; otherwise the combo
                            // prices stay.
                            if (savedItem.getStateChangePrice() == ItemDetail.defaultValueTwo) {
                                double taPrice = rawItem.getTaPrice();
                                savedItem.setOtsPrice(taPrice);
                                savedItem.setTaPrice(taPrice);
                            }
                        }
                    }
                }
            }
            // Every combo group is shown, even when its lookup returned nothing.
            customizations.addAll(item.getCustomizations().getOptions());
        } else {
            // A non-combo group holds only ids. Its items are replaced by the fetched rows, and a
            // group whose lookup returns null is dropped.
            for (int i = 0; i < item.getCustomizations().getOptions().size(); i++) {
                CustomizationGroup group = item.getCustomizations().getOptions().get(i);

                ArrayList<ItemDetail> groupItems = database.getItemsByIdList(
                        group.getItemIds(),
                        posSettings.isConfigOrderTimeframe()
                );

                long groupHash = group.hashCode();
                if (groupItems != null) {
                    for (ItemBase item : groupItems) {
                        String itemKey = item.getItemId() + groupHash;
                        itemsByKey.put(itemKey, (ItemDetail) item);
                    }
                    group.setItems(groupItems);
                    customizations.add(group);
                }
            }
        }

        // The header shows the item name and its take-away price for the order's source code.
        headerText.setText(item.getItemName() + " - " +
                CurrencyFormat.formatWithCurrency(item.getTakeAwayPriceBySource(orderCode)));

        PosHelper.setText(messageView, R.string.save);

        iconButton.setOnClickListener(v -> dismiss());

        ArrayList<SectionHeaderAdapter.Section> sections = new ArrayList<>();
        customizationStates.clear();

        // position of the next row in the flattened topping list, used as the section start
        int position = 0;
        for (CustomizationGroup group : customizations) {
            String sectionName = group.getName();
            int minPermitted = group.getMinPermitted();
            int maxPermitted = group.getMaxPermitted();
            String subTitle = "";
            // Subtitle from the limits: 0/0 shows none; min 0 with positive max shows a max-N
            // label; equal positive limits show must-choose-N; min below max shows a from-to
            // range; positive min with max 0 shows a min-N label. A min above a positive max
            // matches no branch and stays empty.
            if (!(minPermitted == 0 && maxPermitted == 0)) {
                if (minPermitted == 0 && maxPermitted > 0) {
                    StringBuilder helper = new StringBuilder();
                    PosHelper.appendLabels(R.string.choose, R.string.max, " ", " ", helper);
                    subTitle = PosHelper.countText(maxPermitted, R.string.item, " ", helper);
                } else if (minPermitted > 0 && minPermitted == maxPermitted) {
                    subTitle = App.getInstance().getStringRes(R.string.must_choose) + " " + minPermitted + " "
                            + App.getInstance().getStringRes(R.string.item);
                } else if (minPermitted > 0 && minPermitted < maxPermitted) {
                    StringBuilder helper = new StringBuilder();
                    PosHelper.appendLabels(R.string.choose, R.string.from, " ", " ", helper);
                    helper.append(minPermitted);
                    helper.append(" ");
                    helper.append(App.getInstance().getStringRes(R.string.to));
                    helper.append(" ");
                    subTitle = PosHelper.countText(maxPermitted, R.string.item, " ", helper);
                } else if (minPermitted > 0 && maxPermitted == 0) {
                    StringBuilder helper = new StringBuilder();
                    PosHelper.appendLabels(R.string.choose, R.string.min, " ", " ", helper);
                    subTitle = PosHelper.countText(minPermitted, R.string.item, " ", helper);
                }
            }
            // The section starts at the count of rows added by earlier groups, so groups of 3 and
            // 4 rows start at 0 and 3.
            sections.add(new SectionHeaderAdapter.Section(position, sectionName, subTitle));

            // The choice copies the group's limits and collects this group's rows for the validity
            // checks.
            CustomizationChoice customChoice = new CustomizationChoice();
            customChoice.setMinPermitted(group.getMinPermitted());
            customChoice.setMaxPermitted(group.getMaxPermitted());
            customChoice.setName(group.getName());
            ArrayList<ItemDetail> itemDetailList = group.getItems();
            // The same string form as the itemsByKey key suffix, so hasSubToppings can find this
            // row's detail.
            String groupHashStr = "" + group.hashCode();

            customizationStates.add(customChoice);

            for (ItemDetail detail : itemDetailList) {
                // The row is built from the detail, with the order's original toppings and the
                // group id passed in.
                SaleTopping sd = ConverUtil.buildSaleLine(detail,
                        orderCode, originalDetails, group.getId());
                sd.setHashGroup(groupHashStr);
                sd.setIdGroupCus(group.getId());
                allItems.add(sd);
                customChoice.getItems().add(sd);
                position++;

                // In a required group, after each row is added, the first row so far with a
                // positive quantity becomes both the selection and the choice.
                if (customChoice.isRequired()) {
                    for (SaleTopping item : customChoice.getItems()) {
                        if (item.getQuantity() > 0) {
                            customChoice.selectItem(item);
                            customChoice.choice = item;
                            break;
                        }
                    }
                }
                // A row is found later by its own hashCode, so callers look it up with the row
                // object that the adapters hold.
                customizationByHash.put(sd.hashCode(), customChoice);
            }

            OutOfStockBussiness outOfStockBussiness =
                    OutOfStockBussiness.getInstance(activity);
            ArrayList<
                    SaleTopping
                    > items = customChoice.getItems();
            // Rows and details share an index because both were filled in the same order for this
            // group. Rows with sub-toppings are skipped. For a positive default, an empty row
            // whose item is not restocked takes the default and is selected. Every row with a
            // positive default is marked selected, which isQuantityFixed and the amount dialog's
            // lock then treat as fixed.
            for (int i = 0; i < items.size() && i < itemDetailList.size(); i++) {
                SaleTopping saleItem = items.get(i);
                if (hasSubToppings(saleItem)) continue;
                double iQuantity = itemDetailList.get(i).getQuantity();
                if (iQuantity > 0) {
                    if (saleItem.getQuantity() == 0
                            && !outOfStockBussiness.isRestocked(saleItem.getItemIdOrEmpty())) {
                        saleItem.setQuantity(iQuantity);
                        saleItem.setRawQuantity(iQuantity);
                        customChoice.selectItem(saleItem);
                    }
                    saleItem.setSelected(true);
                }
            }
        }

        // The grid adapter works over allItems; SectionHeaderAdapter wraps it to insert headers at
        // the section positions.
        ItemToppingNewAdapter sectionAdapter = new ItemToppingNewAdapter(activity,
                allItems, new ToppingItemSelectListener(this));
        this.adapter = sectionAdapter;

        SectionHeaderAdapter.Section[] dummy = new SectionHeaderAdapter.Section[sections.size()];
        SectionHeaderAdapter mSectionAdapter = new SectionHeaderAdapter(getActivity(),
                R.layout.section_header_topping, R.id.name, toppingList, sectionAdapter);
        mSectionAdapter.setSections(sections.toArray(dummy));

        toppingList.setAdapter(mSectionAdapter);
        adapter.notifyDataSetChanged();

        // The cart is seeded with copies of the order's toppings, reset to raw per-unit quantity,
        // which undoes the scaling done on save: with order quantity 2, a topping stored as 2 with
        // raw 1 comes back as 1.
        selectedDetails.clear();
        for (SaleTopping saleTopping : originalDetails) {
            SaleTopping copy = SaleCopyUtils.copySaleOrderTree(saleTopping);
            copy.setQuantity(copy.getRawQuantity());
            for (SaleTopping sub : copy.getSubToppings()) {
                sub.setQuantity(sub.getRawQuantity());
            }
            selectedDetails.add(copy);
        }
        refreshCartView();

        // The button state now reflects the initial selections.
        updateSaveButton();
        updateSaveButton();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar, a popup animation, a translucent dark background, and a tap outside
        // cancels.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Rows marked selected carry a default quantity and cannot be changed by taps; this shows a
     * toast and returns true for them, and false for null.
     */
    public final boolean isQuantityFixed(SaleTopping editingSaleDetail) {
        if (editingSaleDetail != null && editingSaleDetail.isSelected()) {
            ToastUtil.showToastText(getString(R.string.topping_quantity_fixed));
            return true;
        }
        return false;
    }


    /**
     * True when the row's item detail has a non-null option list, even an empty one; a row whose
     * key is missing from itemsByKey gives false.
     */
    public final boolean hasSubToppings(SaleTopping item) {
        String keyItem = item.getItemIdOrEmpty() + item.getHashGroupOrEmpty();
        ItemDetail fItem = itemsByKey.get(keyItem);
        return fItem != null
                && fItem.getCustomizations() != null
                && fItem.getCustomizations().getOptions() != null;
    }

    /**
     * Fixed rows and rows without a recorded choice are ignored; the result listener is created
     * with mode 0.
     */
    public static void showAddSaleDetailDialog(EditToppingNewFragment fragment, ItemDetail typeItem, SaleTopping item) {
        if (fragment.isQuantityFixed(item)) return;

        CustomizationChoice customizationChoice = fragment.customizationByHash.get(item.hashCode());
        if (customizationChoice == null) return;

        DialogAddSaleDetailFragment.newInstance(typeItem, customizationChoice, fragment.orderCode,
                        new ToppingSaleItemListener(fragment, customizationChoice, item, 0))
                .show(fragment.activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Unlike the add dialog, fixed rows are not blocked here; the listener uses mode 1.
     */
    public static void showSubToppingDialog(EditToppingNewFragment fragment, ItemDetail typeItem, SaleTopping item) {
        CustomizationChoice customizationChoice = fragment.customizationByHash.get(item.hashCode());
        if (customizationChoice == null) return;

        SubToppingNewFragment.newInstance(typeItem, customizationChoice, fragment.orderCode,
                        new ToppingSaleItemListener(fragment, customizationChoice, item, 1))
                .show(fragment.activity.getSupportFragmentManager(), TAG);
    }

    public static void showAmountDialog(EditToppingNewFragment fragment, SaleTopping item, String title) {
        ToppingAmountDialog dialog = new ToppingAmountDialog(fragment, fragment.activity, title,
                item.getQuantity(), item);
        // Selected rows open locked, matching isQuantityFixed.
        dialog.setLocked(item.isSelected());
        dialog.show();
    }

    /**
     * Adds one to a grid row and mirrors it in the cart. A required group is single-choice: the
     * previous choice's cart entries are removed and this row becomes the choice. In an optional
     * group, newTotal is the group sum plus one, so rows holding 1 and 2 give 4, and the step
     * happens only if either check accepts 4. The grid and save button refresh even when no choice
     * is found.
     */
    public static void incrementTopping(EditToppingNewFragment fragment, SaleTopping item) {
        if (fragment.isQuantityFixed(item)) return;

        CustomizationChoice customizationChoice = fragment.customizationByHash.get(item.hashCode());
        if (customizationChoice != null) {
            double total = 0;
            for (SaleTopping saleTopping : customizationChoice.getItems()) {
                total += saleTopping.getQuantity();
            }
            if (customizationChoice.isRequired()) {
                customizationChoice.clearSelectedItem();
                item.setQuantity(item.getQuantity() + 1);
                item.setRawQuantity(item.getQuantity());
                customizationChoice.selectItem(item);
                if (customizationChoice.choice != null) {
                    fragment.removeFromSelected(customizationChoice.choice);
                }
                customizationChoice.choice = item;
                fragment.incrementSelectedTopping(item);
            } else {
                double newTotal = total + 1;
                if (customizationChoice.isSelectionValid(newTotal) || customizationChoice.isWithinLimit(newTotal)) {
                    item.setQuantity(item.getQuantity() + 1);
                    item.setRawQuantity(item.getQuantity());
                    fragment.incrementSelectedTopping(item);
                }
            }
            fragment.refreshCartView();
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.updateSaveButton();
    }

    /**
     * Builds a fresh line from the item with the edited order's quantity and copies the cart into
     * it. The dialog is dismissed whether or not a listener is set.
     */
    public static void saveToppingsAndClose(EditToppingNewFragment fragment) {
        if (fragment.listener != null) {
            SaleDetail2 combo = ConverUtil.newSaleDetail(fragment.item, fragment.orderCode);
            combo.setQuantity(fragment.order.getQuantity());

            ArrayList<SaleTopping> newSelectedDetails = new ArrayList<>();
            String packageId = "";
            // A combo gets a package id from its item id and the new line's hashCode, unit "CB"
            // and its promotion. Other items leave packageId empty, and that empty value is still
            // written onto the toppings.
            if (fragment.item.isCombo()) {
                packageId = KeyboardUtils.generateId(fragment.item.getItemId(), "" + combo.hashCode());
                combo.setPackageId(packageId);
                combo.setUnitId("CB");
                combo.setPromotionId(fragment.item.getPromotionId());
            }
            // Entries with a positive quantity are scaled and tagged in place: 2 per unit with
            // order quantity 3 becomes 6. Their hash group is cleared. Entries with zero quantity
            // are left out.
            for (SaleTopping saleTopping : fragment.selectedDetails) {
                if (saleTopping.getQuantity() > 0) {
                    double quantity = saleTopping.getQuantity();
                    saleTopping.setQuantity(fragment.order.getQuantity() * quantity);
                    saleTopping.setPackageId(packageId);
                    saleTopping.setPromotionId(fragment.item.getPromotionId());
                    saleTopping.setHashGroup(null);
                    newSelectedDetails.add(saleTopping);
                    for (SaleDetail sl : saleTopping.getSubToppings()) {
                        sl.setPackageId(packageId);
                        sl.setPromotionId(fragment.item.getPromotionId());
                    }
                }
                // A zero raw quantity is derived back from the scaled one, so 6 on a line of 3
                // gives 2.
                if (saleTopping.getRawQuantity() == 0) {
                    saleTopping.setRawQuantity(saleTopping.getQuantity()/combo.getQuantity());
                }
            }

            combo.getToppingsList().clear();
            combo.getToppingsList().addAll(newSelectedDetails);
            // Runs after the toppings are replaced, so the totals are recalculated from the new
            // list.
            combo.recalcToppingsQty();

            // The finished line goes to the editing fragment carried by the listener.
            DialogEditSaleDetailFragment.applyNewToppingChanges(
                    ((SaleDetailCallbacks) fragment.listener).fragment, combo);
        }
        fragment.dismiss();
    }

    /**
     * The button is enabled only when every group's total is valid, so an empty group list leaves
     * it enabled. Otherwise it is dimmed to half opacity and disabled.
     */
    public final void updateSaveButton() {
        boolean totalValid = true;
        for (CustomizationChoice customizationChoice : customizationStates) {
            if (!customizationChoice.isTotalValid()) {
                totalValid = false;
                break;
            }
        }

        if (!totalValid) {
            messageView.setAlpha(0.5f);
            messageView.setEnabled(false);
        } else {
            messageView.setAlpha(1f);
            messageView.setEnabled(true);
        }
    }

    public final void refreshCartView() {
        // The cart is rebuilt from scratch on every call, with one holder per entry, each wired
        // back to this fragment.
        cartLayout.removeAllViews();

        for (int i = 0; i < selectedDetails.size(); i++) {
            ToppingHolder holder = new ToppingHolder(
                    activity, new ToppingItemHolderListener(this));
            holder.createView(inflater, null);
            holder.bind(selectedDetails.get(i));
            cartLayout.addView(holder.getView());
        }
    }

    /**
     * Applies a result from the add dialog, then refreshes the grid, the save button and the cart
     * in that order.
     */
    public static void applyToppingChange(EditToppingNewFragment fragment, CustomizationChoice customizationChoice,
                                          SaleTopping item, SaleDetail2 parent) {
        fragment.selectTopping(customizationChoice, item, parent);
        fragment.adapter.notifyDataSetChanged();
        fragment.updateSaveButton();
        fragment.refreshCartView();
    }

    /**
     * The same sequence as applyToppingChange, for results from the sub-topping dialog.
     */
    public static void applySubToppingChange(EditToppingNewFragment fragment, CustomizationChoice customizationChoice,
                                             SaleTopping item, SaleDetail2 parent) {
        fragment.selectTopping(customizationChoice, item, parent);
        fragment.adapter.notifyDataSetChanged();
        fragment.updateSaveButton();
        fragment.refreshCartView();
    }

    /**
     * Removes every cart entry with the same item id and group id, whatever its note.
     */
    public final void removeFromSelected(SaleTopping item) {
        for (int i = 0; i < selectedDetails.size(); i++) {
            if (selectedDetails.get(i).getItemIdOrEmpty().equals(item.getItemIdOrEmpty())
                    && selectedDetails.get(i).getIdGroupCusOrEmpty().equals(item.getIdGroupCusOrEmpty())) {
                selectedDetails.remove(i);
                // Stepping back re-checks the element that shifted into slot i after the removal.
                i--;
            }
        }
    }

    /**
     * Subtracts a cart entry's quantity from matching grid rows, with a floor of zero: a row of 3
     * with an entry of 2 becomes 1, and with an entry of 5 becomes 0.
     */
    public final void reduceToppingQuantity(SaleTopping i) {
        double quantity;
        for (SaleTopping item : allItems) {
            if (i.getItemIdOrEmpty().equals(item.getItemIdOrEmpty())
                    && i.getIdGroupCusOrEmpty().equals(item.getIdGroupCusOrEmpty())) {
                quantity = item.getQuantity() - i.getQuantity();
                if (quantity < 0) {
                    quantity = 0;
                }
                item.setQuantity(quantity);
            }
        }
        updateSaveButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the cart in step with single-step grid increments. Entries that carry a note are never
     * raised, so a new entry is added beside them.
     */
    public final void incrementSelectedTopping(SaleTopping saleTopping) {
        for (SaleTopping st : selectedDetails) {
            // Matching here uses the item id and group id of note-less entries. Every such cart
            // entry is raised by 1. If none matches, a copy with quantity 1 is added.
            if (st.getItemIdOrEmpty().equals(saleTopping.getItemIdOrEmpty())
                    && TextUtils.isEmpty(st.getNote())
                    && st.getIdGroupCusOrEmpty().equals(saleTopping.getIdGroupCusOrEmpty())) {
                for (SaleTopping silt : selectedDetails) {
                    if (silt.getItemIdOrEmpty().equals(saleTopping.getItemIdOrEmpty())
                            && TextUtils.isEmpty(silt.getNote())
                            && silt.getIdGroupCusOrEmpty().equals(saleTopping.getIdGroupCusOrEmpty())) {
                        silt.setQuantity(silt.getQuantity() + 1);
                        silt.setRawQuantity(silt.getQuantity());
                    }
                }
                return;
            }
        }
        SaleTopping copy = SaleCopyUtils.copySaleOrderTree(saleTopping);
        copy.setQuantity(1);
        copy.setRawQuantity(1);
        selectedDetails.add(copy);
    }

    /**
     * A new cart entry takes the row's data but uses the sub-toppings, quantity and note from the
     * dialog's result line.
     */
    public final void addNewTopping(SaleTopping first, SaleDetail2 second) {
        SaleTopping sst = SaleCopyUtils.copySaleOrderTree(first);
        sst.setSubToppings(second.getToppingsList());
        sst.setQuantity(second.getQuantity());
        sst.setRawQuantity(second.getQuantity());
        sst.setNote(second.getNote());
        selectedDetails.add(sst);
    }

    /**
     * Entries with a note or with sub-toppings always become a separate line. A plain one is
     * merged into note-less entries of the same item and group by adding the dialog quantity, so 2
     * plus 3 gives 5. With no match, a new line is added.
     */
    public final void addOrMergeTopping(SaleTopping saleTopping, SaleDetail2 saleDetail) {
        boolean isRegularItem = TextUtils.isEmpty(saleDetail.getNote())
                && !hasSubToppings(saleTopping);

        if (!isRegularItem) {
            addNewTopping(saleTopping, saleDetail);
            return;
        }

        for (SaleTopping cached : selectedDetails) {
            if (cached.getItemIdOrEmpty().equals(saleTopping.getItemIdOrEmpty())
                    && TextUtils.isEmpty(cached.getNote())
                    && cached.getIdGroupCusOrEmpty().equals(saleTopping.getIdGroupCusOrEmpty())) {
                for (SaleTopping selected : selectedDetails) {
                    if (selected.getItemIdOrEmpty().equals(saleTopping.getItemIdOrEmpty())
                            && TextUtils.isEmpty(selected.getNote())
                            && selected.getIdGroupCusOrEmpty().equals(saleTopping.getIdGroupCusOrEmpty())) {
                        selected.setQuantity(saleDetail.getQuantity() + selected.getQuantity());
                        selected.setRawQuantity(selected.getQuantity());
                    }
                }
                return;
            }
        }

        addNewTopping(saleTopping, saleDetail);
    }

    /**
     * In a required group the row quantity becomes 1. The selection is cleared only when a
     * different index was selected. The previous choice's cart entries are removed before this row
     * becomes the choice. In an optional group the row grows by the dialog quantity, so 1 plus 2
     * gives 3.
     */
    public final void selectTopping(CustomizationChoice customizationChoice, SaleTopping item, SaleDetail2 parent) {
        if (customizationChoice.isRequired()) {
            item.setQuantity(1);
            if (customizationChoice.getItems().indexOf(item) != customizationChoice.selectedIndex) {
                customizationChoice.clearSelectedItem();
            }
            if (customizationChoice.choice != null) {
                removeFromSelected(customizationChoice.choice);
            }
            customizationChoice.selectItem(item);
            customizationChoice.choice = item;

            addOrMergeTopping(item, parent);
        } else {
            addOrMergeTopping(item, parent);
            double itemQuantity = item.getQuantity();
            item.setQuantity(parent.getQuantity() + itemQuantity);
        }
    }

    /**
     * item is a cart entry. The delta must be taken before its quantity is overwritten. A quantity
     * of zero or less subtracts the entry's quantity from the grid rows and drops the entry.
     * Otherwise the entry is updated and matching rows shift by the delta, with a floor of zero: 2
     * to 5 moves a row of 2 to 5, and 5 to 1 moves a row of 3 to 0.
     */
    public static void changeToppingQuantity(EditToppingNewFragment fragment, SaleTopping item, double quantity,
                                             String note) {
        double deltaQuantity = quantity - item.getQuantity();
        if (quantity <= 0) {
            fragment.reduceToppingQuantity(item);
            fragment.selectedDetails.remove(item);
        } else {
            item.setQuantity(quantity);
            item.setRawQuantity(quantity);
            item.setNote(note);

            double newQuantity;
            for (SaleTopping saleTopping : fragment.allItems) {
                if (item.getItemIdOrEmpty().equals(saleTopping.getItemIdOrEmpty())
                        && item.getIdGroupCusOrEmpty().equals(saleTopping.getIdGroupCusOrEmpty())) {
                    newQuantity = saleTopping.getQuantity() + deltaQuantity;
                    if (newQuantity < 0) {
                        newQuantity = 0;
                    }
                    saleTopping.setQuantity(newQuantity);
                }
            }
        }
        fragment.updateSaveButton();
        fragment.adapter.notifyDataSetChanged();
        fragment.refreshCartView();
    }
}
