/*
 * Dialog for picking the items a customization applies to. A vertical list shows the candidate
 * items and a horizontal strip shows the chosen ones. Picking a candidate moves it from allItems
 * into selectedItems. Removing a chosen item rebuilds the candidates from the item store minus the
 * current selection. Applying hands selectedItems to the group screen and dismisses. The call
 * order matters: newInstance sets the listener, selection and customization, onCreate loads the
 * store and settings, onCreateView binds the views, and onViewCreated builds both adapters and
 * fills the candidate list.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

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
import app.account.UserSession;
import app.config.PosSettings;

import java.util.ArrayList;

public class AddItemFragment extends BaseDialogFragment {

	private TextView headerText;
	private ImageView backIcon;
	private RecyclerView choiceRecycler, itemRecycler;
	private ChoseItemAdapter choiceAdapter;
	private CustomizeDeleteAdapter itemAdapter;
	private EditText searchInput;
	private ImageView clearButton;

	private View rootView;
	/**
	 * Read only when fromCreateScreen is true, to choose between active items and store items.
	 */
	private WrappedCustomization customization;
	/**
	 * When true, the item source follows the customization's store flag; when false, it follows
	 * the session's permissions.
	 */
	private boolean fromCreateScreen;
	/**
	 * Candidate list that choiceAdapter is built on; it is only cleared, refilled and edited in
	 * place and never reassigned, so the adapter keeps seeing it.
	 */
	private ArrayList<ItemDetail> allItems = new ArrayList<>();
	/**
	 * Chosen items shown by itemAdapter; this is the list object passed to newInstance, so adds
	 * and removes here also change the caller's list.
	 */
	private ArrayList<ItemDetail> selectedItems = new ArrayList<>();
	private TextView moreButton;
	/**
	 * Must be a CreateGroupMenuItemListener, because applyItems casts it to that type.
	 */
	private CreateGroupMenuMarker listener;
	private ItemDao dataStore;
	private PosSettings settings5;

	/**
	 * Appends the item to the selection and scrolls the strip to the new last position. It then
	 * removes the item from allItems so it cannot be picked twice.
	 */
	public static void addSelectedItem(AddItemFragment fragment, ItemDetail itemDetail) {
		fragment.selectedItems.add(itemDetail);
		fragment.itemRecycler.scrollToPosition(fragment.selectedItems.size() - 1);
		fragment.itemAdapter.notifyDataSetChanged();
		fragment.allItems.remove(itemDetail);
		fragment.choiceAdapter.notifyDataSetChanged();
	}

	public static void clearSearch(AddItemFragment fragment, View view) {
		fragment.searchInput.setText("");
		KeyboardUtils.hideKeyboard(fragment.activity, view);
	}

	/**
	 * Passes the selection list itself, not a copy, to the group fragment held by the listener,
	 * then closes the dialog.
	 */
	public static void applyItems(AddItemFragment fragment) {
		fragment.selectedItems.size();
		CreateGroupMenuMarker marker = fragment.listener;
		ArrayList<ItemDetail> selected = fragment.selectedItems;
		CreateGroupManageFragment.setSelectedItems(((CreateGroupMenuItemListener) marker).fragment, selected);
		fragment.dismiss();
	}

	public static ImageView getClearButton(AddItemFragment fragment) {
		return fragment.clearButton;
	}

	public static ChoseItemAdapter getChoiceAdapter(AddItemFragment fragment) {
		return fragment.choiceAdapter;
	}

	/**
	 * Rebuilds the candidates from the store rather than appending, so the removed item reappears
	 * in its store position.
	 */
	public static void removeSelectedItem(AddItemFragment fragment, ItemDetail itemDetail) {
		fragment.selectedItems.remove(itemDetail);
		fragment.itemAdapter.notifyDataSetChanged();
		fragment.refreshItems();
	}

	/**
	 * z becomes fromCreateScreen and arrayList the starting selection; a null list is replaced
	 * with an empty one in onViewCreated.
	 */
	public static AddItemFragment newInstance(WrappedCustomization wrappedCustomization, boolean z, ArrayList arrayList, CreateGroupMenuItemListener createGroupManageFragment) {
		AddItemFragment addItemFragment = new AddItemFragment();
		addItemFragment.listener = createGroupManageFragment;
		addItemFragment.selectedItems = arrayList;
		addItemFragment.customization = wrappedCustomization;
		addItemFragment.fromCreateScreen = z;
		return addItemFragment;
	}

	/**
	 * Refills allItems from a store list chosen by screen and permissions, then drops every store
	 * item whose id matches a selected item.
	 */
	public final void refreshItems() {
		this.allItems.clear();
		ArrayList<ItemDetail> storeItems = new ArrayList();
		UserSession session = App.getInstance().getLocalDataStore();
		// On the create screen, an apply-with-store value of 0 picks active items and any other
		// value picks store items.
		if (this.fromCreateScreen) {
			if (this.customization.getApplyWithStore() == 0) {
				storeItems = this.dataStore.getActiveItems();
			} else {
				storeItems = this.dataStore.getStoreItems();
			}
		} else if (session.hasPermission("POS_CUS.CREATE")) {
			storeItems = this.dataStore.getActiveItems();
		} else if (session.hasPermission("POS_CUS.STORE_CREATE_EDIT")) {
			storeItems = this.dataStore.getStoreItems();
		} else {
			storeItems = this.dataStore.getActiveItems();
		}
		// drop items that are already selected
		if (this.selectedItems.size() > 0) {
			// Stepping i back after a removal keeps the index on the element that shifted into
			// slot i. Example: with store ids A, B, C and B selected, B is removed at i=1, i drops
			// to 0, and the loop's i++ then checks C at index 1.
			for (int i = 0; i < storeItems.size(); i++) {
				ItemBase itemLibrary = (ItemDetail) storeItems.get(i);
				for (Object obj : this.selectedItems) {
					// Items are matched by id, not by object identity, so store copies of selected
					// items are still dropped.
					if (itemLibrary.getItemId().equals(((ItemBase) obj).getItemId())) {
						storeItems.remove(i);
						i--;
					}
				}
			}
		}
		this.allItems.addAll(storeItems);
		this.choiceAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// dataStore must be set here, before refreshItems runs from onViewCreated.
		this.dataStore = ItemDao.getInstance(this.activity);
		this.settings5 = PosHelper.settings();
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// The phone layout is used when the settings report a mini POS, and both layouts need
		// every id looked up below.
		this.rootView = layoutInflater.inflate(!this.settings5.isPosMini() ? R.layout.fragment_add_item : R.layout.fragment_add_item_phone, null);
		this.headerText = (TextView) this.rootView.findViewById(R.id.header_text);
		this.backIcon = (ImageView) this.rootView.findViewById(R.id.btn_icon1);
		this.choiceRecycler = (RecyclerView) this.rootView.findViewById(R.id.recycle_item_choice);
		this.choiceRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
		this.itemRecycler = (RecyclerView) this.rootView.findViewById(R.id.recycle_item);
		// Orientation 0 is horizontal, so the chosen items scroll sideways.
		this.itemRecycler.setLayoutManager(new LinearLayoutManager(this.activity, 0, false));
		this.searchInput = (EditText) this.rootView.findViewById(R.id.search);
		this.clearButton = (ImageView) this.rootView.findViewById(R.id.clear);
		this.moreButton = (TextView) this.rootView.findViewById(R.id.setting_more);
		// contentView is set to the parent layout before hookTouchListeners runs on the root view.
		this.contentView = this.rootView.findViewById(R.id.parent);
		hookTouchListeners(this.rootView);
		return this.rootView;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);
		View view = this.rootView;
		KeyboardUtils.hideKeyboard(this.activity, view);
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		this.headerText.setText(this.activity.getString(R.string.apply_for_item));
		// newInstance may have stored null, and both the adapter and the scroll below need a list.
		if (this.selectedItems == null) {
			this.selectedItems = new ArrayList<>();
		}
		this.clearButton.setOnClickListener(new AddItemClickListener(this, 0));
		this.backIcon.setOnClickListener(new AddItemClickListener(this, 1));
		this.searchInput.addTextChangedListener(new AddItemSearchWatcher(this));
		this.moreButton.setOnClickListener(new AddItemClickListener(this, 2));
		// choiceAdapter must exist before refreshItems is called, because refreshItems notifies
		// it.
		this.choiceAdapter = new ChoseItemAdapter(this.activity, this.allItems, new FragmentHost(this, 24));
		this.choiceRecycler.setAdapter(this.choiceAdapter);
		this.choiceAdapter.notifyDataSetChanged();
		refreshItems();
		this.itemAdapter = new CustomizeDeleteAdapter(this.activity, this.selectedItems, new AddItemRemoveListener(this));
		this.itemRecycler.setAdapter(this.itemAdapter);
		// The dialog opens with the strip scrolled to the last chosen item.
		this.itemRecycler.scrollToPosition(this.selectedItems.size() - 1);
		this.itemAdapter.notifyDataSetChanged();
	}

	@Override
	public final Dialog onCreateDialog(Bundle bundle) {
		Dialog onCreateDialog = super.onCreateDialog(bundle);
		WindowManager.LayoutParams attributes = PosHelper.windowAttributes(onCreateDialog, Window.FEATURE_NO_TITLE);
		attributes.windowAnimations = R.style.PopupAnimation;
		onCreateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
		// Tapping outside the dialog dismisses it, which also runs onDismiss and hides the
		// keyboard.
		onCreateDialog.setCanceledOnTouchOutside(true);
		return onCreateDialog;
	}
}
