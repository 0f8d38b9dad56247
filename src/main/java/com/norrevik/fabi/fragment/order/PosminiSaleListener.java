/*
 * Bridges three dialog callback interfaces to OrderPosminiFragment. A sale detail picked the first
 * way is added, one picked the second way updates an existing detail, and confirm saves and closes
 * the tablet order.
 */
package com.norrevik.fabi.fragment.order;

import com.norrevik.fabi.fragment.dialog.SaleSelectListener;
import com.norrevik.fabi.fragment.dialog.SimpleCallback;
import com.norrevik.fabi.fragment.order.base.SaleSelectedListener;
import com.norrevik.fabi.model.sale.SaleDetail2;

public final class PosminiSaleListener implements SimpleCallback, SaleSelectListener, SaleSelectedListener {
	public final OrderPosminiFragment fragment;

	public PosminiSaleListener(OrderPosminiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSaleSelected(SaleDetail2 selectedItem) {
		OrderPosminiFragment.addDetail(this.fragment, selectedItem);
	}

	@Override
	public void confirm() {
		this.fragment.saveAndCloseTabletOrder();
	}

	@Override
	public void onSaleSelected2(SaleDetail2 selectedItem) {
		OrderPosminiFragment.updateDetail(this.fragment, selectedItem);
	}
}
