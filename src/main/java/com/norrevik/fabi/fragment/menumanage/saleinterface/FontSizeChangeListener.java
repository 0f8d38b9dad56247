/*
 * Takes the final seek bar value and stores it as the item name size for whichever interface
 * sample is active. It then saves the whole settings object through the fragment, which sends it
 * to the server.
 */
package com.norrevik.fabi.fragment.menumanage.saleinterface;

public class FontSizeChangeListener implements ValueListener {
    final SaleInterfaceFragment fragment;

    public FontSizeChangeListener(SaleInterfaceFragment saleInterfaceFragment) {
        fragment = saleInterfaceFragment;
    }

    @Override
    public final void accept(double value) {
        // The double is truncated to int. SAMPLE_1 writes setSizeOfItem; any other sample key
        // writes setSizeOfItem2.
        if (SaleInterfaceFragment.SAMPLE_1.equals(SaleInterfaceFragment.getCurrentSample(fragment))) {
            if (SaleInterfaceFragment.getPosSettings(fragment) != null) {
                SaleInterfaceFragment.getPosSettings(fragment).setSizeOfItem((int) value);
            }
        } else if (SaleInterfaceFragment.getPosSettings(fragment) != null) {
            SaleInterfaceFragment.getPosSettings(fragment).setSizeOfItem2((int) value);
        }
        // Runs after either branch, so every accepted value starts a save and a server round trip.
        fragment.saveAndRefresh(SaleInterfaceFragment.getPosSettings(fragment));
    }
}
