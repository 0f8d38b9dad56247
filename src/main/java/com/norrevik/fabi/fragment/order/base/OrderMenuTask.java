/*
 * Deferred task run against an OrderMenuChoice, chosen by the action code given at construction.
 * Code 0 saves the sale notes and refreshes the order list, code 1 clears the topping-shown flag,
 * and any other code dismisses the progress indicator.
 */
package com.norrevik.fabi.fragment.order.base;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;

public final class OrderMenuTask implements Runnable
{
    public final int action;
    public final OrderMenuChoice choice;

    public OrderMenuTask(OrderMenuChoice choice, int action)
    {
        this.action = action;
        this.choice = choice;
    }

    @Override
    public final void run()
    {
        int act = action;
        OrderMenuChoice c = choice;
        switch (act)
        {
            case 0:
            {
                // The tag is read before updateSaleNotes so it can be compared afterwards. An
                // empty old tag refreshes the list only. An old tag "A" that becomes "B" (or null)
                // refreshes the list and reloads prices. An unchanged tag does neither.
                String s = c.saleSession.getSale().getExtraDataTag();
                App.getInstance().getPosStore().updateSaleNotes(c.saleSession.getSale());
                if(TextUtils.isEmpty(s))
                    c.orderAdapter.notifyDataSetChanged();
                else
                if(!s.equals(c.saleSession.getSale().getExtraDataTag()))
                {
                    c.orderAdapter.notifyDataSetChanged();
                    c.reloadItemPrices();
                }
                break;
            }
            case 1:
                c.toppingShown = false;
                break;
            default:
                c.dismissProgress();
                break;
        }
    }
}
