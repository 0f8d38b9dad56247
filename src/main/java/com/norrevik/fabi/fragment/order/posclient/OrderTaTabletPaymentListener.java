package com.norrevik.fabi.fragment.order.posclient;

import android.text.TextUtils;

import com.google.protobuf.a0_2;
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

    /**
     * Moves the current sale to the chosen table and appends a move line to its sale data.
     */
    @Override
    public final void onTableSelected(DiningTable table) {
        SaleData order = OrderTaTabletClientFragment.getOrderControllerZ(this.fragment).getSale().getSaleData();
        StringBuilder sb = new StringBuilder();
        a0_2.s(R.string.move_from, " ", sb);
        // The old table name must be read here, before updateTableInfo and the id changes below.
        sb.append(OrderTaTabletClientFragment.getOrderControllerI(this.fragment).getSale().getTableName()).append(" ").append(App.getInstance().getStringRes(R.string.to));
        String msgOldTab = sb.toString();
        // Read before the sale changes; its occurrences in subTran are replaced with the new table
        // id.
        String oldTabID = OrderTaTabletClientFragment.getOrderControllerK(this.fragment).getSale().companyId();

        // resendOrder runs before the sale's area, table and source are overwritten.
        OrderSaleBusiness.resendOrder(OrderTaTabletClientFragment.getOrderControllerL(this.fragment).getSale());
        OrderTaTabletClientFragment.getOrderControllerM(this.fragment).getSale().setAreaId(table.getAreaId());
        OrderTaTabletClientFragment.getOrderControllerN(this.fragment).getSale().setTableId(table.getTableId());
        OrderTaTabletClientFragment.getOrderControllerO(this.fragment).getSale().setSourceId(table.getSourceId());
        String subTran = OrderTaTabletClientFragment.getOrderControllerP(this.fragment).getSale().getSubTran();
        // A null or empty subTran is left unchanged.
        if (!TextUtils.isEmpty(subTran)) {
            subTran = subTran.replace(oldTabID, table.getTableId());
            OrderTaTabletClientFragment.getOrderControllerS(this.fragment).getSale().getSubTran();
            OrderTaTabletClientFragment.getOrderControllerT(this.fragment).getSale().setSubTran(subTran);
        }

        this.fragment.updateTableInfo();
        sb = new StringBuilder();
        // The new table name is read after updateTableInfo and joined to the earlier text with a
        // space.
        sb.append(msgOldTab).append(" ").append(OrderTaTabletClientFragment.getOrderControllerU(this.fragment).getSale().getTableName());
        String switchMessage = sb.toString();
        // Each move adds a line ending in a newline, so earlier lines stay. Null sale data skips
        // this step.
        if (order != null) {
            order.setModifyTableMessage(order.getModifyTableMessage() + switchMessage + "\n");
        }

        // The sale is updated before switchTable sends the move message, and only then does the
        // screen go back.
        OrderTaTabletClientFragment.getOrderControllerV(this.fragment).updateSale();
        OrderSaleBusiness.switchTable(OrderTaTabletClientFragment.getOrderControllerW(this.fragment).getSale(), switchMessage);
        OrderTaTabletClientFragment.getActivityX(this.fragment).onBackPressed();

    }

    @Override
    public final void onSaleSelected(Sale sale) {
    }
}
