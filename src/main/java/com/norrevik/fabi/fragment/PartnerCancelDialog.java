package com.norrevik.fabi.fragment;

import android.content.Context;

/**
 * The notice that a delivery partner cancelled an online order.
 */
public class PartnerCancelDialog extends BookingSyncDialog {

    public PartnerCancelDialog(HomeFragment fragment, Context context, String message) {
        super(fragment, context, message);
    }
}
