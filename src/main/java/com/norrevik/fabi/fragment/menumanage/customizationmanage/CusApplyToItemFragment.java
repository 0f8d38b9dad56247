/*
 * Shows a dialog where the user picks which menu items a customization applies to, with a vertical
 * list of available items and a horizontal strip of chosen ones. The chosen list is the one handed
 * to newInstance, and the available list is rebuilt from ItemDao by loadAvailableItems, leaving
 * out anything already chosen. Taps move items between the two lists through selectItem and
 * deselectItem. Confirming asks the owning CreateCustomizationManageFragment to refresh its item
 * summary before the dialog closes.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.FragmentHost;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.customize.ChoseItemAdapter;
import com.norrevik.fabi.adapter.customize.CustomizeDeleteAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.customization.WrappedCustomization;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.KeyboardUtils;
import app.config.PosSettings;
import app.account.SavedSession;

import java.util.ArrayList;
import java.util.List;

public class CusApplyToItemFragment extends BaseDialogFragment {

    private View rootView;

    private ImageView btnClose, clear;
    private TextView tvTitle;
    private EditText edSearch;
    private TextView btnOk;

    private ChoseItemAdapter itemAdapter;
    private CustomizeDeleteAdapter adapter;

    private ArrayList<ItemDetail> listItem = new ArrayList<>();
    /**
     * newInstance replaces this default with the caller's list reference, not a copy, so every
     * pick and removal made here is visible to the caller. It must not be null.
     */
    private ArrayList<ItemDetail> listSelect = new ArrayList<>();
    private ArrayList<String> namesOfitem;
    private ItemDao itemDao;
    private PosSettings appSettings;

    private RecyclerView recycleChoice, recycleItem;

    /**
     * newInstance always sets a CreateCustomizationCallback here, which the cast in
     * confirmSelection relies on.
     */
    private CustomizationCallback callback;
    /**
     * When true, loadAvailableItems picks its item source from the customization's store setting
     * instead of the user's permissions.
     */
    private boolean createDone;

    private WrappedCustomization customize;

    public static CusApplyToItemFragment newInstance(
            WrappedCustomization customization,
            boolean done,
            ArrayList<ItemDetail> listItemSelect,
            CreateCustomizationCallback callback) {
        CusApplyToItemFragment fragment = new CusApplyToItemFragment();
        fragment.callback = callback;
        fragment.listSelect = listItemSelect;
        fragment.customize = customization;
        fragment.createDone = done;
        return fragment;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are set here because onCreateView needs appSettings to choose a layout, and
        // loadAvailableItems needs itemDao.
        itemDao = ItemDao.getInstance(activity);
        appSettings = PosHelper.settings();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A POS mini gets the phone layout, and every other device gets the standard layout.
        rootView = inflater.inflate(!appSettings.isPosMini() ? R.layout.fragment_add_item : R.layout.fragment_add_item_phone, null);
        tvTitle = rootView.findViewById(R.id.header_text);
        btnClose = rootView.findViewById(R.id.btn_icon1);
        recycleChoice = rootView.findViewById(R.id.recycle_item_choice);
        recycleChoice.setLayoutManager(new LinearLayoutManager(activity));
        recycleItem = rootView.findViewById(R.id.recycle_item);
        recycleItem.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        edSearch = rootView.findViewById(R.id.search);
        clear = rootView.findViewById(R.id.clear);
        btnOk = rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);

        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides any soft keyboard the search box opened once the dialog is gone.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tvTitle.setText(activity.getString(R.string.apply_for_item));
        clear.setOnClickListener(new CusApplyClickListener(this, 0));
        btnClose.setOnClickListener(new CusApplyClickListener(this, 1));
        edSearch.addTextChangedListener(new CusApplySearchWatcher(this));
        btnOk.setOnClickListener(new CusApplyClickListener(this, 2));
        // itemAdapter must exist before loadAvailableItems runs, since that method calls
        // notifyDataSetChanged on it.
        itemAdapter = new ChoseItemAdapter(activity, listItem, new FragmentHost(this, 25));
        recycleChoice.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        loadAvailableItems();
        adapter = new CustomizeDeleteAdapter(activity, listSelect, new CusApplyItemRemoveListener(this));
        recycleItem.setAdapter(adapter);
        recycleItem.scrollToPosition(listSelect.size() - 1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks all items or store items, removes those whose id matches a chosen item, then refills
     * listItem and refreshes the choice list. For a new customization (createDone false), a user
     * with POS_CUS.CREATE gets all items. A user with only POS_CUS.STORE_CREATE_EDIT gets store
     * items. A user with neither also gets all items.
     */
    public final void loadAvailableItems() {
        List<ItemDetail> searchList;
        listItem.clear();
        searchList = new ArrayList<>();
        SavedSession local = App.getInstance().getLocalDataStore();
        if (createDone) {
            // For a finished customization, an apply-with-store value of 0 selects getAllItems,
            // and any other value selects getStoreItems.
            if (customize.getApplyWithStore() == 0) {
                searchList = itemDao.getAllItems();
            } else {
                searchList = itemDao.getStoreItems();
            }
        } else {
            if (local.hasPermission("POS_CUS.CREATE")) {
                searchList = itemDao.getAllItems();
            } else if (local.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
                searchList = itemDao.getStoreItems();
            } else {
                searchList = itemDao.getAllItems();
            }
        }
        // drop items that are already selected
        if (listSelect.size() > 0) {
            for (int j = 0; j < searchList.size(); j++) {
                ItemBase current = searchList.get(j);
                for (ItemDetail item : listSelect) {
                    if (current.getItemId().equals(item.getItemId())) {
                        // After removing at j, j is stepped back so that the loop's j++ revisits
                        // index j, which now holds the next item.
                        searchList.remove(j);
                        j--;
                    }
                }
            }
        }
        listItem.addAll(searchList);
        itemAdapter.notifyDataSetChanged();
    }

    public static void clearSearch(CusApplyToItemFragment fragment) {
        // Emptying the text fires CusApplySearchWatcher with an empty value, which hides the clear
        // button and reloads the available items.
        fragment.edSearch.setText("");
    }

    public static void confirmSelection(CusApplyToItemFragment fragment) {
        if (fragment.listSelect.size() > 0) {
        }
        ((CreateCustomizationCallback) fragment.callback).fragment.refreshItemSummary();
        fragment.dismissDialog(false, false);
    }

    public static void selectItem(CusApplyToItemFragment fragment, ItemDetail item) {
        // Moves the item from available to chosen: it is appended and scrolled into view in the
        // strip, then removed from the available list by equals.
        fragment.listSelect.add(item);
        fragment.recycleItem.scrollToPosition(fragment.listSelect.size() - 1);
        fragment.adapter.notifyDataSetChanged();
        fragment.listItem.remove(item);
        fragment.itemAdapter.notifyDataSetChanged();
    }

    public static ImageView getClearButton(CusApplyToItemFragment fragment) {
        return fragment.clear;
    }

    public static ChoseItemAdapter getChoiceAdapter(CusApplyToItemFragment fragment) {
        return fragment.itemAdapter;
    }

    public static void deselectItem(CusApplyToItemFragment fragment, ItemDetail item) {
        // Rather than putting the item back by hand, this rebuilds the available list from the
        // DAO, which brings the item back because its id no longer matches any chosen item.
        fragment.listSelect.remove(item);
        fragment.adapter.notifyDataSetChanged();
        fragment.loadAvailableItems();

    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar, sets the popup animation, and lets a touch outside the dialog
        // close it.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }
}
