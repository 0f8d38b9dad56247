/*
 * A single View.OnClickListener that carries a holder and an integer code. On click it casts the
 * holder to the class that code stands for and calls that class's static handler with it. Holders
 * create one for each clickable view; ReturnItemHolder, for example, passes itself with code 0.
 * The code and the holder type must agree, and a mismatch fails with a ClassCastException only
 * when the view is clicked, not when the listener is created.
 */
package com.norrevik.fabi.holder.order;

import android.view.View;

import com.norrevik.fabi.holder.payment.MomoPaymentMethodHolder;
import com.norrevik.fabi.holder.payment.PaymentMethodHolder;
import com.norrevik.fabi.holder.payment.PaymentMethodPickHolder;
import com.norrevik.fabi.holder.payment.PaymentTypeHolder;
import com.norrevik.fabi.holder.payment.PriceSuggestHolder;
import com.norrevik.fabi.holder.payment.SalePaymentHolder;
import com.norrevik.fabi.holder.payment.TransactionHolder;
import com.norrevik.fabi.holder.sale.SaleItemHolder;
import com.norrevik.fabi.holder.sale.SourceHolder;
import com.norrevik.fabi.holder.shift.CashItemHolder;
import com.norrevik.fabi.holder.shift.CashReprintHolder;
import com.norrevik.fabi.holder.shift.HistoryShiftHolder;
import com.norrevik.fabi.holder.shift.ItemReportHolder;
import com.norrevik.fabi.holder.shift.SaleHolder;
import com.norrevik.fabi.holder.shift.ShiftNewHolder;
import com.norrevik.fabi.holder.shift.ShiftNewSaleHolder;
import com.norrevik.fabi.holder.shift.ShiftSaleHolder;
import com.norrevik.fabi.holder.shift.ShiftSelectHolder;
import com.norrevik.fabi.holder.shift.SourceReportHolder;
import com.norrevik.fabi.holder.vat.VatInvoiceHolder;


public final class ActionClickListener implements View.OnClickListener {
    /**
     * The holder passed back to the handler; its runtime class must match the class chosen by
     * type.
     */
    public final Object instance;
    /**
     * Fixed at construction, so changing a view's click action means setting a new listener.
     */
    public final int type;

    public ActionClickListener(Object instance, int type) {
        this.type = type;
        this.instance = instance;
    }

    /**
     * Reads nothing from the clicked view; everything it needs was fixed when the listener was
     * built.
     */
    @Override
    public final void onClick(View v) {
        // Each code from 0 to 27 maps to exactly one handler; case order has no effect.
        switch(type) {
            case 26:
                SourceReportHolder.onSelect((SourceReportHolder)instance);
                break;
            // Used by ReturnItemHolder's trado view, which leads to
            // ReturnItemHolder.onRemoveClick.
            case 0:
                ReturnItemHolder.onRemoveClick((ReturnItemHolder)instance);
                break;
            case 1:
                ReturnItemHolder2.dispatchReturnClick((ReturnItemHolder2)instance);
                break;
            case 2:
                DayFilterHolder.selectDay((DayFilterHolder)instance);
                break;
            case 3:
                ChangeLogHolder.dispatchClick((ChangeLogHolder)instance);
                break;
            case 4:
                TranIdHolder.notifySelected((TranIdHolder)instance);
                break;
            case 5:
                TableRowHolder.confirmItem((TableRowHolder)instance);
                break;
            case 6:
                OrderSummaryHolder3.requestDetail((OrderSummaryHolder3)instance);
                break;
            case 7:
                DebtHolder.confirmDebt((DebtHolder)instance);
                break;
            case 8:
                PaymentMethodHolder.notifySelected((PaymentMethodHolder)instance);
                break;
            case 9:
                SalePaymentHolder.notifyRemove((SalePaymentHolder)instance);
                break;
            case 10:
                MomoPaymentMethodHolder.notifySelected((MomoPaymentMethodHolder)instance);
                break;
            case 11:
                TransactionHolder.confirm((TransactionHolder)instance);
                break;
            case 12:
                PaymentTypeHolder.edit((PaymentTypeHolder)instance);
                break;
            case 13:
                PaymentMethodPickHolder.notifyClick((PaymentMethodPickHolder)instance);
                break;
            case 14:
                PriceSuggestHolder.notifySelect((PriceSuggestHolder)instance);
                break;
            case 15:
                SourceHolder.onSourceClicked((SourceHolder)instance);
                break;
            // This SaleItemHolder is the imported com.norrevik.fabi.holder.sale class, not the
            // app.ui.sale class that the default branch casts to.
            case 16:
                SaleItemHolder.onEditClick((SaleItemHolder)instance);
                break;
            case 17:
                HistoryShiftHolder.onView((HistoryShiftHolder)instance);
                break;
            case 18:
                ShiftNewSaleHolder.onItemClicked((ShiftNewSaleHolder)instance);
                break;
            case 19:
                ShiftSaleHolder.onItemClicked((ShiftSaleHolder)instance);
                break;
            case 20:
                CashItemHolder.onItemClicked((CashItemHolder)instance);
                break;
            case 21:
                CashReprintHolder.onReprintClicked((CashReprintHolder)instance);
                break;
            case 22:
                SaleHolder.onSelect((SaleHolder)instance);
                break;
            case 23:
                ItemReportHolder.onSelect((ItemReportHolder)instance);
                break;
            case 24:
                ShiftSelectHolder.onSelect((ShiftSelectHolder)instance);
                break;
            case 25:
                ShiftNewHolder.onSelect((ShiftNewHolder)instance);
                break;
            case 27:
                VatInvoiceHolder.onExportClick((VatInvoiceHolder)instance);
                break;
                        // Every unlisted code, negative ones too, lands here and is cast to the app.ui.sale
            // SaleItemHolder, so a new code needs its own case.
            default:
                app.ui.sale.SaleItemHolder.notifyClick((app.ui.sale.SaleItemHolder)instance);
                break;
        }
    }
}
