/*
 * No-op object that satisfies both ConfirmCallback2 and LocationGrabAction for callers that need a
 * callback but no reaction. Its onDismiss and finish do nothing.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.fragment.dialog.ConfirmCallback2;
import com.norrevik.fabi.fragment.dialog.LocationGrabAction;

public final class EmptyDialogListener
    implements ConfirmCallback2, LocationGrabAction
{
    public EmptyDialogListener()
    {
    }

    @Override
    public void onDismiss()
    {
    }

    @Override
    public void finish()
    {
    }
}
