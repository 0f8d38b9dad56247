/*
 * Handles the one-line and two-line radio buttons. When a button becomes checked, it stores the
 * row mode for the active sample in the POS settings and saves them. One instance is set on both
 * buttons, so the button id decides which value is stored.
 */
package com.norrevik.fabi.fragment.menumanage.saleinterface;

import android.widget.CompoundButton;

import com.norrevik.fabi.R;

public class LineModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SaleInterfaceFragment fragment;
    final LineModeCallback listener;

    public LineModeCheckListener(SaleInterfaceFragment SaleInterfaceFragment, LineModeCallback callback) {
        fragment = SaleInterfaceFragment;
        listener = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecked events do nothing, so only a button turning on causes a save.
        if (isChecked) {
            int id = compoundButton.getId();
            // The fragment is reached through this cast. A LineModeCallback of any other class
            // would throw ClassCastException here.
            LineModeTarget target = (LineModeTarget) listener;
            if (SaleInterfaceFragment.SAMPLE_1.equals(SaleInterfaceFragment.getCurrentSample(target.fragment))) {
                if (SaleInterfaceFragment.getPosSettings(target.fragment) != null) {
                    // A button with id one_line stores 0; any other id stores 1.
                    SaleInterfaceFragment.getPosSettings(target.fragment).setRowItemName(id == R.id.one_line ? 0 : 1);
                }
            } else if (SaleInterfaceFragment.getPosSettings(target.fragment) != null) {
                SaleInterfaceFragment.getPosSettings(target.fragment).setRowItemName2(id == R.id.one_line ? 0 : 1);
            }
            target.fragment.saveAndRefresh(SaleInterfaceFragment.getPosSettings(target.fragment));
        }
    }
}
