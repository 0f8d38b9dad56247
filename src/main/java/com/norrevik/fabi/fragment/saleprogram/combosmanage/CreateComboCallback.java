/*
 * One callback object for the create-combo screen with three roles: a promotion popup menu choice,
 * a successful save reply and a failed request.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import api.ComboResponse;

public final class CreateComboCallback implements ComboManageMarker, SuccessListener, ErrorListener, PopupMenu.OnMenuItemClickListener, ComboManageHandler {
    public final CreateComboManageFragment fragment;

    public CreateComboCallback(CreateComboManageFragment fragment) { this.fragment = fragment; }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CreateComboManageFragment.onPromotionSelected(this.fragment, item);
        // Returning false reports the menu click as not consumed, after the fragment has handled
        // it.
        return false;
    }

    @Override
    public void onResponse(Object o) {
        // The reply is cast to ComboResponse, so the request bound to this listener must yield
        // that type.
        CreateComboManageFragment.onSaveSuccess(this.fragment, (ComboResponse) o);
    }

    @Override
    public void onError(ApiException ex) {
        // The progress indicator is closed before the error toast so it does not stay up after a
        // failure.
        this.fragment.dismissProgress();
        PosHelper.toastWithError(ex, new StringBuilder(""));
    }
}
