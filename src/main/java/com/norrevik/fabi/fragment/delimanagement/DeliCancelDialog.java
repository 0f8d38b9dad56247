/*
 * Confirmation dialog for a delivery order for which no shipper was found. Cancel only closes it.
 * OK picks a transaction id and the order's delivery note, asks the delivery management fragment
 * to fetch records with a call chosen by provider, then closes.
 */
package com.norrevik.fabi.fragment.delimanagement;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.model.delivery.DeliveryResponse;

public class DeliCancelDialog extends AlertActionDialog {
    final DeliManagementFragment deliFragment;
    final DeliveryResponse order;
    final String provider;

    public DeliCancelDialog(DeliManagementFragment deliFragment, Context context, DeliveryResponse order, String provider) {
        super(context);
        this.deliFragment = deliFragment;
        this.order = order;
        this.provider = provider;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.not_found_shiper_cancel);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

    @Override
    public final void onOk() {
        String tranId;
        // The order data's own id is used when it is non-empty; otherwise the response-level tran
        // id is used. TextUtils.isEmpty treats both null and "" as missing, so an empty id also
        // falls back.
        if (!TextUtils.isEmpty(order.getData().getFoodbookOrderId())) {
            tranId = order.getData().getFoodbookOrderId();
        } else {
            tranId = order.getTranId();
        }
        String invoiceRef = order.getData().getDeliveryNote();
        // The comparison is exact and case-sensitive. Only this one provider string takes
        // fetchDeliveryRecords; any other value, null included, takes the range fetch.
        if ("AHAMOVE".equals(provider)){
            DeliManagementFragment.fetchDeliveryRecords(deliFragment, tranId, invoiceRef);
        }else {
            DeliManagementFragment.fetchDeliveryRecordsByRange(deliFragment, tranId, invoiceRef);
        }
        dismiss();
    }
}
