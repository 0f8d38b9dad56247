/*
 * Runs a dialog where the user picks what a discount applies to: every item, a set of item types,
 * or a set of individual items. The caller passes the current ids, names and scope through
 * newInstance, and gets the new choice back through onApplySelected when the confirm view is
 * tapped. onViewCreated loads both lists from the DAOs and marks their chosen flags from the
 * comma-separated ids. A single RecyclerView swaps between the two adapters as the tabs change.
 * Helper objects built with the fragment reach its private state through the static accessors.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.PosSettings;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemFilterAdapter;
import com.norrevik.fabi.adapter.item.ItemSearchAdapter;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;

public class ApplyDiscountFragment extends BaseDialogFragment {
    private View applyForCaLayout;
    private RecyclerView recycleView;
    private ImageView btnIcon1;
    private TextView applyForCate;
    private TextView applyForItem;
    private TextView settingMore;
    private EditText etSearch;
    private TextView title;
    private CheckBox applyAll;
    private CreateDiscountListener callback;
    private View root;
    /**
     * Comma-separated ids of the chosen item types or items, read according to modeApply; an empty
     * string means nothing is chosen.
     */
    private String listCateId = "";
    /**
     * Display names matching listCateId, rebuilt from the chosen flags on confirm and passed back
     * to the callback.
     */
    private String listCateSelect = "";
    /**
     * Holds one of the Promotion scope constants, or stays empty until onViewCreated defaults it
     * to CATEGORY_SCOPE.
     */
    private String modeApply = "";
    /**
     * Backing list of itemAdapter; it is cleared and refilled in place so the adapter keeps seeing
     * the same list object.
     */
    private ArrayList<ItemType> listTypeItem = new ArrayList<>();
    /**
     * Backing list of categoryAdapter, refilled in place by getAllItem.
     */
    private ArrayList<ItemDetail> listItemSale = new ArrayList<>();
    /**
     * Shows the item details in listItemSale and is attached while the item tab is active.
     */
    private ItemSearchAdapter categoryAdapter;

    /**
     * Shows the item types in listTypeItem and is attached while the category tab is active.
     */
    private ItemFilterAdapter itemAdapter;

    private ItemTypeDao itemTypeDao;

    private ItemDao itemDao;

    private ImageView clear;
    private PosSettings settings;

    /**
     * Sets fields directly rather than an arguments bundle, so callback is non-null only when the
     * fragment is built here; confirm calls it without a check.
     */
    public static ApplyDiscountFragment newInstance(String listItemId, String listItemname, String mode, CreateDiscountListener callback) {
        ApplyDiscountFragment homeFragment = new ApplyDiscountFragment();
        homeFragment.callback = callback;
        homeFragment.listCateId = listItemId;
        homeFragment.listCateSelect = listItemname;
        homeFragment.modeApply = mode;
        return homeFragment;
    }

    // Appends a chosen item id to the selected ids
    public static void addChosenItem(ApplyDiscountFragment fragment, ItemDetail item) {
        // The comma is written before the id, so adding item 5 to an empty string gives ",5";
        // split then yields an empty first piece that matches no id.
        fragment.listCateId = fragment.listCateId + "," + item.getItemId();
    }

    // Appends a chosen item type id to the selected ids
    public static void addChosenType(ApplyDiscountFragment fragment, ItemType itemType) {
        fragment.listCateId = fragment.listCateId + "," + itemType.getItemTypeId();
    }

    public static void onAllCheckedChanged(ApplyDiscountFragment fragment, boolean checked) {
        // Does the same as the applyAll checkbox listener: checking it hides the list area and
        // selects every item, and unchecking it falls back to category scope.
        fragment.modeApply = checked ? Promotion.ALL_SCOPE : Promotion.CATEGORY_SCOPE;
        fragment.applyForCaLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
    }

    public static void clearSelectedIds(ApplyDiscountFragment fragment) {
        fragment.listCateId = "";
    }

    public static String getModeApply(ApplyDiscountFragment fragment) {
        return fragment.modeApply;
    }

    public static void setModeApply(ApplyDiscountFragment fragment, String mode) {
        fragment.modeApply = mode;
    }

    // The views whose click handlers ApplyDiscountClickListener runs.
    public static ImageView getBackButton(ApplyDiscountFragment fragment) {
        return fragment.btnIcon1;
    }

    public static TextView getItemTab(ApplyDiscountFragment fragment) {
        return fragment.applyForItem;
    }

    public static TextView getCategoryTab(ApplyDiscountFragment fragment) {
        return fragment.applyForCate;
    }

    public static TextView getConfirmButton(ApplyDiscountFragment fragment) {
        return fragment.settingMore;
    }

    public static ImageView getClearButton(ApplyDiscountFragment fragment) {
        return fragment.clear;
    }

    public static ItemSearchAdapter getCategoryAdapter(ApplyDiscountFragment fragment) {
        return fragment.categoryAdapter;
    }

    public static ItemFilterAdapter getItemAdapter(ApplyDiscountFragment fragment) {
        return fragment.itemAdapter;
    }

    /**
     * Reloads the non-material item types and, only in category scope with ids present, flags each
     * type whose id appears in listCateId. In other scopes the types keep whatever chosen flag the
     * DAO returned.
     */
    public final void getCategory() {
        listTypeItem.clear();
        ArrayList<ItemType> list = itemTypeDao.findNonMaterialTypes();
        if ((modeApply.equals(Promotion.CATEGORY_SCOPE)) && !TextUtils.isEmpty(listCateId)) {
            String[] idSelect = listCateId.split(",");
            for (int i = 0; i < list.size(); i++) {
                // A type's flag is set false on each non-matching id and true at the first match,
                // so it ends true if any id matches. With ids "3,7," the split gives 3 and 7, and
                // type 7 goes false, then true.
                for (String value : idSelect) {
                    if (list.get(i).getItemTypeId().equals(value)) {
                        list.get(i).setChosenItem(true);
                        break;
                    } else {
                        list.get(i).setChosenItem(false);
                    }
                }
            }
        }
        listTypeItem.addAll(list);
        // itemAdapter wraps listTypeItem, so it must already exist, which onViewCreated ensures
        // before calling this.
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Same matching as getCategory, applied to all items against listCateId in item scope only,
     * then refreshes categoryAdapter, which wraps listItemSale.
     */
    public final void getAllItem() {
        listItemSale.clear();
        ArrayList<ItemDetail> list = itemDao.getAllItems();
        if ((modeApply.equals(Promotion.ITEM_SCOPE)) && !TextUtils.isEmpty(listCateId)) {
            String[] idSelect = listCateId.split(",");
            for (int i = 0; i < list.size(); i++) {
                for (String value : idSelect) {
                    if (list.get(i).getItemId().equals(value)) {
                        list.get(i).setChoseItem(true);
                        break;
                    } else {
                        list.get(i).setChoseItem(false);
                    }
                }
            }
        }
        listItemSale.addAll(list);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Attaches the item-type adapter and styles the category tab as selected and the item tab as
     * unselected.
     */
    public final void showApplyForCate() {
        recycleView.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        applyForCate.setBackgroundResource(R.drawable.border_time_day_select);
        applyForCate.setTextColor(getResources().getColor(R.color.white));
        applyForItem.setBackgroundResource(R.drawable.border_time_day_unselect);
        applyForItem.setTextColor(getResources().getColor(R.color.blue_one));
    }

    /**
     * Attaches the item-detail adapter and swaps the tab styling the other way.
     */
    public final void showApplyForItem() {
        recycleView.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        applyForItem.setBackgroundResource(R.drawable.border_time_day_select);
        applyForItem.setTextColor(getResources().getColor(R.color.white));
        applyForCate.setBackgroundResource(R.drawable.border_time_day_unselect);
        applyForCate.setTextColor(getResources().getColor(R.color.blue_one));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.PopupAnimation;
        // Replaces the default window background with a translucent dark colour behind the dialog
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // settings is read in onCreateView, so it has to be set here, before the view is built.
        itemTypeDao = ItemTypeDao.getInstance();
        itemDao = ItemDao.getInstance(activity);
        settings = PosHelper.settings();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The phone layout is used when isPosMini is true; both layouts must provide every id
        // looked up below.
        int view = settings.isPosMini() ? R.layout.fragment_apply_discount_phone : R.layout.fragment_apply_discount;
        root = inflater.inflate(view, null);
        title = root.findViewById(R.id.header_text);
        btnIcon1 = root.findViewById(R.id.btn_icon1);
        settingMore = root.findViewById(R.id.setting_more);
        applyForCate = root.findViewById(R.id.apply_for_cate);
        applyForItem = root.findViewById(R.id.apply_for_item);
        applyForCaLayout = root.findViewById(R.id.layout_recycle);
        applyAll = root.findViewById(R.id.apply_all);
        etSearch = root.findViewById(R.id.search);
        // Posting defers hiding the keyboard until the view is attached, once the search field can
        // have focus.
        etSearch.post(() -> {
            KeyboardUtils.hideKeyboard(activity, etSearch);
        });
        recycleView = root.findViewById(R.id.listRecyle);
        clear = root.findViewById(R.id.clear);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recycleView.setLayoutManager(linearLayoutManager);
        // contentView is a field of BaseDialogFragment and is set before hookTouchListeners uses
        // it.
        contentView = root.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        return root;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Uses root rather than a clicked view, because dismissal can come from a touch outside
        // the dialog.
        KeyboardUtils.hideKeyboard(activity, root);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        title.setText(activity.getString(R.string.apply_for));

        btnIcon1.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(activity, v);
            dismissDialog(false, false);
        });

        applyForCate.setOnClickListener(v -> {
            // With more than one character of selected ids, the tab does not switch directly;
            // ChangeItemDiscountDialog is shown with the current scope instead.
            if (listCateId.length() > 1) {
                new ChangeItemDiscountDialog(this, activity, modeApply).show();
            } else {
                modeApply = Promotion.CATEGORY_SCOPE;
                showApplyForCate();
            }
        });

        applyForItem.setOnClickListener(v -> {
            if (listCateId.length() > 1) {
                new ChangeItemDiscountDialog(this, activity, modeApply).show();
            } else {
                modeApply = Promotion.ITEM_SCOPE;
                showApplyForItem();
            }
        });

        // Checking the box hides the list area and switches to all-item scope; unchecking always
        // returns to category scope, whatever tab was showing before.
        applyAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                modeApply = Promotion.ALL_SCOPE;
                applyForCaLayout.setVisibility(View.GONE);
            } else {
                applyForCaLayout.setVisibility(View.VISIBLE);
                modeApply = Promotion.CATEGORY_SCOPE;
            }
        });

        settingMore.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(activity, v);
            // Both strings are rebuilt from scratch from the current chosen flags, so ids loaded
            // at start are replaced by the flags' state.
            listCateSelect = "";
            listCateId = "";
            if (modeApply.equals(Promotion.ALL_SCOPE)) {
                listCateSelect = getResources().getString(R.string.all);
            } else if (modeApply.equals(Promotion.CATEGORY_SCOPE)) {
                for (ItemType itemType : listTypeItem) {
                    if (itemType.isChosenItem()) {
                        // Each id and name is followed by a comma: choosing types 3 "Drinks" and 7
                        // "Food" gives "3,7," and "Drinks,Food,". With nothing chosen both stay
                        // empty.
                        listCateId = listCateId + itemType.getItemTypeId() + ",";
                        listCateSelect = listCateSelect + itemType.getItemTypeName() + ",";
                    }
                }
            } else if (modeApply.equals(Promotion.ITEM_SCOPE)) {
                for (ItemDetail itemSale : listItemSale) {
                    if (itemSale.isChoseItem()) {
                        listCateId = listCateId + itemSale.getItemId() + ",";
                        listCateSelect = listCateSelect + itemSale.getItemName() + ",";
                    }
                }
            }
            // In all-item scope the ids are empty and the name is the localized "all" string.
            callback.onApplySelected(listCateId, listCateSelect, modeApply);
            dismissDialog(false, false);
        });

        clear.setOnClickListener(v -> {
            etSearch.setText("");
            KeyboardUtils.hideKeyboard(activity, v);
        });

        etSearch.addTextChangedListener(new ApplyDiscountSearchWatcher(this));

        // Both adapters are created before any data loads, because getAllItem and getCategory
        // notify them; itemAdapter, set last, stays attached unless a tab method swaps it.
        categoryAdapter = new ItemSearchAdapter(activity, listItemSale, new ApplyDiscountItemListener(this));
        recycleView.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        itemAdapter = new ItemFilterAdapter(activity, listTypeItem, new ApplyDiscountItemListener(this));
        recycleView.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();

        // Both lists load whatever the scope, so switching tabs later needs no reload.
        getAllItem();
        getCategory();
        // An empty scope, for example from a new discount, opens on the category tab.
        if (TextUtils.isEmpty(modeApply)) {
            modeApply = Promotion.CATEGORY_SCOPE;
        }
        if (modeApply.equals(Promotion.CATEGORY_SCOPE)) {
            showApplyForCate();
        } else if (modeApply.equals(Promotion.ITEM_SCOPE)) {
            showApplyForItem();
        } else if (modeApply.equals(Promotion.ALL_SCOPE)) {
            // setChecked fires the checkbox listener, which also sets ALL_SCOPE and hides the list
            // area.
            applyAll.setChecked(true);
            applyForCaLayout.setVisibility(View.GONE);
        }
    }
}
