/*
 * Shows a dialog for choosing the items that apply to a table, using two lists: appliedItems in a
 * horizontal list with remove buttons, and availableItems in a vertical choice list.
 * availableItems holds every item from ItemDao.getItemsWithoutCustomization except those whose
 * item id is already applied, and refreshAvailableItems rebuilds it. Choosing an item moves it
 * into appliedItems, and removing one re-queries the available list. The apply button hands
 * appliedItems to the ItemApplyCallback and dismisses, while closing any other way leaves the
 * caller's list untouched.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.customize.ChoseItemAdapter;
import com.norrevik.fabi.adapter.customize.CustomizeDeleteAdapter;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.KeyboardUtils;
import app.config.PosSettings;

import java.util.ArrayList;

public class ItemApplyToTableFragment extends BaseDialogFragment {

    private View rootView;
    private PosSettings deviceProfile;

    private RecyclerView itemRecycler, choiceRecycler;
    private CustomizeDeleteAdapter appliedAdapter;
    private ChoseItemAdapter choiceAdapter;
    /**
     * appliedItems is the working copy made by newInstance. availableItems backs choiceAdapter, so
     * it is cleared and refilled rather than replaced.
     */
    private ArrayList<ItemDetail> appliedItems = new ArrayList<>(), availableItems = new ArrayList<>();
    private TextView headerText, moreText;

    private ImageView backIcon, clearIcon;
    private EditText searchInput;
    private boolean active;
    private ItemApplyCallback listener;
    private ItemDao itemDao;
    private ArrayList<String> selectedNames;

    public static ItemApplyToTableFragment newInstance(ArrayList<ItemDetail> items, ItemApplyCallback listener) {
        ItemApplyToTableFragment fragment = new ItemApplyToTableFragment();
        fragment.listener = listener;
        // A copy of the caller's list, so adding or removing here reaches the caller only through
        // apply.
        fragment.appliedItems = new ArrayList<>(items);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemDao = ItemDao.getInstance(activity);
        deviceProfile = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A different layout is inflated when the settings report a POS mini device, and both must
        // provide the same view ids.
        rootView = inflater.inflate(deviceProfile.isPosMini() ? R.layout.fragment_add_item_phone : R.layout.fragment_add_item, null);

        headerText = rootView.findViewById(R.id.header_text);

        backIcon = rootView.findViewById(R.id.btn_icon1);

        choiceRecycler = rootView.findViewById(R.id.recycle_item_choice);
        choiceRecycler.setLayoutManager(new LinearLayoutManager(activity));
        itemRecycler = rootView.findViewById(R.id.recycle_item);
        itemRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        searchInput = rootView.findViewById(R.id.search);
        clearIcon = rootView.findViewById(R.id.clear);
        moreText = rootView.findViewById(R.id.setting_more);

        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        return rootView;
    }

    void refreshAvailableItems(){
        availableItems.clear();
        ArrayList<ItemDetail> arrayList = new ArrayList<>();
        if (arrayList!=null) arrayList.clear();
        arrayList = itemDao.getItemsWithoutCustomization();
        if (appliedItems.size()>0) {
            // Drops every loaded item whose item id matches an applied one: with A, B and C loaded
            // and B applied, the list becomes A and C. The index steps back after a removal so the
            // element shifted into position i is not skipped.
            for (int i = 0; i < arrayList.size(); i++) {
                ItemDetail item = arrayList.get(i);
                for (ItemDetail itemSelected : appliedItems) {
                    if (item.getItemId().equals(itemSelected.getItemId())) {
                        arrayList.remove(i);
                        i--;
                    }
                }
            }
        }
        availableItems.addAll(arrayList);
        // choiceAdapter must already exist here, which is why onViewCreated creates it before the
        // first call.
        choiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's listener: closes instead of applying to
        // no one.
        if (listener == null) {
            dismissAllowingStateLoss();
            return;
        }

        headerText.setText(activity.getString(R.string.apply_for_item));

        clearIcon.setOnClickListener(v -> searchInput.setText(""));

        backIcon.setOnClickListener(v -> {
            dismiss();
        });

        searchInput.addTextChangedListener(new SearchWatcher(this));

        // Same as applyItems: passes the fragment's own list to the callback, then dismisses.
        moreText.setOnClickListener(v -> {
            int count = appliedItems.size();
            listener.onApply(appliedItems);
            dismiss();
        });

        // The choice adapter is created before refreshAvailableItems, which notifies it. Tapping
        // an item calls addAppliedItem.
        choiceAdapter = new ChoseItemAdapter(activity, availableItems, item -> addAppliedItem(item));
        choiceRecycler.setAdapter(choiceAdapter);
        choiceAdapter.notifyDataSetChanged();
        refreshAvailableItems();

        appliedAdapter = new CustomizeDeleteAdapter(activity, appliedItems, new ItemRemoveListener(this));
        itemRecycler.setAdapter(appliedAdapter);
        // The applied list starts scrolled to its last item.
        itemRecycler.scrollToPosition(appliedItems.size() - 1);
        appliedAdapter.notifyDataSetChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Gravity.CENTER_HORIZONTAL).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    // Moves a chosen item from the available list to the applied list
    private void addAppliedItem(ItemDetail item) {
        // Scrolls to the new item at the end. The item then leaves availableItems through
        // List.remove, which matches by equals.
        appliedItems.add(item);
        itemRecycler.scrollToPosition(appliedItems.size() - 1);
        appliedAdapter.notifyDataSetChanged();
        availableItems.remove(item);
        choiceAdapter.notifyDataSetChanged();
    }

    public static void removeAppliedItem(ItemApplyToTableFragment fragment, ItemDetail item) {
        // Instead of putting the single item back, the available list is rebuilt from the DAO. It
        // returns to the DAO's order and again excludes only the remaining applied ids.
        fragment.appliedItems.remove(item);
        fragment.appliedAdapter.notifyDataSetChanged();
        fragment.refreshAvailableItems();
    }

    public static void clearSearch(ItemApplyToTableFragment fragment) {
        fragment.searchInput.setText("");
    }

    public static void applyItems(ItemApplyToTableFragment fragment) {
        fragment.listener.onApply(fragment.appliedItems);
        fragment.dismiss();
    }

    /**
     * Static accessors give code outside the class the clear icon and the choice adapter.
     */
    public static ImageView getClearIcon(ItemApplyToTableFragment fragment) {
        return fragment.clearIcon;
    }

    public static ChoseItemAdapter getChoiceAdapter(ItemApplyToTableFragment fragment) {
        return fragment.choiceAdapter;
    }

}
