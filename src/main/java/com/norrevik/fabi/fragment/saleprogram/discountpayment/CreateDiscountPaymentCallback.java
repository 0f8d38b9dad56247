/*
 * Routes three kinds of events back into CreateDiscountPaymentFragment's static handlers: a popup
 * menu pick goes to onPromotionSelected, a successful save response goes to onSaveSuccess, and a
 * failed request dismisses the progress and shows an error toast. All three paths share the
 * fragment reference fixed at construction.
 */
package com.norrevik.fabi.fragment.saleprogram.discountpayment;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.PromotionDetailResponse;

public class CreateDiscountPaymentCallback implements SuccessListener, ErrorListener, PopupMenu.OnMenuItemClickListener {
    private final CreateDiscountPaymentFragment fragment;

    public CreateDiscountPaymentCallback(CreateDiscountPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        CreateDiscountPaymentFragment.onPromotionSelected(fragment, menuItem);
        // Returning false reports the menu click as not consumed, after the selection has already
        // been handed to the fragment.
        return false;
    }

    @Override
    public void onError(ApiException error) {
        fragment.dismissProgress();
        StringBuilder msg = new StringBuilder("");
        PosHelper.toastWithError(error, msg);
    }

    @Override
    public void onResponse(Object response) {
        // The success payload must be a PromotionDetailResponse, or this cast throws
        // ClassCastException.
        CreateDiscountPaymentFragment.onSaveSuccess(fragment, (PromotionDetailResponse) response);
    }
}
