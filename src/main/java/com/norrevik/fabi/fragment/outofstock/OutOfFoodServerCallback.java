/*
 * Handles the local server reply to one item's out-of-stock status change. On an ok reply it calls
 * cancelOutOfStock on the stock manager for an active status, or cancelRestock for any other. In
 * every outcome, including onError, it resets the fragment's filters and then shows feedback
 * naming the item or the failure.
 */
package com.norrevik.fabi.fragment.outofstock;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;

public class OutOfFoodServerCallback implements LocalResponseCallback {

    final OutOfFoodFragment fragment;
    final String status;
    final ItemDetail item;

    public OutOfFoodServerCallback(OutOfFoodFragment fragment, String status, ItemDetail item) {
        this.fragment = fragment;
        this.status = status;
        this.item = item;
    }

    @Override
    public final void onResponse(SocketMessage response) {
        boolean success = response.isOk();
        if (success) {
           // The stock manager is touched only when the server accepted the change; a failed reply
           // leaves it as it was.
           if (ItemStoreList.STATUS_ACTIVE.equals(status)){
               OutOfFoodFragment.getStockManager(fragment).cancelOutOfStock(item);
           }else{
               OutOfFoodFragment.getStockManager(fragment).cancelRestock(item);
           }
        }
        // Filters are reset on ok and failed replies alike, before any feedback is shown.
        fragment.resetFilters();
        if (success) {
            // Success feedback is shown as non-error (false) with the item's name. Its text
            // differs for an active status versus any other.
            fragment.showFeedback(OutOfFoodFragment.getHostActivity(fragment).getString(ItemStoreList.STATUS_ACTIVE.equals(status) ? R.string.oos_done_all_on : R.string.oos_done_all_out, OutOfFoodFragment.safeItemName(item)), false);
            return;
        }
        // Code 526 gets a dedicated permission message. Any other failing code is shown with its
        // number, so 500 is formatted into oos_fail_server_code.
        if (response.getCode() == 526) {
            fragment.showFeedback(OutOfFoodFragment.getAttachedActivity(fragment).getString(R.string.oos_fail_server_permission), true);
        } else {
            fragment.showFeedback(OutOfFoodFragment.getOwnerActivity(fragment).getString(R.string.oos_fail_server_code, Integer.valueOf(response.getCode())), true);
        }
    }

    @Override
    public final void onError(ApiException error) {
        fragment.resetFilters();
        // A null exception message becomes an empty string, so the formatted text does not show
        // "null".
        String message = error.getMessage() == null ? "" : error.getMessage();
        fragment.showFeedback(OutOfFoodFragment.getCurrentActivity(fragment).getString(R.string.oos_fail_generic, OutOfFoodFragment.safeItemName(item), message), true);

    }
}
