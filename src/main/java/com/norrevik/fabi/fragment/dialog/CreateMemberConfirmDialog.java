/*
 * Confirms member creation behind a PIN check: when the PIN is accepted, the fragment's membership
 * type menu opens and this dialog closes.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class CreateMemberConfirmDialog extends PinRequestDialog
{
    final DialogCreateMemberFragment fragment;

    public CreateMemberConfirmDialog(DialogCreateMemberFragment fragment, Context context, String title, String message)
    {
        super(context, title, message);
        this.fragment = fragment;
    }

    @Override
    public final void onPinVerified(boolean isSuccess)
    {
        // A failed PIN does nothing here, so the dialog stays open for another try.
        if(isSuccess)
        {
            this.fragment.showMembershipTypeMenu();
            this.dismiss();
        }
    }
}
