/*
 * Lets the user choose the items of a combo group in a dialog. A vertical list offers every stored
 * item not yet chosen, and a horizontal strip shows the chosen ones. Choosing an item moves a
 * trimmed copy into the strip and out of the offered list. Deleting from the strip rebuilds the
 * offered list from the database, so the item comes back. Both lists are fields shared with their
 * adapters, so each change is made in place and then followed by notifyDataSetChanged. On confirm,
 * the chosen list goes back to the group screen.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.customize.ChoseItemAdapter;
import com.norrevik.fabi.adapter.customize.CustomizeDeleteAdapter;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.PosSettings;

import java.util.ArrayList;

public class AddItemInComboFragment extends BaseDialogFragment {
    private PosSettings settings19;
    private View rootView;
    private TextView headerText;
    private ImageView iconButton;
    private ImageView clearButton;
    private TextView moreButton;
    private EditText searchInput;
    /**
     * Changed only through clear and addAll, never replaced, because choiceAdapter keeps this same
     * list object and a new list would leave it showing stale rows.
     */
    private final ArrayList<ItemDetail> availableItems = new ArrayList<>();
    /**
     * Holds the caller's own list from newInstance, so adds and removes here change that list
     * directly; it is replaced only when null.
     */
    private ArrayList<ItemDetail> selectedItems = new ArrayList<>();
    private RecyclerView choiceRecycler;
    private RecyclerView itemRecycler;
    private MenuListenerMarker callback;
    private ItemDao itemStore;
    private ChoseItemAdapter choiceAdapter;
    private CustomizeDeleteAdapter itemAdapter;

    /**
     * Use this instead of the bare constructor, since callback and selectedItems are set only
     * here; confirmSelection casts callback back to CreateGroupMenuListener.
     */
    public static AddItemInComboFragment newInstance(ArrayList selectedItems, CreateGroupMenuListener callback) {
        AddItemInComboFragment fragment = new AddItemInComboFragment();

        fragment.callback = callback;
        fragment.selectedItems = selectedItems;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both must exist before the view does: settings19 picks the layout in onCreateView, and
        // itemStore feeds refreshAvailableItems.
        itemStore = ItemDao.getInstance(activity);
        settings19 = PosHelper.settings();

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the phone layout when isPosMini is true and the regular layout otherwise; both
        // layouts must carry every id looked up below.
        rootView = inflater.inflate(!settings19.isPosMini() ? R.layout.fragment_add_item : R.layout.fragment_add_item_phone, null);
        headerText = rootView.findViewById(R.id.header_text);
        iconButton = rootView.findViewById(R.id.btn_icon1);
        choiceRecycler = rootView.findViewById(R.id.recycle_item_choice);
        choiceRecycler.setLayoutManager(new LinearLayoutManager(activity));
        itemRecycler = rootView.findViewById(R.id.recycle_item);
        itemRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        searchInput = rootView.findViewById(R.id.search);
        clearButton = rootView.findViewById(R.id.clear);
        moreButton = rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the soft keyboard the search field may have opened, so it does not stay up after
        // the dialog closes.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        headerText.setText(activity.getString(R.string.add_item));
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        clearButton.setOnClickListener(new AddItemClickListener(this, 0));
        iconButton.setOnClickListener(new AddItemClickListener(this, 1));
        searchInput.addTextChangedListener(new AddItemSearchWatcher(this));
        moreButton.setOnClickListener(new AddItemClickListener(this, 2));
        // choiceAdapter has to be set before refreshAvailableItems runs, since that method ends by
        // notifying it.
        choiceAdapter = new ChoseItemAdapter(activity, availableItems, new OrderActionDispatcher(this, 7));
        choiceRecycler.setAdapter(choiceAdapter);
        choiceAdapter.notifyDataSetChanged();
        refreshAvailableItems();
        itemAdapter = new CustomizeDeleteAdapter(this.activity, this.selectedItems, new AddItemSelectCallback(this));
        itemRecycler.setAdapter(itemAdapter);
        // Shows the last chosen item; with three chosen items this is position 2.
        itemRecycler.scrollToPosition(selectedItems.size() - 1);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds from a fresh getAllItems result on each call and matches on itemId rather than
     * object identity, so the copies made in selectItem still hide their source items.
     */
    public final void refreshAvailableItems() {
        availableItems.clear();
        ArrayList data1 = itemStore.getAllItems();
        // Leave out every item that is already selected
        if (selectedItems.size() > 0) {
            for (int i = 0; i < data1.size(); ++i) {
                ItemBase itemDetail = (ItemDetail) data1.get(i);
                for (ItemBase item : selectedItems) {
                    if (itemDetail.getItemId().equals(item.getItemId())) {
                        // i-- makes the loop revisit the same index, which now holds the next
                        // item. Example: items A, B, C with B chosen. At i = 1, B is removed and i
                        // drops to 0; the loop then raises i to 1 and checks C.
                        data1.remove(i--);

                    }
                }
            }
        }
        availableItems.addAll(data1);
        choiceAdapter.notifyDataSetChanged();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog factory = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams params = PosHelper.windowAttributes(factory, Window.FEATURE_NO_TITLE);
        params.windowAnimations = R.style.PopupAnimation;
        factory.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // A tap on the dark backdrop closes the dialog without confirming, so the group screen
        // gets nothing.
        factory.setCanceledOnTouchOutside(true);
        return factory;
    }

    /**
     * Hands the whole chosen list to the group screen, then dismisses.
     */
    public static void confirmSelection(AddItemInComboFragment addItemInComboFragment) {

        int count = addItemInComboFragment.selectedItems.size();
        MenuListenerMarker callback = addItemInComboFragment.callback;
        ArrayList<ItemDetail> selectedItems = addItemInComboFragment.selectedItems;
        // The cast holds because newInstance only accepts a CreateGroupMenuListener.
        CreateGroupCustomizationFragment.setSelectedItems(((CreateGroupMenuListener) callback).fragment, selectedItems);
        addItemInComboFragment.dismiss();
    }

    public static void clearSearch(AddItemInComboFragment addItemInComboFragment) {

        // Setting the text fires AddItemSearchWatcher like any edit, now with an empty string.
        addItemInComboFragment.searchInput.setText("");
    }

    /**
     * The strip gets a new ItemDetail carrying only uid, itemId, name, both prices and the combo
     * discount, with stateChangePrice set to ItemDetail.defaultValueTwo; the source item is then
     * dropped from the offered list.
     */
    public static void selectItem(AddItemInComboFragment addItemInComboFragment, ItemDetail itemDetail) {

        ArrayList<ItemDetail> selectedItems = addItemInComboFragment.selectedItems;
        ItemDetail newItem = new ItemDetail();
        newItem.setUid(itemDetail.getUid());
        newItem.setItemId(itemDetail.getItemId());
        newItem.setItemName(itemDetail.getItemName());
        newItem.setTaPrice(itemDetail.getTaPrice());
        newItem.setOtsPrice(itemDetail.getOtsPrice());
        newItem.setStateChangePrice(ItemDetail.defaultValueTwo);
        newItem.setDiscountComboItem(itemDetail.getDiscountComboItem());
        selectedItems.add(newItem);
        addItemInComboFragment.itemRecycler.scrollToPosition(addItemInComboFragment.selectedItems.size() - 1);
        addItemInComboFragment.itemAdapter.notifyDataSetChanged();
        addItemInComboFragment.availableItems.remove(itemDetail);
        addItemInComboFragment.choiceAdapter.notifyDataSetChanged();
    }

    /**
     * After removal, refreshAvailableItems no longer finds the itemId among the chosen items, so
     * the item is offered again.
     */
    public static void removeSelectedItem(AddItemInComboFragment addItemInComboFragment, ItemDetail itemDetail) {

        addItemInComboFragment.selectedItems.remove(itemDetail);
        addItemInComboFragment.itemAdapter.notifyDataSetChanged();
        addItemInComboFragment.refreshAvailableItems();
    }

    /**
     * Static accessors give other classes in this package the clear button and the choice adapter.
     */
    public static ImageView getClearButton(AddItemInComboFragment addItemInComboFragment) {

        return addItemInComboFragment.clearButton;
    }

    public static ChoseItemAdapter getChoiceAdapter(AddItemInComboFragment addItemInComboFragment) {

        return addItemInComboFragment.choiceAdapter;
    }
}
