/*
 * Lets the user edit the toppings of one sale line in a dialog, and returns a rebuilt sale line to
 * the caller. newInstance supplies the sale line, the sale id and the listener. onCreate loads the
 * item from ItemDao. onViewCreated turns each customization group into one CustomizationChoice and
 * one SaleTopping per topping, pre-fills quantities and binds them to a sectioned grid. Taps go
 * through the static helpers, which change the shared orderItems and selections and then refresh
 * the adapter and the save button. onSaveClicked keeps the toppings with a positive quantity,
 * builds a new SaleDetail2 and passes it to DialogEditSaleDetailFragment.applyToppingChanges.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.PosSettings;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemToppingAdapter;
import com.norrevik.fabi.adapter.item.SectionHeaderAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditToppingFragment extends BaseDialogFragment {
    protected static final String TAG = EditToppingFragment.class.getName();
    private View rootView;
    private TextView headerText;
    private RecyclerView toppingList;
    private ItemToppingAdapter adapter;
    private OrderActionMarkerThree listener;
    private ImageView iconButton;
    /**
     * Groups shown in the grid, in display order; cleared and refilled on each onViewCreated.
     */
    private ArrayList<CustomizationGroup> groups = new ArrayList<>();
    private ItemDao itemDatabase;
    /**
     * Keyed by item id concatenated with the group's hashCode, so a topping that appears in two
     * groups gets two entries; hasSubToppings rebuilds the same key from a SaleTopping's
     * hashGroup.
     */
    private final Map<String, ItemDetail> itemsByKey = new HashMap<>();
    /**
     * One SaleTopping per displayed topping across all groups, in display order; the adapter
     * renders this list and onSaveClicked filters it.
     */
    private final ArrayList<SaleTopping> orderItems = new ArrayList<>();
    private SaleDetail2 saleDetail;
    private ItemDetail item;
    private PosSettings storeSettings;
    /**
     * Grid column count; onCreate may raise it to 3 before onCreateView builds the layout manager.
     */
    private int spanCount = 2;
    private String saleId = "";
    /**
     * The sale line's existing toppings, passed to ConverUtil.buildSaleLine with the group id when
     * each topping line is built.
     */
    private ArrayList<SaleTopping> initialOrderItems = new ArrayList<>();
    /**
     * Maps a SaleTopping's hashCode, taken when it is registered, to the CustomizationChoice of
     * its group; the tap helpers find a topping's group through it.
     */
    private final Map<Integer, CustomizationChoice> selectionsByHash = new HashMap<>();
    /**
     * One CustomizationChoice per group, in group order; updateSaveButton checks every entry.
     */
    private final ArrayList<CustomizationChoice> selections = new ArrayList<>();

    // Applies the result of the sub-topping editor to the edited topping line
    public static void onSubToppingsEdited(EditToppingFragment fragment, SaleTopping saleTopping,
            CustomizationChoice selection, SaleDetail2 editedSale) {
        // Copies the sub-editor's toppings and quantity onto the topping line, and sets the raw
        // quantity to the same value.
        saleTopping.setSubToppings(editedSale.getToppingsList());
        saleTopping.setQuantity(editedSale.getQuantity());
        saleTopping.setRawQuantity(editedSale.getQuantity());
        saleTopping.onLoad();
        // In a required group only one topping may be chosen, so a previous choice is cleared when
        // the edited topping is not the selected index.
        if (selection.isRequired()) {
            if (selection.getItems().indexOf(saleTopping) != selection.selectedIndex) {
                selection.clearSelectedItem();
            }
            selection.selectItem(saleTopping);
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.updateSaveButton();
    }

    // Builds the edited sale line from the chosen toppings and hands it back to the caller
    public static void onSaveClicked(EditToppingFragment fragment) {
        // With no listener the edit is dropped, and the dialog still closes.
        if (fragment.listener != null) {
            // A fresh sale line is built from the item and takes the quantity of the line being
            // edited.
            SaleDetail2 sale = ConverUtil.newSaleDetail(fragment.item, fragment.saleId);
            sale.setQuantity(fragment.saleDetail.getQuantity());
            ArrayList<SaleTopping> selectedToppings = new ArrayList<>();
            boolean isCombo = fragment.item.isCombo();
            String comboKey = "";
            // For a combo, a package id made from the item id and the new line's hashCode is
            // stamped on the line and on every kept topping and sub-topping, which ties them
            // together; for other items comboKey stays empty.
            if (isCombo) {
                comboKey = KeyboardUtils.generateId(fragment.item.getItemId(), "" + sale.hashCode());
                sale.setPackageId(comboKey);
                sale.setUnitId("CB");
                sale.setPromotionId(fragment.item.getPromotionId());
            }
            App.getInstance().getGson().toJson(fragment.orderItems);
            for (SaleTopping saleTopping : fragment.orderItems) {
                // Only toppings with a positive quantity go into the saved line; the others stay
                // in orderItems.
                if (saleTopping.getQuantity() > 0.0) {
                    double quantity = saleTopping.getQuantity();
                    // Per-unit quantity is scaled by the line quantity in place, e.g. line
                    // quantity 3 and topping quantity 2 give 6.
                    saleTopping.setQuantity(fragment.saleDetail.getQuantity() * quantity);
                    saleTopping.setPackageId(comboKey);
                    saleTopping.setPromotionId(fragment.item.getPromotionId());
                    // The group hash is used only inside this dialog, so it is cleared before the
                    // line is handed back.
                    saleTopping.setHashGroup(null);
                    selectedToppings.add(saleTopping);
                    for (SaleTopping subTopping : saleTopping.getSubToppings()) {
                        subTopping.setPackageId(comboKey);
                        subTopping.setPromotionId(fragment.item.getPromotionId());
                    }
                }
                // A missing raw quantity is derived back per unit, e.g. 6 / 3 = 2; a topping at 0
                // stays 0.
                if (saleTopping.getRawQuantity() == 0.0) {
                    saleTopping.setRawQuantity(saleTopping.getQuantity() / sale.getQuantity());
                }
            }
            sale.getToppingsList().clear();
            sale.getToppingsList().addAll(selectedToppings);
            sale.recalcToppingsQty();
            // newInstance only accepts a SaleDetailCallbacks listener, so the cast holds for
            // dialogs built that way.
            DialogEditSaleDetailFragment.applyToppingChanges(((SaleDetailCallbacks) fragment.listener).fragment, sale);
        }
        fragment.dismiss();
    }

    /**
     * Returns the dialog's own map, not a copy, so changes made by callers affect hasSubToppings.
     */
    public static Map getItemsByKey(EditToppingFragment fragment) {
        return fragment.itemsByKey;
    }

    public static void openSubToppings(EditToppingFragment fragment, ItemDetail toppingItem, SaleTopping saleTopping) {
        App.getInstance().getGson().toJson(saleTopping.getSubToppings());
        // A topping that was never registered to a group opens nothing.
        CustomizationChoice selection = fragment.selectionsByHash.get(saleTopping.hashCode());
        if (selection == null) {
            return;
        }
        // The sub-topping editor reports back through onSubToppingsEdited with the same topping
        // and group.
        EditSubToppingFragment.newInstance(toppingItem, selection, fragment.saleId, saleTopping,
                editedSale -> onSubToppingsEdited(fragment, saleTopping, selection, editedSale))
                .show(fragment.activity.getSupportFragmentManager(), TAG);
    }

    public static void increaseToppingQuantity(EditToppingFragment fragment, SaleTopping saleTopping) {
        // A topping marked selected holds a group-defined quantity, so taps on it only show a
        // notice.
        if (saleTopping != null && saleTopping.isSelected()) {
            ToastUtil.showToastText(fragment.getString(R.string.topping_quantity_fixed));
            return;
        }
        // Total is summed before the increment. A required group replaces its choice, while other
        // groups accept the tap if the new total passes either the max or the min check and does
        // not exceed a positive max.
        CustomizationChoice selection = fragment.selectionsByHash.get(saleTopping.hashCode());
        if (selection != null) {
            double total = 0.0;
            for (SaleTopping choice : selection.getItems()) {
                total += choice.getQuantity();
            }
            if (selection.isRequired()) {
                // Required group: the tapped topping replaces the current choice
                selection.clearSelectedItem();
                saleTopping.setQuantity(saleTopping.getQuantity() + 1.0);
                saleTopping.setRawQuantity(saleTopping.getQuantity());
                selection.selectItem(saleTopping);
            } else {
                double newTotal = total + 1.0;
                // Example: max 3 and current total 3 give newTotal 4, which is rejected; with max
                // 0 only the two group checks decide.
                if ((selection.isSelectionValid(newTotal) || selection.isWithinLimit(newTotal))
                        && (selection.getMaxPermitted() == 0 || newTotal <= selection.getMaxPermitted())) {
                    saleTopping.setQuantity(saleTopping.getQuantity() + 1.0);
                    saleTopping.setRawQuantity(saleTopping.getQuantity());
                }
            }
        }
        // The list and save button are refreshed even when the tap changed nothing.
        fragment.adapter.notifyDataSetChanged();
        fragment.updateSaveButton();
    }

    public static ItemToppingAdapter getAdapter(EditToppingFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // saleDetail is set through newInstance. After recreation it is missing: item stays null
        // so onViewCreated closes the dialog.
        if (saleDetail == null) {
            return;
        }
        // The DAO is needed here and again in onViewCreated for the topping lookups.
        this.itemDatabase = ItemDao.getInstance(activity);
        // Lấy chi tiết sản phẩm theo saleDetail và checkGroup
        if (saleDetail.isPackageItem()) {
            item = itemDatabase.getPackageItem(saleDetail.getItemIdOrEmpty());
        } else {
            item = itemDatabase.getItemById(saleDetail.getItemIdOrEmpty());
        }

        initialOrderItems = saleDetail.getToppingsList();
        App.getInstance().getGson().toJson(initialOrderItems);
        storeSettings = App.getInstance().getPosConfig().getSettings();
        // Three columns unless the device is a mini POS, or is device type two with the phone UI
        // enabled; those cases keep 2.
        if (!storeSettings.isPosMini() && (!storeSettings.isDeviceTypeTwo() || !storeSettings.isEnableUiPhone())) {
            spanCount = 3;
        }
    }

    /**
     * Returns true when the topping's item, found by item id plus group hash, has its own
     * customization options; such toppings are skipped by auto-fill.
     */
    public final boolean hasSubToppings(SaleTopping saleTopping) {
        String idAdd = saleTopping.getItemIdOrEmpty() + saleTopping.getHashGroupOrEmpty();
        ItemDetail item = itemsByKey.get(idAdd);
        return item != null && item.getCustomizations() != null && item.getCustomizations().getOptions() != null;
    }

    /**
     * messageView is the save button; it is dimmed to half opacity and disabled as soon as one
     * group fails its total check, and enabled when all pass or there are no groups.
     */
    public final void updateSaveButton() {
        for(CustomizationChoice item : selections) {
            // Nếu bất kỳ nhóm topping nào không hợp lệ -> vô hiệu hóa nút Lưu
            if (!item.isTotalValid()) {
                messageView.setAlpha(0.5f);
                messageView.setEnabled(false);
                return;
            }
        }
        messageView.setAlpha(1f);
        messageView.setEnabled(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so its root layout params are not applied from
        // a container.
        rootView = inflater.inflate(R.layout.fragment_edit_topping, null);
        headerText = rootView.findViewById(R.id.header_text);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        toppingList = rootView.findViewById(R.id.list_topping);
        // spanCount was settled in onCreate, which runs before this.
        toppingList.setLayoutManager(new GridLayoutManager(activity, spanCount));
        // The same listener class serves the save button (1) and the icon button (0); the number
        // tells the two apart.
        messageView.setOnClickListener(new ToppingClickListener(this,1));

        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);

        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closes any soft keyboard left open by the dialog.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // item is null when onCreate returned early or the DAO found nothing, so the dialog closes
        // at once.
        if (item == null) {
            dismiss();
            return;
        }
        groups.clear();
        itemsByKey.clear();

        // Combo toppings are first registered as they are in the package, then enriched from the
        // database. Name, unit, image, customizations and extra data are copied over. Both prices
        // take the database take-away price only when the state-change flag equals
        // ItemDetail.defaultValueTwo.
        if (item.isCombo()) {
            // Lấy danh sách topping trong custom group của combo
            for (CustomizationGroup groupCombo : item.getCustomizations().getOptions()) {
                long hashGrp = groupCombo.hashCode();
                for (ItemDetail itemCombo : groupCombo.getItems()) {
                    String idAdd = itemCombo.getItemId() + hashGrp;
                    itemsByKey.put(idAdd, itemCombo);
                }
            }
            for (CustomizationGroup groupTopping : item.getCustomizations().getOptions()) {
                ArrayList<String> listId = new ArrayList<>();
                for (ItemDetail itemTopping : groupTopping.getItems()) {
                    listId.add(itemTopping.getItemId());
                }
                long hashGrp = groupTopping.hashCode();
                ArrayList<ItemDetail> listFindTopping = itemDatabase.getItemsByIdList(listId, storeSettings.isConfigOrderTimeframe());
                if (listFindTopping != null) {
                    for (ItemDetail itemTopping : listFindTopping) {
                        String idAdd = itemTopping.getItemId() + hashGrp;
                        ItemDetail itemCombo = itemsByKey.get(idAdd);
                        if (itemCombo != null) {
                            itemCombo.setUnitName(itemTopping.getUnitName());
                            itemCombo.setCustomizations(itemTopping.getCustomizations());
                            itemCombo.setItemName(itemTopping.getItemName());
                            itemCombo.setImagePath(itemTopping.getImagePath());
                            itemCombo.setExtraData(itemTopping.getExtraData());
                            if (itemCombo.getStateChangePrice() == ItemDetail.defaultValueTwo) {
                                double price = itemTopping.getTaPrice();
                                itemCombo.setTaPrice(price);
                                itemCombo.setOtsPrice(price);
                            }
                        }
                    }
                }
            }
            // Combo groups keep their own item lists, including entries the database lookup did
            // not return.
            groups.addAll(item.getCustomizations().getOptions());
        } else {
            // Nếu là sản phẩm thường, duyệt danh sách nhóm topping
            for (int i = 0; i < item.getCustomizations().getOptions().size(); i++) {
                CustomizationGroup group = item.getCustomizations().getOptions().get(i);
                ArrayList<ItemDetail> toppings = itemDatabase.getItemsByIdList(group.getItemIds(), storeSettings.isConfigOrderTimeframe());
                    long hashGrp = group.hashCode();
                if (toppings != null) {
                    for (ItemDetail topping : toppings) {
                        String idAdd = topping.getItemId() + hashGrp;
                        itemsByKey.put(idAdd, topping);
                    }
                    group.setItems(toppings);
                    groups.add(group);
                }
            }
        }

        // The header shows the item name and its take-away price for this sale id.
        headerText.setText(item.getItemName() + " - " + CurrencyFormat.formatWithCurrency(item.getTakeAwayPriceBySource(saleId)));
        PosHelper.setText(messageView, R.string.save);


        iconButton.setOnClickListener(new ToppingClickListener(this,0));

        //Hiển thị từng nhóm topping
        ArrayList<SectionHeaderAdapter.Section> sectionList = new ArrayList<>();

        selections.clear();


        // Flat index of the first topping of each group, used as its section header position; e.g.
        // groups of 3 and 2 toppings give headers at 0 and 3.
        int positionCount = 0;
        for (CustomizationGroup group : groups) {
            CustomizationChoice selection = null;
            String sub = "";
            String nameGrp = group.getName();
            int min = group.getMinPermitted();
            int max = group.getMaxPermitted();
            // The subtitle follows min and max: none for 0/0, at most max, exactly min when both
            // are equal, a min-to-max range, or at least min. When min exceeds a positive max, no
            // branch matches and it stays empty.
            if (min == 0 && max == 0) {
                sub = "";
            } else if (min == 0 && max > 0) {
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabels(R.string.choose, R.string.max, " ", " ", builder);
                sub = PosHelper.countText(max, R.string.item, " ", builder);
            } else if (min > 0 && min == max) {
                sub = App.getInstance().getStringRes(R.string.must_choose) + " " + min + " " + App.getInstance().getStringRes(R.string.item);
            } else if (min > 0 && min < max) {
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabels(R.string.choose, R.string.from, " ", " ", builder);
                sub = PosHelper.countText(max, R.string.item, " ",
                        builder.append(min).append(" ").append(App.getInstance().getStringRes(R.string.to)).append(" "));
            } else if (min > 0 && max == 0) {
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabels(R.string.choose, R.string.min, " ", " ", builder);
                sub = PosHelper.countText(min, R.string.item, " ", builder);
            }

            sectionList.add(new SectionHeaderAdapter.Section(positionCount, nameGrp, sub));
            selection = new CustomizationChoice();
            selection.setMinPermitted(group.getMinPermitted());
            selection.setMaxPermitted(group.getMaxPermitted());
            selection.setName(group.getName());
            ArrayList<ItemDetail> toppings = group.getItems();
            // The string form of the group hash matches the key suffix used in itemsByKey.
            String hashGroup = group.hashCode() + "";
            selections.add(selection);
            for (ItemDetail topping : toppings) {
                SaleTopping orderItem = ConverUtil.buildSaleLine(topping, saleId, initialOrderItems, group.getId());
                orderItem.setHashGroup(hashGroup);
                orderItem.setIdGroupCus(group.getId());
                orderItems.add(orderItem);
                selection.getItems().add(orderItem);
                positionCount++;
                // Runs after each added topping and selects the first one so far with a positive
                // quantity, so a required group starts with that choice.
                if (selection.isRequired()) {
                    for (SaleTopping choice : selection.getItems()) {
                        if (choice.getQuantity() > 0) {
                            selection.selectItem(choice);
                            break;
                        }
                    }
                }
                selectionsByHash.put(orderItem.hashCode(), selection);
            }



            // 2. Xử lí số lượng cố định

            // 2.1 Nếu không có item nào / max = 0 / min = 0 thì bỏ qua
            OutOfStockBussiness outOfStockBussiness = OutOfStockBussiness.getInstance(activity);
            int size = selection.getItems().size();
            // Auto-fill applies only when min equals max and is positive, and the group has no
            // more toppings than max.
            if (size != 0 && selection.getMaxPermitted() != 0 && selection.getMinPermitted() != 0 &&
                    selection.getMinPermitted() == selection.getMaxPermitted() && selection.getMaxPermitted() >= size) {

                // When toppings equal max, each one without sub-toppings and in stock gets 1 and
                // is selected.
                if (size == selection.getMaxPermitted()){
                    for(SaleTopping item : selection.getItems()) {
                        if (!hasSubToppings(item) && !outOfStockBussiness.isOutOfStock(item.getItemIdOrEmpty())) {
                            item.setQuantity(1);
                            item.setRawQuantity(item.getQuantity());
                            selection.selectItem(item);
                        }
                    }
                } else if(size < selection.getMaxPermitted()){
                    // 2.2 Nếu số item đủ chia hết max thì auto selection
                    if (selection.getMaxPermitted() % size == 0) {
                        // Example: max 4 over 2 toppings gives 2 each; these quantities are set
                        // without selectItem.
                        int valueItem = selection.getMaxPermitted() / size;
                        for (SaleTopping item : selection.getItems()) {
                            if (!hasSubToppings(item) && !outOfStockBussiness.isOutOfStock(item.getItemIdOrEmpty())) {
                                item.setQuantity(valueItem);
                                item.setRawQuantity(item.getQuantity());
                            }
                        }
                    } else {
                        // Example: max 5 over 3 toppings gives quotient 1 and remainder 2, so the
                        // first two get 1 and the last gets 3.
                        int quotient = selection.getMaxPermitted() / size; // Phần nguyên
                        int remainder = selection.getMaxPermitted() % size; // Phần dư

                        for (int i = 0; i < size; i++) {
                            SaleTopping item = selection.getItems().get(i);
                            if (!hasSubToppings(item) && !outOfStockBussiness.isOutOfStock(item.getItemIdOrEmpty())) {
                                // Chọn có giới hạn, mỗi phần tử được gán quotient trước
                                item.setQuantity(quotient);
                                item.setRawQuantity(item.getQuantity());

                                // Gán thêm remainder vào phần tử cuối cùng, qua vòng lặp sẽ ghi đè quotient
                                if (i == size - 1) {
                                    item.setQuantity(quotient + remainder);
                                    item.setRawQuantity(item.getQuantity());
                                }
                            }
                        }
                    }
                }
            }

            // 3. Tick số lượng lấy từ customizationGroup
            OutOfStockBussiness outOfStock = OutOfStockBussiness.getInstance(activity);
            // Applies the default quantities set on the group's items; the index walks orderItems
            // and group items in step.
            for (int i = 0; i < selection.getItems().size(); i++) {
                if (i >= toppings.size()) {
                    break;
                }
                SaleTopping orderItem = selection.getItems().get(i);
                // Toppings with their own options are left for the sub-topping editor.
                if (hasSubToppings(orderItem)) {
                    continue;
                }
                double qty = toppings.get(i).getQuantity();
                if (qty > 0) {
                    // A default is copied only onto a topping still at 0 that is in stock;
                    // auto-filled values are kept.
                    if (orderItem.getQuantity() == 0 && !outOfStock.isOutOfStock(orderItem.getItemIdOrEmpty())) {
                        orderItem.setQuantity(qty);
                        orderItem.setRawQuantity(qty);
                        selection.selectItem(orderItem);
                    }
                    // Any topping with a positive default is marked selected, even when its
                    // quantity was already set, which locks it against taps in
                    // increaseToppingQuantity.
                    orderItem.setSelected(true);
                }
            }

        }
        // The topping adapter is wrapped by a section adapter that inserts the group headers at
        // the positions counted above.
        adapter = new ItemToppingAdapter(activity, orderItems, new ToppingItemListener(this));
        SectionHeaderAdapter.Section[] array = new SectionHeaderAdapter.Section[sectionList.size()];
        array = sectionList.toArray(array);
        SectionHeaderAdapter sectionAdapter = new SectionHeaderAdapter(this.getActivity(), R.layout.section_header_topping, R.id.name, toppingList, adapter);
        sectionAdapter.setSections(array);
        toppingList.setAdapter(sectionAdapter);
        adapter.notifyDataSetChanged();
        // Sets the initial save state from the pre-filled quantities.
        updateSaveButton();


    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A title-less dialog with the popup animation and a translucent dark background, which
        // closes on an outside touch.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable( getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The only way the sale line, sale id and listener reach the dialog; they live in fields, not
     * arguments.
     */
    public static EditToppingFragment newInstance(SaleDetail2 saleDetail, String saleId, SaleDetailCallbacks listener) {
        EditToppingFragment fragment = new EditToppingFragment();
        fragment.saleDetail = saleDetail;
        fragment.saleId = saleId;
        fragment.listener = listener;
        return fragment;
    }
}
