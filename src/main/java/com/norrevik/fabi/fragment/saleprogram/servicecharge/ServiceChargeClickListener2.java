/*
 * Sends clicks from several views to one of four static handlers on ServiceChargeFragment, chosen
 * by the action code fixed at construction.
 */
package com.norrevik.fabi.fragment.saleprogram.servicecharge;

import android.view.View;

/**
 * Click listener shared by several views of {@link ServiceChargeFragment}; {@code action} selects the handler.
 */
public final class ServiceChargeClickListener2 implements View.OnClickListener {

    public final int action;
    public final ServiceChargeFragment fragment;

    public ServiceChargeClickListener2(final ServiceChargeFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        switch (action) {
            case 0: {
                ServiceChargeFragment.showSearch(fragment);
                break;
            }
            case 1: {
                // Only the clear and back handlers receive the clicked view; the other two get
                // just the fragment.
                ServiceChargeFragment.clearSearch(fragment, v);
                break;
            }
            case 2: {
                ServiceChargeFragment.onBackClick(fragment, v);
                break;
            }
            // Any code other than 0, 1 or 2, such as 3 or -1, lands here, so a mistyped code opens
            // creation instead of doing nothing.
            default: {
                ServiceChargeFragment.onCreateClick(fragment);
                break;
            }
        }
    }
}
