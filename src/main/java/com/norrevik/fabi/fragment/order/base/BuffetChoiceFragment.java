/*
 * Lets the user pick buffet tickets for a sale from a four-column grid of the items the POS store
 * reports as available for it, sorted by price. Tapping an item goes through incrementQuantity,
 * which raises that item's quantity by one. Saving runs confirmSelection, which gathers items with
 * a positive quantity and hands them to the BuffetChoiceCallback given to newInstance. The store
 * config is read in onCreate and decides whether at least one ticket is required and whether the
 * icon button is shown. The dialog closes itself when a SINGLE_DIALOG action event arrives and
 * unregisters from the event bus on dismiss.
 */
package com.norrevik.fabi.fragment.order.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemBufferAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.norrevik.fabi.util.PosHelper;

public class BuffetChoiceFragment extends BaseDialogFragment {

	protected static final String TAG = BuffetChoiceFragment.class.getName();
	
	private View rootView;
	private View saveButton;
	private ImageView iconButton;
	private TextView headerText;
	private RecyclerView recyclerView;
	
	/**
	 * Typed as the marker interface but only ever set from newInstance, so confirmSelection can
	 * cast it back to BuffetChoiceCallback.
	 */
	private BaseOrderMarkerA listener;
	private ItemBufferAdapter adapter;
	private Sale order;
	private StoreConfig store;
	
	/**
	 * allItems backs the adapter and holds the quantities the user raises. selectedItems is
	 * rebuilt from allItems on every save.
	 */
	private final ArrayList<ItemDetail> allItems = new ArrayList<>();
	private final ArrayList<ItemDetail> selectedItems = new ArrayList<>();
	
	public static BuffetChoiceFragment newInstance(Sale sale, BuffetChoiceCallback listener) {
		BuffetChoiceFragment fragment = new BuffetChoiceFragment();
		fragment.order = sale;
		fragment.listener = listener;
		return fragment;
	}
	
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must run before onViewCreated and confirmSelection, because both read store.
		store = PosHelper.storeConfig();
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		rootView = inflater.inflate(R.layout.fragment_choice_buffet, null);
		AppEvents.postSingleDialog();
		headerText = (TextView) rootView.findViewById(R.id.header_text);
		iconButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
		contentView = rootView.findViewById(R.id.parent);
		saveButton = rootView.findViewById(R.id.save);
		hookTouchListeners(contentView);
		return rootView;
	}
	
	/**
	 * Any exception from unregistering is ignored so that dismissal always completes.
	 */
	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		KeyboardUtils.hideKeyboard(activity, rootView);
		try {
			EventBusUtils.unregisterSubscriber(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Every dialog that reacts to this action closes, so a newer single dialog can replace this
	 * one.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventSingleDialog(ActionMessageEvent event) {
		if ("SINGLE_DIALOG".equals(event.getAction())) {
			dismissDialog(false, false);
		}
	}
	
	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		// A missing sale closes the dialog before any view is filled in.
		if (order == null) {
			dismissDialog(false, false);
			return;
		}
		headerText.setText(R.string.choice_buffet);
		ArrayList<ItemDetail> list = new ArrayList<>();
		// Clearing allItems first stops items from doubling up if the view is created again.
		allItems.clear();
		list.addAll(App.getInstance().getPosStore().getAvailableItems(order));
		Collections.sort(list, new PriceComparator(0));
		for (ItemDetail nm : list) {
			// The adapter and confirmSelection read quantities only from these new ItemDetail
			// instances, not from the store's list.
			allItems.add(new ItemDetail(nm));
		}
		// When a buffet item is required, the icon button is hidden, so the user can leave only by
		// choosing at least one ticket.
		if (store.isRequireBuffetItem()) {
			iconButton.setVisibility(View.GONE);
		} else {
			iconButton.setVisibility(View.VISIBLE);
		}
		iconButton.setOnClickListener(new FragmentClickListener(this,0));
		saveButton.setOnClickListener(new FragmentClickListener(this,1));
		adapter = new ItemBufferAdapter(activity, allItems, order);
		adapter.setFragment(new IndexCallbackDispatcher(this,0));
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// With nothing to choose, the dialog closes right after the adapter is bound.
		if (allItems.isEmpty()) {
			dismissDialog(false, false);
		}
		// The delayed action is posted even when the dialog was just dismissed above.
		new Handler().postDelayed(new DelayedActionRunnable(this,0), 700L);
	}
	
	/**
	 * Example: items A with quantity 2 and B with quantity 0 give a selection of [A]. If a ticket
	 * is required and nothing was picked, only a toast is shown and the dialog stays open.
	 * Otherwise the callback gets the list, even when it is empty, and the dialog closes.
	 */
	public static void confirmSelection(BuffetChoiceFragment fragment) {
		fragment.selectedItems.clear();
		for (ItemDetail item : fragment.allItems) {
			if (item.getQuantity() > 0.0) {
				fragment.selectedItems.add(item);
			}
		}
		if (fragment.store.isRequireBuffetItem()) {
			if (fragment.selectedItems.size() > 0) {
				BuffetChoiceCallback callback = (BuffetChoiceCallback) fragment.listener;
				callback.addItems(fragment.selectedItems);
				fragment.dismissDialog(false, false);
			} else {
				PosHelper.toast(R.string.please_choose_buffet_ticket);
			}
		} else {
			((BuffetChoiceCallback) fragment.listener).addItems(fragment.selectedItems);
			fragment.dismissDialog(false, false);
		}
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle bundle) {
		Dialog dialog = super.onCreateDialog(bundle);
		PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
		// Touches outside the dialog are ignored, so it closes only through its own buttons, the
		// SINGLE_DIALOG event or an empty item list.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	
	/**
	 * Each call adds exactly one, so 0 becomes 1. The whole adapter is then redrawn to show the
	 * new count.
	 */
	public static void incrementQuantity(BuffetChoiceFragment fragment, ItemDetail item) {
		item.setQuantity(item.getQuantity() + 1.0);
		fragment.adapter.notifyDataSetChanged();
	}



}
