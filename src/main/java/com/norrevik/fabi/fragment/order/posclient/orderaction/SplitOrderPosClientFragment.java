/*
 * Shows a dialog listing the order's remaining lines through SplitOrderAdapter, which is bound to
 * remainingItems. splitSelectedItems reads each line's hasSplitQuantity and getDiscount2, turns
 * each marked amount into a new line in splitItems, and lowers or drops the source line. The
 * result goes to the SelectedItemsListener only when the split moves at least one line and leaves
 * at least one behind. Otherwise a toast is shown and the dialog stays open.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.SplitOrderAdapter;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;

public class SplitOrderPosClientFragment extends BaseDialogFragment {
	protected static final String TAG = SplitOrderPosClientFragment.class.getName();
	private ImageView closeButton;
	private RecyclerView itemRecycler;
	private SplitOrderAdapter splitAdapter;
	private TextView headerText;
	private View rootView;
	private com.norrevik.fabi.fragment.order.posclient.orderaction.SelectedItemsListener splitListener;
	
	private ArrayList<SaleDetail2> remainingItems = new ArrayList<>();
	/**
	 * Cleared at the start of each splitSelectedItems call, so retrying after a rejected attempt
	 * does not carry over the earlier split lines.
	 */
	private ArrayList<SaleDetail2> splitItems = new ArrayList<>();

	public SplitOrderPosClientFragment() {
		
	}
	
	public static SplitOrderPosClientFragment newInstance(ArrayList<SaleDetail2> remainingList,
			SelectedItemsListener splitItemsListener) {
		SplitOrderPosClientFragment fragment = new SplitOrderPosClientFragment();
		// Holds the caller's `SaleDetail2` objects, not copies. Quantity changes in
		// `splitSelectedItems` are visible to the caller.
		fragment.remainingItems.addAll(remainingList);
		fragment.splitListener = splitItemsListener;
		return fragment;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout manager is set here, but the adapter is attached only in onViewCreated.
		rootView = inflater.inflate(R.layout.fragment_split_order, null);
		headerText = rootView.findViewById(R.id.header_text);
		closeButton = (ImageView)rootView.findViewById(R.id.btn_icon1);
		messageView = rootView.findViewById(R.id.setting_more);
		contentView = rootView.findViewById(R.id.parent);
		hookTouchListeners(contentView);

		itemRecycler = rootView.findViewById(R.id.list_item);
		itemRecycler.setLayoutManager(new LinearLayoutManager(activity));

		return rootView;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		KeyboardUtils.hideKeyboard(activity, rootView);
	}
	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		PosHelper.setText(headerText, R.string.tach_don);

		// Set listeners
		closeButton.setOnClickListener(new SplitOrderPosClientClickListener(this, 0));
		messageView.setOnClickListener(new SplitOrderPosClientClickListener(this, 1));

		splitAdapter = new SplitOrderAdapter(activity, remainingItems, new MultiCallbackHandler(21));
		itemRecycler.setAdapter(splitAdapter);
		splitAdapter.notifyDataSetChanged();
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		// Make animation for the popup
		WindowManager.LayoutParams windowAttributes = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
		windowAttributes.windowAnimations = R.style.PopupAnimation;
		
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}
	
	public static void splitSelectedItems(final SplitOrderPosClientFragment target) {
		target.splitItems.clear();
		ArrayList<SaleDetail2> fullyMovedItems = new ArrayList<>();
		// `i` advances when an item is read. Fully moved items are removed only after the check
		// below passes.
		for (int i = 0; i < target.remainingItems.size(); ) {
			SaleDetail2 item = target.remainingItems.get(i++);
			if (item.hasSplitQuantity()) {
				// Move to split list
				SaleDetail2 splitItem = ConverUtil.copyDetailWithToppings(item);
				splitItem.generateId();
				splitItem.setQuantity(item.getDiscount2());
				splitItem.recalcToppingsQty();
				splitItem.onLoad();
				target.splitItems.add(splitItem);

				// Reduce the remaining quantity
				double remainQuantity = item.getQuantity() - item.getDiscount2();
				if (remainQuantity > 0) {
					// Có số lượng dư, thì giữ lại
					item.setQuantity(remainQuantity);
					item.recalcToppingsQty();
				} else {
					// Không dư thì xoá khỏi danh sách còn lại
					fullyMovedItems.add(item);
				}
			}
		}

		// Rejects the split when every remaining line would be fully moved, such as a single line
		// of 2 with 2 marked, or when no line had a split amount. In either case no lines are
		// removed and the listener is not called.
		if (target.remainingItems.size() == fullyMovedItems.size() || target.splitItems.size() == 0) {
			ToastUtil.showToastResId(R.string.slip_un_valid);
		} else {
			for (SaleDetail2 movedItem : fullyMovedItems) {
				target.remainingItems.remove(movedItem);
			}
			// The listener receives the same remainingItems list, now without the fully moved
			// lines, together with the new split lines.
			target.splitListener.onItemsChanged(target.remainingItems, target.splitItems);
			target.dismissDialog(false, false);
		}
	}
}
