/*
 * Long-click listener that returns false, so the long press is not consumed and the view's normal
 * handling continues.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.View;

public final class OrderPhoneNoOpLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(final View view) {
        return false;
    }
}
