/*
 * Shows a dialog grid where the user sets sub-topping quantities for one menu item that is itself
 * a choice inside a parent customization group, then returns the built sale line through a
 * callback. newInstance stores the inputs, onCreate derives the column count and limits from the
 * parent group, and onCreateView inflates the views. onViewCreated builds one CustomizationChoice
 * per option group, a flat list of SaleTopping rows and the section headers, and pre-fills
 * quantities. increaseQuantity and updateSaveButton work on that shared state (items, groups,
 * groupByItemId), and applyToppings turns the rows that have a quantity into a SaleDetail2 for
 * editTarget and dismisses.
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

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemToppingAdapter;
import com.norrevik.fabi.adapter.item.SectionHeaderAdapter;
import com.norrevik.fabi.adapter.item.SectionHeaderAdapter.Section;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.base.SaleUpdateCallback;
import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.PosSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.norrevik.fabi.util.PosHelper;

public class EditSubToppingFragment extends BaseDialogFragment {
    protected static final String TAG = EditSubToppingFragment.class.getName();
    private View rootView;
    private TextView headerText;
    private ImageView backButton;
    private RecyclerView toppingList;
    private ItemDao database;
    /**
     * Line whose existing sub-toppings seed the starting quantities, and whose quantity multiplies
     * every saved topping in applyToppings.
     */
    private SaleTopping parentItem;
    private ItemDetail menuItem;
    /**
     * Option groups of menuItem, rebuilt in onViewCreated; for non-combo items only groups whose
     * items load from the database are kept.
     */
    private ArrayList<CustomizationGroup> sections = new ArrayList<>();
    /**
     * Parent group that offers menuItem; onCreate sums its other members and updateSaveButton
     * scans it.
     */
    private CustomizationChoice customizationGroup;
    /**
     * One CustomizationChoice per entry of sections, in the same order; updateSaveButton needs
     * each of them to be valid.
     */
    private ArrayList<CustomizationChoice> groups = new ArrayList<>();
    // mỗi item là 1 đối tượng modifier, ai ở trong this.groups cũng ở trong này
    private ArrayList<SaleTopping> items = new ArrayList<>();
    // Quản lý xem một item (bao gồm những modifier) có trong order thì thuộc group nào
    // Key là HashCode của item, value là customizationGroup mà có thằng topping này
    private Map<Integer, CustomizationChoice> groupByItemId = new HashMap<>();
    /**
     * Inner adapter over items; the static helpers reach it to refresh the grid after quantities
     * change.
     */
    private ItemToppingAdapter adapter;
    private SaleUpdateCallback editTarget;
    /**
     * Grid column count, set in onCreate before onCreateView builds the layout manager.
     */
    private int spanCount = 2;
    private int selectionLimit = 1;
    /**
     * Parent group's max minus the quantity already held by its other members; stays 0 when the
     * parent has no max.
     */
    private int remainingQuota = 0;
    private PosSettings posSettings;
    private String priceLevel = "";

    /**
     * Stores the arguments directly on fields rather than in a Bundle, so they exist only on the
     * instance returned here.
     */
    public static EditSubToppingFragment newInstance(ItemDetail menuItem, CustomizationChoice parentGroup, String priceLevel, SaleTopping parentItem, SaleUpdateCallback editTarget) {
        EditSubToppingFragment fragment = new EditSubToppingFragment();
        fragment.menuItem = menuItem;
        fragment.parentItem = parentItem;
        fragment.customizationGroup = parentGroup;
        fragment.priceLevel = priceLevel;
        fragment.editTarget = editTarget;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = ItemDao.getInstance(activity);
        posSettings = PosHelper.settings();
        // A mini POS, or device type two with the phone UI, gets two columns; every other device
        // gets three.
        if (posSettings.isPosMini() || (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone())) {
            spanCount = 2;
        } else {
            spanCount = 3;
        }

        // Example: the parent holds this item plus two others at quantities 1 and 2, with max 5,
        // so othersQty is 3 and remainingQuota is 2; the int cast drops any fraction.
        double othersQty = 0;
        for (SaleTopping saleTopping : customizationGroup.getItems()) {
            if (!saleTopping.getItemIdOrEmpty().equals(menuItem.getItemId())) {
                othersQty += saleTopping.getQuantity();
            }
        }

        selectionLimit = customizationGroup.getMinPermitted();
        if (customizationGroup.getMaxPermitted() != 0)
            remainingQuota = (int) (customizationGroup.getMaxPermitted() - othersQty);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        rootView = inflater.inflate(R.layout.fragment_edit_topping, null);
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);
        // messageView and contentView come from the base class; here messageView acts as the save
        // button, labelled in onViewCreated and gated by updateSaveButton.
        messageView = rootView.findViewById(R.id.setting_more);
        toppingList = rootView.findViewById(R.id.list_topping);
        toppingList.setLayoutManager(new GridLayoutManager(activity, spanCount));
        messageView.setOnClickListener(new SubToppingClickListener(this, 0));
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        rootView.findViewById(R.id.relativeLayout_header).setBackgroundColor(getResources().getColor(R.color.gray_3));
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard after dismissal so it does not stay open over the screen below.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        CustomizationGroup customizationGroup;

        // Clearing first keeps sections from doubling if the view is created again.
        sections.clear();
        // Combo options are used as given with their items; for other items each group's items are
        // loaded by id using the timeframe setting, and a group whose lookup returns null is
        // dropped.
        if (menuItem.isCombo()) {
            sections.addAll(menuItem.getCustomizations().getOptions());
        } else {
            ArrayList<CustomizationGroup> customizations = menuItem.getCustomizations().getOptions();
            for (int i = 0; i < customizations.size(); i++) {
                customizationGroup = customizations.get(i);
                ArrayList<ItemDetail> items = database.getItemsByIdList(customizationGroup.getItemIds(), posSettings.isConfigOrderTimeframe());
                if (items != null) {
                    customizationGroup.setItems(items);
                    sections.add(customizationGroup);
                }
            }
        }
        // The price is cast to long before formatting, so any fractional part is cut off.
        double price = menuItem.getTakeAwayPriceBySource(priceLevel);
        headerText.setText(menuItem.getItemName() + " - " + CurrencyFormat.formatWithCurrency((long) price));


        PosHelper.setText(messageView, R.string.save);
        backButton.setOnClickListener(new SubToppingClickListener(this, 1));

        // count is the index in the flat items list where each section starts; groups of 3 and 2
        // items give sections at 0 and 3.
        ArrayList<Section> sectionList = new ArrayList<>();
        int count = 0;
        groups.clear();

        for (CustomizationGroup group : sections) {
            String name = group.getName();
            int minValue = group.getMinPermitted();
            int maxValue = group.getMaxPermitted();
            String requiredText = "";
            // Hint by min/max: both 0 gives none; min 0 gives "at most max"; min equal to max
            // gives "exactly min"; min below max gives "from min to max"; no max gives "at least
            // min". A min above a nonzero max matches no branch and leaves the hint empty.
            if ((minValue == 0) && maxValue == 0) {
            } else if (minValue == 0 && maxValue > 0) {
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabels(R.string.choose, R.string.max, " ", " ", builder);
                requiredText = PosHelper.countText(maxValue, R.string.item, " ", builder);
            } else if ((minValue > 0) && (minValue == maxValue)) {
                requiredText = App.getInstance().getStringRes(R.string.must_choose) + " " + minValue + " " + App.getInstance().getStringRes(R.string.item);
            } else if ((minValue > 0) && (minValue < maxValue)) {
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabels(R.string.choose, R.string.from, " ", " ", builder);
                requiredText = PosHelper.countText(maxValue, R.string.item, " ", builder.append(minValue).append(" ").append(App.getInstance().getStringRes(R.string.to)).append(" "));
            } else if ((minValue > 0) && (maxValue) == 0) {
                StringBuilder builder = new StringBuilder();
                PosHelper.appendLabels(R.string.choose, R.string.min, " ", " ", builder);
                requiredText = PosHelper.countText(minValue, R.string.item, " ", builder);
            }

            sectionList.add(new Section(count, name, requiredText));
            // The choice copies the group's limits and name, and receives each row as it is built.
            CustomizationChoice choice = new CustomizationChoice();
            choice.setMinPermitted(group.getMinPermitted());
            choice.setMaxPermitted(group.getMaxPermitted());
            choice.setName(group.getName());
            final ArrayList<ItemDetail> itemDetails = group.getItems();
            groups.add(choice);
            for (ItemDetail m : itemDetails) {
                // The row gets the parent's current sub-toppings and the group id, so any quantity
                // set here is what the later passes see.
                final SaleTopping saleTopping = ConverUtil.buildSaleLine(m, priceLevel, parentItem.getSubToppings(), group.getId());
                items.add(saleTopping);
                choice.getItems().add(saleTopping);
                count++;
                // For a required group the first row built so far with a quantity above zero is
                // selected; the scan reruns after each added row.
                if (choice.isRequired()) {
                    for (SaleTopping topping1 : choice.getItems()) {
                        if (topping1.getQuantity() > 0) {
                            choice.selectItem(topping1);
                            break;
                        }
                    }
                }
                // Keyed by the row's hashCode at insertion time; increaseQuantity looks rows up by
                // the same hashCode.
                groupByItemId.put(saleTopping.hashCode(), choice);
            }

            // Chia sẵn số lượng khi group yêu cầu chọn đúng một số lượng cố định
            OutOfStockBussiness outOfStockBussiness = OutOfStockBussiness.getInstance(activity);
            // Pre-fill runs only when min equals max, both nonzero, and that value is at least the
            // row count. Exactly 3 of 3 rows gives 1 each, selected; 6 of 3 gives 2 each; 5 of 3
            // gives 1, 1 and 3 on the last row.
            int itemGroupCount = choice.getItems().size();
            if (itemGroupCount != 0 && choice.getMaxPermitted() != 0 &&
                    choice.getMinPermitted() != 0) {
                if (choice.getMinPermitted() == choice.getMaxPermitted() &&
                        choice.getMaxPermitted() >= itemGroupCount) {
                    if (itemGroupCount == choice.getMaxPermitted()) {
                        for (SaleTopping saleTopping2: choice.getItems()) {
                            // Rows for which isRestocked is true are skipped and keep whatever
                            // quantity they already had.
                            if (outOfStockBussiness.isRestocked(saleTopping2.getItemIdOrEmpty())) {
                                continue;
                            }
                            saleTopping2.setQuantity(1);
                            saleTopping2.setRawQuantity(saleTopping2.getQuantity());
                            choice.selectItem(saleTopping2);
                        }
                    } else if (itemGroupCount < choice.getMaxPermitted()) {
                        if (choice.getMaxPermitted() % itemGroupCount == 0) {
                            int itemQuantity = choice.getMaxPermitted() / itemGroupCount;
                            for (SaleTopping saleTopping2: choice.getItems()) {
                                if (outOfStockBussiness.isRestocked(saleTopping2.getItemIdOrEmpty())) {
                                    continue;
                                }
                                saleTopping2.setQuantity(itemQuantity);
                                saleTopping2.setRawQuantity(saleTopping2.getQuantity());
                            }
                        } else {
                            int itemQuantity = choice.getMaxPermitted() / itemGroupCount;
                            int rest = choice.getMaxPermitted() % itemGroupCount;
                            for (int i = 0; i < itemGroupCount; i++) {
                                SaleTopping saleTopping3 = choice.getItems().get(i);
                                if (outOfStockBussiness.isRestocked(saleTopping3.getItemIdOrEmpty())) {
                                    continue;
                                }
                                saleTopping3.setQuantity(itemQuantity);
                                saleTopping3.setRawQuantity(saleTopping3.getQuantity());
                                // The remainder is added only on the last row, so it is not
                                // assigned when that row is skipped.
                                if (i == itemGroupCount - 1) {
                                    saleTopping3.setQuantity(itemQuantity + rest);
                                    saleTopping3.setRawQuantity(saleTopping3.getQuantity());
                                }
                            }

                        }
                    }
                }

            }

            // An ItemDetail quantity above zero fills a row still at 0 (unless isRestocked) and
            // selects it; every such row is marked selected, which makes increaseQuantity refuse
            // it. The loop stops at the shorter of the two lists.
            OutOfStockBussiness outOfStockBussiness1 = OutOfStockBussiness.getInstance(activity);
            ArrayList<SaleTopping> itemGroups = choice.getItems();
            for (int i = 0; i < itemGroups.size(); i++) {
                if (i >= itemDetails.size()) {
                    break;
                }
                SaleTopping saleTopping = itemGroups.get(i);
                ItemDetail m = itemDetails.get(i);
                double qty1 = m.getQuantity();
                if (qty1 > 0) {
                    if (saleTopping.getQuantity() == 0 && !outOfStockBussiness1.isRestocked(saleTopping.getItemIdOrEmpty())) {
                        saleTopping.setQuantity(qty1);
                        saleTopping.setRawQuantity(saleTopping.getQuantity());
                        choice.selectItem(saleTopping);
                    }
                    saleTopping.setSelected(true);
                }
            }
        }


        // SectionHeaderAdapter wraps the item adapter and inserts the headers at the start
        // positions collected in sectionList.
        final SubToppingItemListener listener = new SubToppingItemListener(this);
        adapter = new ItemToppingAdapter(activity, items, listener);
        SectionHeaderAdapter sectionHeaderAdapter = new SectionHeaderAdapter(getActivity(), R.layout.section_header_topping, R.id.name, toppingList, adapter);
        sectionHeaderAdapter.setSections(sectionList.toArray(new Section[sectionList.size()]));
        toppingList.setAdapter(sectionHeaderAdapter);
        adapter.notifyDataSetChanged();
        // Run once so the save button matches the pre-filled quantities.
        updateSaveButton();
    }

    /**
     * A selected row only shows the fixed-quantity toast. In a required group the selection is
     * cleared, the row goes up by one and becomes the selection. Otherwise the row goes up by one
     * only if total plus one passes either limit check, e.g. total 2 checks 3. With no group for
     * the hash nothing changes, but the grid still refreshes.
     */
    public static void increaseQuantity(EditSubToppingFragment fragment, SaleTopping item) {
        if (item != null && item.isSelected()) {
            ToastUtil.showToastText(fragment.getString(R.string.topping_quantity_fixed));
            return;
        }
        final CustomizationChoice customizationGroup = fragment.groupByItemId.get(item.hashCode());
        if (customizationGroup != null) {
            double totalSelect = 0.0;
            for (SaleTopping saleTopping1 : customizationGroup.getItems()) {
                totalSelect += saleTopping1.getQuantity();
            }
            if (customizationGroup.isRequired()) {
                customizationGroup.clearSelectedItem();
                item.setQuantity(item.getQuantity() + 1);
                item.setRawQuantity(item.getQuantity());
                customizationGroup.selectItem(item);
            } else {
                double newSelect = totalSelect + 1;
                if (customizationGroup.isSelectionValid(newSelect) || customizationGroup.isWithinLimit(newSelect)) {
                    item.setQuantity(item.getQuantity() + 1);
                    item.setRawQuantity(item.getQuantity());
                }
            }
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.updateSaveButton();
    }

    /**
     * Accessor used from outside the instance to refresh or read the inner adapter.
     */
    public static ItemToppingAdapter getAdapter(EditSubToppingFragment fragment) {
        return fragment.adapter;
    }

    // Nút lưu chỉ bật khi mọi group đều hợp lệ
    public void updateSaveButton() {
        // The disabled state also dims the button to half alpha; with no groups at all the button
        // is enabled.
        for (CustomizationChoice customizationChoice1 : groups) {
            if (!customizationChoice1.isTotalValid()) {
                messageView.setAlpha(0.5f);
                messageView.setEnabled(false);
                return;
            }
        }
        boolean isSet = false;
        for (SaleTopping saleTopping1 : customizationGroup.getItems()) {
            if (saleTopping1.getItemIdOrEmpty().equals(menuItem.getItemId())) {
                isSet = true;
                break;
            }
        }
        messageView.setAlpha(1f);
        messageView.setEnabled(true);
    }

    /**
     * Builds a fresh line at quantity 1 from menuItem and the price level, fills it from the rows,
     * and hands it to editTarget.
     */
    public static void applyToppings(EditSubToppingFragment fragment) {
        if (fragment.editTarget != null) {
            SaleDetail2 saleGroup = ConverUtil.newSaleDetail(fragment.menuItem, fragment.priceLevel);
            saleGroup.setQuantity(1);
            ArrayList<SaleTopping> toppings = new ArrayList<>();

            String packageId = "";
            // A combo line gets a package id built from the item id and this new line's hashCode,
            // and the item's promotion id; other lines keep an empty package id.
            if (fragment.menuItem.isCombo()) {
                packageId = KeyboardUtils.generateId(fragment.menuItem.getItemId(), saleGroup.hashCode() + "");
                saleGroup.setPackageId(packageId);
                saleGroup.setPromotionId(fragment.menuItem.getPromotionId());
            }

            for (SaleTopping item : fragment.items) {
                if (item.getQuantity() > 0) {
                    // Nếu có topping nào có số lượng lớn hơn 0 thì add vào sale detail và
                    double qty = item.getQuantity();
                    // SaleDetail mặc định (this) có số lượng là 1, 1 là số chuẩn để mọi topping có giá, ví dụ Cà phê order 3 thì giá gốc của cà phê bằng 3 * đơn giá, group combo.
                    item.setQuantity(qty * fragment.parentItem.getQuantity());
                    item.setPackageId(packageId);
                    item.setPromotionId(fragment.menuItem.getPromotionId());
                    toppings.add(item);
                }
                // With the line at quantity 1, a zero raw quantity becomes the row's current
                // quantity.
                if (item.getRawQuantity() == 0) {
                    item.setRawQuantity(item.getQuantity() / saleGroup.getQuantity());
                }
            }


            // The topping list is replaced rather than appended to, then the line's topping
            // quantities are recalculated.
            saleGroup.getToppingsList().clear();
            saleGroup.getToppingsList().addAll(toppings);
            saleGroup.recalcToppingsQty();
            SaleUpdateCallback target = fragment.editTarget;
            target.onSaleUpdated(saleGroup);
        }
        // The dialog closes whether or not a callback was given.
        fragment.dismissDialog(false, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Dialog with no title bar, the sub-topping animation, a translucent dark background, and
        // closing on an outside touch.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.animation_subtoping;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));

        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
