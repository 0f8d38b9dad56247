/*
 * Lets the user pick a delivery partner for the cart's order. Each partner button checks a stored
 * activation flag. When the flag is set it opens that partner's location picker on the fragment,
 * and otherwise it asks the fragment to load the partner's status. Either way the dialog then
 * closes.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.dialog.DeliveryAlertDialog;

/*
 * Dialog for selecting delivery provider (Ahamove or Grab)
 * Opens the provider's location picker when active, otherwise checks its status
 */
public class CartDeliveryChooserDialog extends DeliveryAlertDialog {
    final CartFragment fragment;

    public CartDeliveryChooserDialog(CartFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onAhaClicked() {
        // A missing ACTIVE_AHAMOVE key reads as false and so loads the status. The Grab flag is
        // read from the settings helper instead of this prefs helper.
        if (CartFragment.getPrefsHelper(this.fragment).getBoolean("ACTIVE_AHAMOVE", false)) {
            this.fragment.showAhamoveLocationDialog();
        } else {
            CartFragment.loadDeliveryStatus(this.fragment, "AHAMOVE");
        }

        this.dismiss();
    }

    @Override
    public final void onGrabClicked() {
        if (CartFragment.getSettingsHelper(this.fragment).getBoolean("ACTIVE_GRAB", false)) {
            this.fragment.showGrabLocationDialog();
        } else {
            CartFragment.loadDeliveryStatus(this.fragment, "GRAB_EXPRESS");
        }

        this.dismiss();
    }

    /**
     * Self delivery does nothing and leaves the dialog open.
     */
    @Override
    public final void onSelfDeliveryClicked() {
    }
}
