/*
 * One callback serves several listener roles for an OrderTaTabletFragment, and type affects only
 * transaction id selection. Type 2 opens the edit dialog for the chosen id, and any other value
 * switches the fragment's transaction. Confirm saves and exits, cancel reapplies the description,
 * and a finished payment commits the order changes.
 */
package com.norrevik.fabi.fragment.order;

import com.norrevik.fabi.bussiness.payorder.PayOrderListener;
import com.norrevik.fabi.fragment.dialog.SimpleCallback;
import com.norrevik.fabi.fragment.order.orderaction.DialogCancelListener;
import com.norrevik.fabi.holder.order.TranIdSelectListener;

public final class TaTabletActionCallback implements SimpleCallback, DialogCancelListener, TranIdSelectListener, PayOrderListener {

    public final int type;
    public final OrderTaTabletFragment fragment;

    public TaTabletActionCallback(OrderTaTabletFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onTranIdSelected(String tranId) {
        switch (type) {
            case 2:
                fragment.showEditDialog(tranId);
                return;
            default:
                fragment.onTransactionChanged(tranId);
        }
    }

    @Override
    public void confirm() {
        String tableId = OrderTaTabletFragment.currentTableId;
        fragment.saveAndExit();
    }

    @Override
    public void onCancel() {
        OrderTaTabletFragment.applyDescription(fragment);
    }

    @Override
    public void onPayDone() {
        OrderTaTabletFragment.commitOrderChanges(fragment);
    }
}
