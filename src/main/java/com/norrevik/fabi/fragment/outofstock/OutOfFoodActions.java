/*
 * Receives actions raised by out-of-stock list rows and forwards them to OutOfFoodFragment: status
 * changes, the online-out flow, the children dialog and list refreshes. confirmAction applies a
 * status either to the single item or to every id in the fragment's selection store, depending on
 * whether anything is selected.
 */
package com.norrevik.fabi.fragment.outofstock;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.outofstock.OutOfStockListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemStoreList;

import java.util.ArrayList;

public class OutOfFoodActions implements OutOfStockListener {
    final OutOfFoodFragment fragment;


    public OutOfFoodActions(OutOfFoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void applyAction(ItemDetail item, String status) {
        OutOfFoodFragment.changeItemStatus(fragment, item, status, null);
    }

    @Override
    public final void openItem(ItemDetail item) {
        OutOfFoodFragment.markItemOnlineOut(fragment, item);
    }

    @Override
    public final void confirmAction(ItemDetail item, String status) {
        // When PosHelper.isClientDevice() holds, only the list is refreshed and no status is changed.
        if (PosHelper.isClientDevice()) {
            fragment.refreshAdapter();
            return;
        }
        // The selected ids are joined into one string. TextUtils.isEmpty treats a null or empty
        // result as no selection.
        ArrayList<String> selectedIds = OutOfFoodFragment.getSelectionStore(fragment).getAll();
        String actionItemIds = OutOfFoodFragment.joinItemIds(selectedIds);
        // With no selection, selection mode is switched off. Only an active status is then applied
        // to the single item; any other status just redraws the list.
        if (TextUtils.isEmpty(actionItemIds)) {
            OutOfFoodFragment.getStockState(fragment).selectionMode = false;
            if (ItemStoreList.STATUS_ACTIVE.equals(status)) {
                OutOfFoodFragment.changeItemStatus(fragment, item, status, null);
            } else {
                fragment.refreshAdapter();
            }
        } else {
            // With a selection, the joined ids go along with the item so the status change covers
            // the whole selection.
            OutOfFoodFragment.changeItemStatus(fragment, item, status, actionItemIds);
        }
    }


    /**
     * Code 7 first shows the changed-elsewhere message as an error; every code, including 7, ends
     * with a list refresh.
     */
    public final void onErrorCode(int code) {
        if (code == 7) {
            fragment.showFeedback(OutOfFoodFragment.getParentActivity(fragment).getString(R.string.oos_state_changed_elsewhere), true);
            fragment.refreshAdapter();
            return;
        }
        fragment.refreshAdapter();
    }

    @Override
    public final void onItemRemoved(ItemDetail item) {
        OutOfFoodFragment.showChildrenDialog(fragment, item);
    }

    @Override
    public final void finishWork() {
        fragment.refreshAdapter();
    }

}
