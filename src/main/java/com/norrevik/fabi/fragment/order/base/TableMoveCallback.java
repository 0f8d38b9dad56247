/*
 * Moves the current sale of a BaseOrderAllNew to the dining table that was picked. It snapshots
 * the sale as JSON, rewrites the table id, name, area and order number, and appends a move note.
 * It then locks the session and saves. If saving fails, the snapshot is restored and the session
 * unlocked. Otherwise the move is reported through OrderSaleBusiness.switchTable and the data is
 * reloaded. onOrderTableChanged does nothing.
 */
package com.norrevik.fabi.fragment.order.base;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.fragment.order.orderaction.OrderTableCallback;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.PosHelper;

public class TableMoveCallback
    implements OrderTableCallback
{

    public TableMoveCallback(BaseOrderAllNew orderfragmentallneww)
    {
        order = orderfragmentallneww;
    }

    @Override
    public final void onOrderTableChanged(Sale sale, DiningTable diningtable)
    {
    }

    @Override
    public final void onTableSelected(DiningTable diningtable)
    {
        // Snapshot of the sale, used to restore it if saving fails
        String s = App.getInstance().getGson().toJson(order.saleSession.getSale());
        // Captured before the move so the move note can be appended to it later. When it is null,
        // no note is stored on the sale.
        SaleData saledata = order.saleSession.getSale().getExtraData();
        StringBuilder stringbuilder = new StringBuilder();
        PosHelper.appendLabel(R.string.move_from, " ", stringbuilder);
        String s1 = stringbuilder.append(order.saleSession.getSale().getTableNameOrEmpty()).append(" ").append(App.getInstance().getStringRes(R.string.to)).toString();
        String s2 = order.saleSession.getSale().getTableId();
        OrderSaleBusiness.resendOrder(order.saleSession.getSale());
        order.saleSession.getSale().setTableId(diningtable.getTableId());
        order.saleSession.getSale().setTableName(diningtable.getTableName());
        order.saleSession.getSale().setAreaId(diningtable.getAreaId());
        // When an order number exists, each occurrence of the old table id in it is replaced by
        // the new one. With old T1 and new T5, T1-007 becomes T5-007.
        if(!TextUtils.isEmpty(order.saleSession.getSale().getOrderNo()))
        {
            String orderCode = order.saleSession.getSale().getOrderNo().replace(s2, diningtable.getTableId());
            order.saleSession.getSale().setOrderNo(orderCode);
        }
        order.updateHeader();
        String moveNote = s1 + " " + order.saleSession.getSale().getTableNameOrEmpty();
        if(saledata != null)
            saledata.setModifyTableMessage(saledata.getModifyTableMessage() + moveNote + "\n");
        BaseOrderAllNew.notifyTableChanged(order);
        if(saledata != null)
            saledata.getModifyTableMessage();
        // The lock is set before saveOrder(false) and stays set on success. Only the failure path
        // unlocks it.
        order.saleSession.setLocked(true);
        if(!order.saleSession.saveOrder(false))
        {
            // Restoring the JSON snapshot undoes the rewritten table fields before the sale is
            // reloaded, unlocked, logged and toasted as a failure.
            BaseOrderAllNew.restoreSale(order, s);
            BaseOrderAllNew.reloadSale(order);
            order.saleSession.setLocked(false);
            AnalyticsLogger.logReasonEvent("POS_SAVE_SALE_FAIL", "switch_table");
            ToastUtil.showToastResId(R.string.save_sale_fail_message);
            return;
        }
        order.onOrderUpdated();
        OrderSaleBusiness.switchTable(order.saleSession.getSale(), moveNote);
        order.reloadData();
    }

    final BaseOrderAllNew order;
}
