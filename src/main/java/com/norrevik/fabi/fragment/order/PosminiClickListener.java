/*
 * Turns clicks on the Posmini order screen into OrderPosminiFragment actions chosen by the
 * actionId fixed at construction.
 */
package com.norrevik.fabi.fragment.order;

import android.view.View;

public final class PosminiClickListener implements View.OnClickListener {
	public final int actionId;
	public final OrderPosminiFragment fragment;

	public PosminiClickListener(OrderPosminiFragment orderPosminiFragment, int actionId) {
		this.actionId = actionId;

		this.fragment = orderPosminiFragment;
	}

	@Override
	public final void onClick(View v) {
		switch (this.actionId) {
			case 0:
				OrderPosminiFragment.onAddCustomItemClicked(fragment);
				return;
			case 1:
				OrderPosminiFragment.clearSearch(fragment);
				return;
			case 2:
				fragment.reloadData();
				return;
			case 3:
				OrderPosminiFragment.onClearCartClicked(fragment);
				return;
			case 4:
				OrderPosminiFragment.onModifyClicked(fragment);
				return;
			case 5:
				fragment.showPeopleDialog(false);
				return;
			// Any actionId outside 0 to 5 opens the cart for payment with null and 0.
			default:
				fragment.openCartWithPayment(null, 0);
				return;
		}
	}
}
