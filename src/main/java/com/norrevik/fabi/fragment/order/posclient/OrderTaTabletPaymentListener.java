/*
 * Moves the current sale to the table the user picked. It first builds the first half of a "move
 * from X to" message from the old table name and resends the order. It then rewrites the sale's
 * area, table, source and order number. Finally it appends the full move message to the order's
 * extra data, saves, sends the switch, and leaves the screen.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.fragment.order.posclient.orderaction.TableOrderSelectionListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.table.DiningTable;

public class OrderTaTabletPaymentListener implements TableOrderSelectionListener {
    final OrderTaTabletClientFragment fragment;

    public OrderTaTabletPaymentListener(OrderTaTabletClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTableSelected(DiningTable table) {
        // The extra data may be null. In that case the move message is still sent but not stored
        // on the order.
        SaleData order = this.fragment.saleSession.getSale().getExtraData();
        StringBuilder sb = new StringBuilder();
        PosHelper.appendLabel(R.string.move_from, " ", sb);
        sb.append(this.fragment.saleSession.getSale().getTableNameOrEmpty()).append(" ").append(App.getInstance().getStringRes(R.string.to));
        String msgOldTab = sb.toString();
        // Read before the sale changes; its occurrences in the order number are replaced with the
        // new table id.
        String oldTabID = this.fragment.saleSession.getSale().getTableId();

        // resendOrder runs while the sale still carries its old area and table.
        OrderSaleBusiness.resendOrder(this.fragment.saleSession.getSale());
        this.fragment.saleSession.getSale().setAreaId(table.getAreaId());
        this.fragment.saleSession.getSale().setTableId(table.getTableId());
        this.fragment.saleSession.getSale().setSourceDeli(table.getSourceId());
        String subTran = this.fragment.saleSession.getSale().getOrderNo();
        if (!TextUtils.isEmpty(subTran)) {
            // Every occurrence of the old table id is replaced. For example, order number T5-0012
            // moving from T5 to T9 becomes T9-0012.
            subTran = subTran.replace(oldTabID, table.getTableId());
            this.fragment.saleSession.getSale().getOrderNo();
            this.fragment.saleSession.getSale().setOrderNo(subTran);
        }

        this.fragment.updateHeader();
        sb = new StringBuilder();
        sb.append(msgOldTab).append(" ").append(this.fragment.saleSession.getSale().getTableNameOrEmpty());
        String switchMessage = sb.toString();
        if (order != null) {
            // Messages accumulate one per line, so each move adds a new line after any earlier
            // ones.
            order.setModifyTableMessage(order.getModifyTableMessage() + switchMessage + "\n");
        }

        // Saving happens before switchTable, so the switch is sent for the stored sale with its
        // new table.
        this.fragment.saleSession.saveOrder(false);
        OrderSaleBusiness.switchTable(this.fragment.saleSession.getSale(), switchMessage);
        this.fragment.activity.onBackPressed();

    }

    @Override
    public final void onSaleSelected(Sale sale) {
    }
}
