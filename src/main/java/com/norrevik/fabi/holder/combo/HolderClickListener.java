/*
 * One click listener class shared by many RecyclerItemHolder subclasses. It switches on an integer
 * type fixed at construction and calls that holder class's static handler with the stored holder.
 * Each type is tied to one holder class, and the holder is cast to that class, so a holder built
 * with the wrong type throws ClassCastException on click. Types 0 to 28 each have a case; any
 * other value falls to TableOrderHolder.
 */
package com.norrevik.fabi.holder.combo;

import android.view.View;

import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.customize.CreateGroupItemHolder;
import com.norrevik.fabi.holder.customize.CustomizationHolder;
import com.norrevik.fabi.holder.customize.ItemHolder;
import com.norrevik.fabi.holder.customize.ItemValueHolder;
import com.norrevik.fabi.holder.debt.DebtDetailHolder;
import com.norrevik.fabi.holder.debt.DebtSelectHolder;
import com.norrevik.fabi.holder.debt.StoreDebtHolder;
import com.norrevik.fabi.holder.foodbook.CampaignHolder;
import com.norrevik.fabi.holder.foodbook.FoodbookItemHolder;
import com.norrevik.fabi.holder.foodbook.OrderHolder;
import com.norrevik.fabi.holder.foodbook.VoucherHolder;
import com.norrevik.fabi.holder.foodbook.VoucherHolder2;
import com.norrevik.fabi.holder.item.BuffetUpSizeItemHolder;
import com.norrevik.fabi.holder.item.ItemCategoryHolder;
import com.norrevik.fabi.holder.item.ItemCheckHolder;
import com.norrevik.fabi.holder.item.SaleItemHolder;
import com.norrevik.fabi.holder.item.StockItemHolder;
import com.norrevik.fabi.holder.o2o.NotifiO2OHolder;
import com.norrevik.fabi.holder.o2o.O2ONotifyOrderHolder;
import com.norrevik.fabi.holder.o2o.O2OTableHolder;
import com.norrevik.fabi.holder.o2o.ReceiverNotifyTableHolder;
import com.norrevik.fabi.holder.o2o.ReceiverSelectTableHolder;
import com.norrevik.fabi.holder.order.ItemGroupHolder;
import com.norrevik.fabi.holder.order.ItemSelectHolder;
import com.norrevik.fabi.holder.order.OrderSummaryHolder2;
import com.norrevik.fabi.holder.order.SaleOrderHolder;
import com.norrevik.fabi.holder.order.TableOrderHolder;

/**
 * Some cases call performClick on the holder's own view instead of a static handler, which runs
 * whatever click listener that view has.
 */
public final class HolderClickListener implements View.OnClickListener {

    public final int type;
    public final RecyclerItemHolder holder;

    /**
     * The type must match the holder's class; the constructor does not check this.
     */
    public HolderClickListener(RecyclerItemHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Cases are not in numeric order, but each value appears once, so the order has no effect.
        switch (type) {
            case 1:
                CustomizationHolder.onItemClicked((CustomizationHolder) holder);
                break;
            case 3:
                CreateGroupItemHolder.onDeleteClicked((CreateGroupItemHolder) holder);
                break;
            case 7:
                DebtDetailHolder.notifyItemClick((DebtDetailHolder) holder);
                break;
            case 6:
                DebtSelectHolder.toggleSelection((DebtSelectHolder) holder);
                break;
            case 5:
                StoreDebtHolder.onDebtClicked((StoreDebtHolder) holder);
                break;
            // Types 13, 12, 11, 14 and 18 only forward to the holder view's click listener through
            // performClick.
            case 13:
                ((ItemCheckHolder) holder).getView().performClick();
                break;
            case 12:
                ((FoodbookItemHolder) holder).getView().performClick();
                break;
            case 2:
                ItemHolder.onDeleteClicked((ItemHolder) holder);
                break;
            case 8:
                OrderHolder.notifyOrderClick((OrderHolder) holder);
                break;
            case 16:
                SaleItemHolder.notifyItemClick((SaleItemHolder) holder);
                break;
            case 11:
                ((VoucherHolder2) holder).getView().performClick();
                break;
            // DayHolder registers this type for its row click.
            case 0:
                DayHolder.handleClick((DayHolder) holder);
                break;
            case 4:
                ItemValueHolder.onDeleteClicked((ItemValueHolder) holder);
                break;
            case 10:
                VoucherHolder.openCheckInDialog((VoucherHolder) holder);
                break;
            case 9:
                CampaignHolder.openExchangeDialog((CampaignHolder) holder);
                break;
            // This ItemHolder and the CustomizationHolder in case 17 come from the item package;
            // cases 2 and 1 use the customize package classes of the same names.
            case 14:
                ((com.norrevik.fabi.holder.item.ItemHolder) holder).getView().performClick();
                break;
            case 17:
                com.norrevik.fabi.holder.item.CustomizationHolder.onCheckCustomer((com.norrevik.fabi.holder.item.CustomizationHolder) holder);
                break;
            case 15:
                StockItemHolder.notifyPrimaryClick((StockItemHolder) holder);
                break;
            case 18:
                ((ItemCategoryHolder) holder).getView().performClick();
                break;
            case 19:
                BuffetUpSizeItemHolder.onValueClick((BuffetUpSizeItemHolder) holder);
                break;
            case 20:
                NotifiO2OHolder.onProcessClick((NotifiO2OHolder) holder);
                break;
            case 21:
                O2ONotifyOrderHolder.onProcessClick((O2ONotifyOrderHolder) holder);
                break;
            case 22:
                ReceiverNotifyTableHolder.onProcessClick((ReceiverNotifyTableHolder) holder);
                break;
            case 23:
                O2OTableHolder.onCardClick((O2OTableHolder) holder);
                break;
            case 24:
                ReceiverSelectTableHolder.onProcessClick((ReceiverSelectTableHolder) holder);
                break;
            case 25:
                SaleOrderHolder.selectOrder((SaleOrderHolder) holder);
                break;
            case 26:
                OrderSummaryHolder2.selectOrder((OrderSummaryHolder2) holder);
                break;
            case 27:
                ItemSelectHolder.confirmSelect((ItemSelectHolder) holder);
                break;
            case 28:
                ItemGroupHolder.handleClick((ItemGroupHolder) holder);
                break;
            // Any type not listed, including negatives and values above 28, ends here, and the
            // cast fails unless the holder is a TableOrderHolder.
            default:
                TableOrderHolder.handleClick((TableOrderHolder) holder);
                break;

        }
    }
}
