/*
 * Shows a dialog for choosing which items a category applies to: a vertical list of candidate
 * items from ItemDao, and a horizontal strip of the items already chosen. The chosen list is the
 * same ArrayList the caller passed to newInstance, so each select and deselect changes the
 * caller's data at once. confirmSelection only asks the creating fragment to refresh its item
 * text, then closes the dialog. The candidate list is rebuilt as the database items minus the
 * chosen item IDs; this needs the DAO from onCreate and the adapter from onViewCreated.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.util.KeyboardUtils;

import app.account.UserSession;

import app.config.PosSettings;

import java.util.ArrayList;

public class CateApplyToItemFragment extends BaseDialogFragment {
    private View rootView;
    private TextView headerText, moreButton;
    private EditText searchInput;
    private ImageView backButton, clearButton;
    private RecyclerView itemList, choiceList;
    private ChoseItemAdapter choiceAdapter;
    private CustomizeDeleteAdapter itemAdapter;
    private ItemType category;
    private CateApplyToItemCallback listener;
    /**
     * Backing list for choiceAdapter; it is cleared and refilled in place and never reassigned, so
     * the adapter keeps seeing it.
     */
    private ArrayList<ItemDetail> availableItems = new ArrayList<>();
    /**
     * Replaced in newInstance by the caller's list itself, since Java assignment makes no copy.
     */
    private ArrayList<ItemDetail> selectedItems = new ArrayList<>();
    private ArrayList<String> names;
    private ItemDao database;
    /**
     * When true, the category's applyWithStore flag chooses the item source instead of the user's
     * permissions.
     */
    private boolean storeMode;
    private PosSettings deviceConfig;

    /**
     * The listener passed in is a CreateCategoriesCallback; confirmSelection casts it back to
     * reach its fragment.
     */
    public static CateApplyToItemFragment newInstance(ItemType category, boolean storeMode, ArrayList items, CreateCategoriesCallback listener){
        CateApplyToItemFragment f = new CateApplyToItemFragment();
        f.listener = listener;
        f.selectedItems = items;
        f.category = category;
        f.storeMode = storeMode;
        return f;
    }

    //fills the choice list with the items that are not selected yet
    public final void refreshAvailableItems(){
        availableItems.clear();
        UserSession session = App.getInstance().getLocalDataStore();
        ArrayList<ItemDetail> items = new ArrayList<>();
        // Source choice: in store mode, applyWithStore 0 gives all items and any other value gives
        // store items. Outside store mode, POS_ITEM_TYPE.CREATE gives all items, STORE_CREATE_EDIT
        // alone gives store items, and neither permission also gives all items.
        if(storeMode) {
            if(category.getApplyWithStore() == 0) items = database.getAllItems();
            else items = database.getStoreItems();
        }
        else if(session.hasPermission("POS_ITEM_TYPE.CREATE")) items = database.getAllItems();
        else if(session.hasPermission("POS_ITEM_TYPE.STORE_CREATE_EDIT")) items = database.getStoreItems();
        else items = database.getAllItems();
        // Drops candidates whose item ID matches a chosen item. The i-- keeps the index on the
        // element that shifted into the removed slot: with candidates A, B, C and B chosen, B is
        // removed at i=1, i falls to 0, and the loop then checks C at i=1.
        if(selectedItems.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ItemDetail item = items.get(i);
                for (ItemDetail example : selectedItems) {
                    if (item.getItemId().equals(example.getItemId())) {
                        items.remove(i);
                        i--;
                    }
                }
            }
        }
        availableItems.addAll(items);
        choiceAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        database = ItemDao.getInstance(activity);
        deviceConfig = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // A POS mini uses the phone layout and every other device uses the standard one; both must
        // provide the view IDs looked up below.
        int layout = deviceConfig.isPosMini()?R.layout.fragment_add_item_phone:R.layout.fragment_add_item;
        rootView = inflater.inflate(layout, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        backButton = (ImageView) rootView.findViewById(R.id.btn_icon1);

        choiceList = (RecyclerView) rootView.findViewById(R.id.recycle_item_choice);
        choiceList.setLayoutManager(new LinearLayoutManager(activity));

        itemList = (RecyclerView) rootView.findViewById(R.id.recycle_item);
        itemList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        searchInput = (EditText) rootView.findViewById(R.id.search);
        clearButton = (ImageView) rootView.findViewById(R.id.clear);

        moreButton = (TextView) rootView.findViewById(R.id.setting_more);
        // contentView is a base-class field; the root container is passed to the base class's
        // touch hook.
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public final void onViewCreated(View v, Bundle b){
        headerText.setText(activity.getString(R.string.apply_for_item));

        clearButton.setOnClickListener(new CateApplyToItemClickListener(this, 0));

        backButton.setOnClickListener(new CateApplyToItemClickListener(this, 1));
        searchInput.addTextChangedListener(new CateApplyToItemTextWatcher(this));

        moreButton.setOnClickListener(new CateApplyToItemClickListener(this, 2));

        // choiceAdapter must exist before refreshAvailableItems runs, because that method notifies
        // it; its FragmentHost wraps this fragment with a numeric code.
        choiceAdapter = new ChoseItemAdapter(activity, availableItems, new FragmentHost(this ,21));
        choiceList.setAdapter(choiceAdapter);
        choiceAdapter.notifyDataSetChanged();
        refreshAvailableItems();

        itemAdapter = new CustomizeDeleteAdapter(activity, selectedItems, new CateApplyToItemSelectListener(this));
        itemList.setAdapter(itemAdapter);
        // Scrolls the horizontal strip so the last chosen item is in view.
        itemList.scrollToPosition(selectedItems.size() - 1);
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onDismiss(DialogInterface d){
        super.onDismiss(d);
        // Hides the soft keyboard after the dialog closes, whether it was closed by confirm or by
        // cancel.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState){
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No-title window with the popup animation and a translucent dark background; a touch
        // outside cancels the dialog, and a cancel still passes through onDismiss.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Moves an item from the candidates to the chosen strip; the removal from availableItems
     * matches with equals, not by item ID as refreshAvailableItems does.
     */
    public static void selectItem(CateApplyToItemFragment f, ItemDetail item){
        f.selectedItems.add(item);
        f.itemList.scrollToPosition(f.selectedItems.size() - 1);
        f.itemAdapter.notifyDataSetChanged();
        f.availableItems.remove(item);
        f.choiceAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the candidates from the database instead of re-adding the object, so the item
     * returns at its database position.
     */
    public static void deselectItem(CateApplyToItemFragment f, ItemDetail item){
        f.selectedItems.remove(item);
        f.itemAdapter.notifyDataSetChanged();
        f.refreshAvailableItems();
    }

    /**
     * Selections are already in the caller's list, so this only refreshes the creating fragment's
     * item text and closes the dialog.
     */
    public static void confirmSelection(CateApplyToItemFragment f){
        int count = f.selectedItems.size();
        ((CreateCategoriesCallback) f.listener).fragment.refreshItemsText();
        f.dismiss();
    }

    /**
     * Setting the text fires the registered text watcher, as any other edit does.
     */
    public static void clearSearch(CateApplyToItemFragment f){
        f.searchInput.setText("");
    }

    /**
     * Static accessors let code outside this class reach these private members.
     */
    public static ImageView getClearButton(CateApplyToItemFragment f) {
        return f.clearButton;
    }

    public static ChoseItemAdapter getChoiceAdapter(CateApplyToItemFragment f){
        return f.choiceAdapter;
    }
}
