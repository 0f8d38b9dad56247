/*
 * One callback type serves the member creation dialog in several roles, told apart by a mode set
 * at construction. As an error listener it reports network failures. As a popup menu listener it
 * routes a picked item to gender or membership type handling. As a success listener it either
 * fills in loaded membership types or moves on to save and check in.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import text.TextJoiner;

import app.net.response.FoodbookRevisionListResponse;

public final class DialogCreateMemberCallback implements ErrorListener, SuccessListener, PopupMenu.OnMenuItemClickListener {
    public final int mode;
    public final DialogCreateMemberFragment fragment;

    public DialogCreateMemberCallback(DialogCreateMemberFragment dialogCreateMemberFragment, int i) {
        this.mode = i;
        this.fragment = dialogCreateMemberFragment;
    }

    @Override
    public void onError(ApiException exception) {
        BaseDialogFragment dialog = this.fragment;
        dialog.dismissProgress();
        // The toast text starts with the network error string and a line break, then PosHelper
        // adds the exception details.
        String str = TextJoiner.concat(dialog.activity.getString(R.string.error_network), "\n");
        PosHelper.toastWithError(exception, str);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Mode 2 is the gender menu; every other mode, including 1, is treated as the membership
        // type menu.
        switch (this.mode) {
            case 2: {
                DialogCreateMemberFragment.onGenderSelected(this.fragment, item);
                break;
            }
            default: {
                DialogCreateMemberFragment.onMembershipTypeSelected(this.fragment, item);
                break;
            }
        }
        // Returning false leaves the click unconsumed as far as the popup menu is concerned.
        return false;
    }

    @Override
    public void onResponse(Object object) {
        // Mode 1 expects a FoodbookRevisionListResponse; any other object type with mode 1 fails
        // at the cast.
        switch (this.mode) {
            case 1: {
                DialogCreateMemberFragment.onMembershipTypesLoaded(this.fragment, (FoodbookRevisionListResponse) object);
                return;
            }
            default: {
                DialogCreateMemberFragment.saveAndCheckIn(this.fragment);
                return;
            }
        }
    }
}
