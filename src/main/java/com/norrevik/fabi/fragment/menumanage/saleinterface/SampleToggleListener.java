/*
 * Forwards a sample radio button's checked change to the fragment. The sample is chosen by the
 * index given at construction, and the checked flag is passed through unchanged.
 */
package com.norrevik.fabi.fragment.menumanage.saleinterface;

import android.widget.CompoundButton;

final public class SampleToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int sampleIndex;
    public final SaleInterfaceFragment fragment;

    public SampleToggleListener(SaleInterfaceFragment saleInterfaceFragment, int i) {
        this.sampleIndex = i;
        fragment = saleInterfaceFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Index 0 selects sample 1; every other index, not only 1, selects sample 2.
        switch (sampleIndex) {
            case 0:
                SaleInterfaceFragment.onSample1Checked(fragment, isChecked);
                return;
            default:
                SaleInterfaceFragment.onSample2Checked(fragment, isChecked);
                return;
        }
    }
}
