/*
 * Handles picking a sale for delivery and the errors of the related requests. A picked sale opens
 * a delivery choice dialog with the self-delivery option hidden; an error clears the progress
 * indicator and shows a network error toast with the details.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.holder.order.SaleOrderListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import text.TextJoiner;

public final class PickSaleDeliCallback implements SaleOrderListener, ErrorListener {
    public final DialogPickSaleDeliFragment fragment;

    public PickSaleDeliCallback(DialogPickSaleDeliFragment dialogPickSaleDeliFragment) {
        this.fragment = dialogPickSaleDeliFragment;
    }

    /**
     * A new dialog is created on each pick, bound to the fragment's activity and the chosen sale.
     */
    public void onSaleSelected(Sale sale) {
        DialogPickSaleDeliFragment dialogPickSaleDeliFragment = this.fragment;
        DeliveryChoiceDialog deliveryChoiceDialog = new DeliveryChoiceDialog(dialogPickSaleDeliFragment, dialogPickSaleDeliFragment.activity, sale);
        // The option is hidden before show, so it is never visible in this flow.
        deliveryChoiceDialog.hideSelfDelivery();
        deliveryChoiceDialog.show();
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public void onError(ApiException apiException) {
        DialogPickSaleDeliFragment dialogPickSaleDeliFragment = this.fragment;
        dialogPickSaleDeliFragment.dismissProgress();
        // The toast text starts with the network error string and a line break, and PosHelper
        // appends the exception details.
        String str = TextJoiner.concat(dialogPickSaleDeliFragment.activity.getString(R.string.error_network), "\n");
        PosHelper.toastWithError(apiException, str);
    }

    public PickSaleDeliCallback(DialogPickSaleDeliFragment dialogPickSaleDeliFragment, String s, Sale sale) {
        this.fragment = dialogPickSaleDeliFragment;
    }
}
