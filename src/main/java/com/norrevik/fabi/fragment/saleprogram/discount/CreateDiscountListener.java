/*
 * Gathers the callbacks CreateDiscountFragment needs (REST error and success, popup menu clicks
 * and the apply selection) and forwards each to a static handler on the fragment. On error, the
 * progress indicator is dismissed before the toast so a failed request does not leave it showing.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.net.response.PromotionResponse;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class CreateDiscountListener implements ErrorListener, DiscountListener, PopupMenu.OnMenuItemClickListener, SuccessListener {

    public final CreateDiscountFragment fragment;

    public CreateDiscountListener(CreateDiscountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        fragment.dismissProgress();
        PosHelper.toastWithError(error, new StringBuilder(""));
    }

    /**
     * Receives the ids, names and scope chosen in ApplyDiscountFragment.
     */
    public void onApplySelected(String ids, String names, String applyType) {
        CreateDiscountFragment.onApplySelected(this.fragment, ids, names, applyType);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CreateDiscountFragment.onPromotionSelected(this.fragment, item);
        // Returns false after handling, which reports the menu click as not consumed.
        return false;
    }

    @Override
    public void onResponse(Object response) {
        // The response must be a PromotionResponse; any other type throws ClassCastException at
        // this cast.
        CreateDiscountFragment.onSaveSuccess(this.fragment, (PromotionResponse) response);
    }
}
