/*
 * Dispatches clicks in the source price dialog by actionId: 0 closes it, 1 saves the
 * configuration, 2 opens a new time frame, and any other id shows the source menu.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.view.View;

public final class ItemPriceBySourceClickListener implements View.OnClickListener {

    public final int actionId;
    public final ItemPriceBySourceFragment fragment;

    public ItemPriceBySourceClickListener(ItemPriceBySourceFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case (0):
                fragment.dismissDialog(false, false);
                break;
            case (1):
                ItemPriceBySourceFragment.saveConfiguration(fragment);
                break;
            case (2):
                // Null makes TimeFramePriceConfigurationFragment create a fresh TimeSalePrice
                // instead of editing an existing one.
                fragment.openTimeFrameDialog(null);
                break;
            default:
                ItemPriceBySourceFragment.showSourceMenu(fragment);
                break;
        }
    }
}
