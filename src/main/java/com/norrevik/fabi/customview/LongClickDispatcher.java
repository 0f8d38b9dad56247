/*
 * Shared long-click listener that forwards a long press to one static method chosen by index,
 * casting the stored target to the type that index expects. Index 0 sends KEY_CLEAR through a
 * KeypadView, and indexes 1 to 16 call handlers on various list and printer holders. Any other
 * index falls through to the PrinterItemHolder test action. The boolean returned tells Android
 * whether the long press was consumed.
 */
package com.norrevik.fabi.customview;

import android.view.View;

import com.norrevik.fabi.holder.debt.DebtDetailHolder;
import com.norrevik.fabi.holder.debt.DebtPaidHolder;
import com.norrevik.fabi.holder.deposit.DepositItemHolder2;
import com.norrevik.fabi.holder.deposit.DepositSaleHolder;
import com.norrevik.fabi.holder.foodbook.OrderBillHolder;
import com.norrevik.fabi.holder.item.StockItemHolder;
import com.norrevik.fabi.holder.order.ReturnItemHolder;
import com.norrevik.fabi.holder.order.ReturnItemHolder2;
import com.norrevik.fabi.holder.order.TableRowHolder;
import com.norrevik.fabi.holder.sale.SaleItemHolder;

import holder.DeliveryOrderViewHolder;
import printer.holder.PrinterDeviceHolder;
import printer.holder.PrinterItemHolder;
import tableview.BillViewHolder;
import tableview.TableViewHolder;
import tableview.TableViewHolder2;

public final class LongClickDispatcher implements View.OnLongClickListener {
    /**
     * Selects the branch in onLongClick; the target must be the class that branch casts to, or a
     * ClassCastException is thrown.
     */
    public final int index;
    public final Object target;

    public LongClickDispatcher(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (index) {
            case 0: {
                // Returning true consumes the press, so releasing the back key does not also fire
                // its ordinary click and send KEY_BACK.
                KeypadView.dispatchClear((KeypadView) target);
                return true;
            }
            case 1: {
                DebtPaidHolder.notifyReprint((DebtPaidHolder) target);
                // Returning false leaves the long press unconsumed, so the view's normal click
                // still runs on release.
                return false;
            }
            case 2: {
                DebtDetailHolder.noop((DebtDetailHolder) target);
                return false;
            }
            case 3: {
                DepositSaleHolder.payIfAllowed((DepositSaleHolder) target);
                return false;
            }
            case 4: {
                DepositItemHolder2.onItemLongClick((DepositItemHolder2) target);
                return false;
            }
            case 5: {
                OrderBillHolder.handleLongClick((OrderBillHolder) target);
                return true;
            }
            case 6: {
                StockItemHolder.notifySecondaryClick((StockItemHolder) target);
                return true;
            }
            case 7: {
                ReturnItemHolder.onSelectClick((ReturnItemHolder) target);
                return false;
            }
            case 8: {
                ReturnItemHolder2.dispatchLongClick((ReturnItemHolder2) target);
                return false;
            }
            case 9: {
                TableRowHolder.checkActions((TableRowHolder) target);
                return false;
            }
            case 10: {
                SaleItemHolder.showContextMenu((SaleItemHolder) target);
                return true;
            }
            case 11: {
                // Fully qualified because a different SaleItemHolder is already imported.
                app.ui.sale.SaleItemHolder.notifyLongClick((app.ui.sale.SaleItemHolder) target);
                return false;
            }
            case 12: {
                BillViewHolder.onLongClick((BillViewHolder) target);
                return true;
            }
            case 13: {
                TableViewHolder.onLongClick((TableViewHolder) target);
                return true;
            }
            case 14: {
                TableViewHolder2.onLongClick((TableViewHolder2) target);
                return true;
            }
            case 15: {
                DeliveryOrderViewHolder.cancelOrder((DeliveryOrderViewHolder) target);
                return false;
            }
            case 16: {
                PrinterDeviceHolder.onLayoutClick((PrinterDeviceHolder) target);
                return true;
            }
        }
        // Reached for any index outside 0 to 16; the target must then be a PrinterItemHolder.
        PrinterItemHolder.onTestClick((PrinterItemHolder) target);
        return true;
    }
}
