/*
 * Turns the final seek bar value, a percent, into a fraction and stores it as the text background
 * opacity of the active sample. It then saves the settings through the fragment, as the font size
 * listener does.
 */
package com.norrevik.fabi.fragment.menumanage.saleinterface;

public class OpacityChangeListener implements ValueListener {
    final SaleInterfaceFragment fragment;

    public OpacityChangeListener(SaleInterfaceFragment saleInterfaceFragment) {
        fragment = saleInterfaceFragment;
    }

    @Override
    public final void accept(double value) {
        if (SaleInterfaceFragment.SAMPLE_1.equals(SaleInterfaceFragment.getCurrentSample(fragment))) {
            if (SaleInterfaceFragment.getPosSettings(fragment) != null) {
                // Percent becomes a fraction: a progress of 56 stores 0.56. SAMPLE_1 uses the
                // first field and any other sample uses the second.
                SaleInterfaceFragment.getPosSettings(fragment).setOpacityBackground(value / 100.0);
            }
        } else if (SaleInterfaceFragment.getPosSettings(fragment) != null) {

            SaleInterfaceFragment.getPosSettings(fragment).setOpacityBackground2(value / 100.0);
        }
        // Called after either branch, so each release of the seek bar starts a save.
        fragment.saveAndRefresh(SaleInterfaceFragment.getPosSettings(fragment));
    }
}
