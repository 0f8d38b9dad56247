/*
 * Connects table callbacks from an order screen to its BaseOrderAllNew owner. Picking a table does
 * nothing here. Moving an order to a table either opens a payment dialog or merges the sale into
 * the owner's order, depending on a permission check.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.order.orderaction.OrderTableCallback;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.ToastUtil;

public class BaseOrderActionListener implements OrderTableCallback {
    /**
     * This owner's activity hosts the payment dialog, and its order receives merged sales.
     */
    final BaseOrderAllNew baseOrder;

    public BaseOrderActionListener(BaseOrderAllNew baseOrderAllNew) {
        this.baseOrder = baseOrderAllNew;
    }

    @Override
    public final void onTableSelected(DiningTable diningTable) {
    }

    @Override
    public final void onOrderTableChanged(Sale sale, DiningTable diningTable) {
        // A true result shows a permission toast followed by the dialog titled with the gop_don
        // string. Only a false result merges the sale.
        if (PermissionUtil.canModifyAfterPrint(sale)) {
            ToastUtil.showToastResId(R.string.mess_permission);
            String title = App.getInstance().getStringRes(R.string.gop_don);
            (new OrderPaymentDialog(this, BaseOrderAllNew.getParentActivity(this.baseOrder), title, sale.getTranId(), diningTable, sale)).show();
        } else {
            BaseOrderAllNew.mergeOrderInto(this.baseOrder, sale);
        }
    }
}
