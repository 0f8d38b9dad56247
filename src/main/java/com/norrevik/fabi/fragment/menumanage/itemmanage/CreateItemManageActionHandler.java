/*
 * Receives callbacks for the item-creation screen and forwards each one to a static method of
 * CreateItemManageFragment. It handles API errors, popup menu clicks and a successful save
 * response. The actionId given at construction decides which menu a click belongs to.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.fragment.dialog.EmptyTagInterface;
import com.norrevik.fabi.holder.item.CustomizationSelectListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.ItemDataResponse;

public final class CreateItemManageActionHandler implements CustomizationSelectListener, PopupMenu.OnMenuItemClickListener,
        SuccessListener, ErrorListener, EmptyTagInterface, CreateItemManageListener {

    public final int actionId;
    public final CreateItemManageFragment fragment;

    public CreateItemManageActionHandler(CreateItemManageFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        // Progress is dismissed before the toast, so a failed request does not leave the spinner
        // showing.
        fragment.dismissProgress();
        PosHelper.toastWithError(error, new StringBuilder(""));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only actionId 1 routes to the item class handler; any other id, including 0, goes to the
        // item group handler.
        switch (actionId) {
            case (1):
                CreateItemManageFragment.onItemClassMenuClick(fragment, item);
                break;
            default:
                CreateItemManageFragment.onItemGroupMenuClick(fragment, item);
                break;
        }
        // Returning false reports the click to PopupMenu as not consumed.
        return false;
    }

    @Override
    public void onResponse(Object response) {
        CreateItemManageFragment.onSaveSuccess(fragment, (ItemDataResponse) response);
    }
}
