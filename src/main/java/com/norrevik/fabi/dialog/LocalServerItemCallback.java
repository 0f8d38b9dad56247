/*
 * Handles the local server's reply to an item stock change made from CancelOrderFoodbookDialog. A
 * successful reply updates the item through the dialog's item business object and refreshes its
 * list adapter. A failed reply only shows a permission toast when the code is 526. Transport
 * errors are only logged.
 */
package com.norrevik.fabi.dialog;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.util.ToastUtil;

public class LocalServerItemCallback implements LocalResponseCallback {
    final CancelOrderFoodbookDialog outer;
    final String tag;
    final ItemDetail item;

    public LocalServerItemCallback(CancelOrderFoodbookDialog outer, String tag, ItemDetail item) {
        this.outer = outer;
        this.tag = tag;
        this.item = item;
    }

    @Override
    public final void onResponse(SocketMessage message) {
        // Failures with codes other than 526 return silently, and the item is left unchanged.
        if (!message.isOk()) {
            if (message.getCode() == 526) {
                ToastUtil.showToastResId(R.string.mess_permission);
            }
            return;
        }
        // A tag equal to STATUS_ACTIVE calls cancelOutOfStock; any other tag calls cancelRestock.
        if (ItemStoreList.STATUS_ACTIVE.equals(this.tag)) {
            CancelOrderFoodbookDialog.getItemBusiness(this.outer).cancelOutOfStock(this.item);
        } else {
            CancelOrderFoodbookDialog.getItemBusiness(this.outer).cancelRestock(this.item);
        }
        // The adapter can be null, in which case only the refresh is skipped and the item change
        // above still applies.
        if (CancelOrderFoodbookDialog.getItemAdapter(this.outer) != null) {
            CancelOrderFoodbookDialog.getItemAdapter(this.outer).notifyDataSetChanged();
        }
    }

    @Override
    public final void onError(ApiException error) {
        PosHelper.logError(error, "Error Local Server ", "LocalServerItemCallback");
    }
}
