/*
 * A single checked-change listener shared by three dialog fragments, selected by the id given at
 * construction. Each branch casts the stored BaseDialogFragment to the type that id expects.
 */
package com.norrevik.fabi.fragment.dialog;

public final class DialogCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final com.norrevik.fabi.fragment.dialog.BaseDialogFragment fragment;
	final int ob;
	public DialogCheckedListener(com.norrevik.fabi.fragment.dialog.BaseDialogFragment fragment, int id) {
		this.ob = id;
		this.fragment = fragment;
	}


	@Override
	public final void onCheckedChanged(android.widget.CompoundButton v1, boolean v2) {
        switch (ob) {
            case 0:
                // The fragment must match the id: pairing an id with another fragment type throws
                // ClassCastException on the first toggle.
                DialogInputUnitFragment.toggleDiscountType((DialogInputUnitFragment)fragment);
                return;
            case 1:
                // Only this branch passes the button and its new checked state on.
                DialogLocationGrabFragment.onServiceTypeChecked((DialogLocationGrabFragment)fragment, v1, v2);
                return;
            default:
                DialogServiceChargeFragment.onDiscountTypeChanged((DialogServiceChargeFragment)fragment);
                return;

		}
	}
}
