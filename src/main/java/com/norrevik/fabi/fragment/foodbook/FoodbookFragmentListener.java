/*
 * Routes order clicks, API success and error callbacks, popup menu clicks and sale events to
 * static handlers on FoodbookFragment, so one class can serve several call sites. The integer mode
 * picks the handler for each call. A click opens order detail in mode 0 and search detail
 * otherwise. Errors show as a dialog in mode 2 and as order errors otherwise. A response is store
 * info in mode 1; any other mode treats it as a finished action that refetches orders and shows a
 * success toast.
 */
package com.norrevik.fabi.fragment.foodbook;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.SaleListener;
import com.norrevik.fabi.holder.foodbook.OrderClickListener;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.FoodbookItemResponse2;
import app.net.response.StringResponse;

public final class FoodbookFragmentListener
        implements OrderClickListener, SuccessListener, ErrorListener, PopupMenu.OnMenuItemClickListener, SaleListener {

    // Selects which fragment callback handles the event
    public final int mode;
    public final FoodbookFragment fragment;

    public FoodbookFragmentListener(FoodbookFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onOrderClick(OrderDetail order) {
        // Only mode 0 opens the normal order detail; modes 1, 2 and any other value open the
        // search detail.
        switch (mode) {
            case 0:
                FoodbookFragment.openOrderDetail(fragment, order);
                break;

            default:
                FoodbookFragment.openSearchOrderDetail(fragment, order);
                break;
        }
    }

    @Override
    public void onError(ApiException error) {
        switch (mode) {
            case 2:
                FoodbookFragment.showErrorDialog(fragment, error);
                break;

            default:
                FoodbookFragment.showOrderError(fragment, error);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        FoodbookFragment.onDeliveryMenuSelected(fragment, item);
        return false;
    }

    @Override
    public void onResponse(Object response) {
        switch (mode) {
            case 1:
                // In mode 1 the response must be a FoodbookItemResponse2, or this cast throws
                // ClassCastException.
                FoodbookFragment.onStoreInfoLoaded(fragment, (FoodbookItemResponse2) response);
                break;

            default:
                // In every mode but 1 the response must be a StringResponse, or this cast throws
                // ClassCastException before the refetch and toast run.
                StringResponse stringResponse = (StringResponse) response;
                fragment.fetchOrders();
                ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
                break;
        }
    }
}
