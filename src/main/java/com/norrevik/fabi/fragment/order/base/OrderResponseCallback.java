/*
 * One callback object that serves two roles for an OrderMenuChoice. What the Serializable payload
 * must be depends on the role. As an item-selection callback it must hold a StoreConfig; as a
 * network success listener it must hold a String. The wrong payload fails with ClassCastException
 * at the cast.
 */
package com.norrevik.fabi.fragment.order.base;

import java.io.Serializable;

import com.norrevik.fabi.dialog.fragment.ItemSelectedCallback;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.SuccessListener;
import app.net.response.DeliveryItemResponse;

public final class OrderResponseCallback
    implements SuccessListener, ItemSelectedCallback
{
    public OrderResponseCallback(OrderMenuChoice orderfragment, Serializable serializable)
    {
        choice = orderfragment;
        data = serializable;
    }

    /**
     * Only j decides what happens, and i is ignored. With j = 1 it drops VAT in VAT mode three,
     * zeroes the extra discount, recalculates and refreshes totals. With j = 2 it reloads item
     * prices. Any other value does nothing, though the StoreConfig cast still runs first.
     */
    @Override
    public void onItemSelected(int i, int j)
    {
        StoreConfig storeconfig = (StoreConfig)data;
        OrderMenuChoice menu = choice;
        if (j == 1)
        {
            if (storeconfig.isVatModeThree())
                menu.saleSession.getSale().removeVat();
            menu.saleSession.getSale().setDiscountExtra(0.0);
            menu.saleSession.getSale().recalculateAll();
            menu.refreshTotals();
            return;
        }

        if (j == 2)
            menu.reloadItemPrices();

    }

    /**
     * Hands the response's delivery data and the String payload to onDeliveryActive.
     */
    @Override
    public void onResponse(Object obj)
    {
        String s = (String)data;
        DeliveryItemResponse deliveryitemresponse = (DeliveryItemResponse)obj;
        OrderMenuChoice menu = choice;
        menu.onDeliveryActive(deliveryitemresponse.getData(), s);
    }

    public final OrderMenuChoice choice;
    public final Serializable data;
}
