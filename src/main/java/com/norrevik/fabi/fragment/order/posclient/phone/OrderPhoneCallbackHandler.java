/*
 * A single adapter that lets the phone order fragment serve as the listener for sale selection,
 * cart, popup menu, action-done and split callbacks. Each callback is forwarded to a static
 * fragment method. The cancel-order dialog casts the cart dialog's listener to this type to reach
 * the fragment, so the cart dialog's listener must be an instance of it.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.MenuItem;

import com.norrevik.fabi.fragment.order.base.SaleSelectedListener;
import com.norrevik.fabi.fragment.order.posclient.orderaction.ActionDoneListener;
import com.norrevik.fabi.fragment.order.posclient.orderaction.SelectedItemsListener;
import com.norrevik.fabi.model.sale.SaleDetail2;

import androidx.appcompat.widget.PopupMenu;
import com.norrevik.fabi.fragment.dialog.SaleSelectListener;

import java.util.ArrayList;

public final class OrderPhoneCallbackHandler implements SaleSelectListener, PhoneCartCallback, SaleSelectedListener, PopupMenu.OnMenuItemClickListener, ActionDoneListener, SelectedItemsListener {
    public final OrderPhoneClientFragment fragment;

    public OrderPhoneCallbackHandler(OrderPhoneClientFragment orderPhoneClientFragment) {
        this.fragment = orderPhoneClientFragment;
    }

    @Override
    public void onSaleSelected(SaleDetail2 saleDetail2) {
        OrderPhoneClientFragment.updateSaleDetail(this.fragment, saleDetail2);
    }

    @Override
    public void onDone() {
        // The action-done callback is routed to onTablesMerged.
        OrderPhoneClientFragment.onTablesMerged(this.fragment);
    }

    @Override
    public void onSaleSelected2(SaleDetail2 saleDetail2) {
        // The two sale callbacks come from different interfaces and lead to different fragment
        // methods: onSaleSelected goes to updateSaleDetail and onSaleSelected2 goes to
        // addSaleDetail.
        OrderPhoneClientFragment.addSaleDetail(this.fragment, saleDetail2);
    }

    @Override
    public void onItemsChanged(ArrayList remainingItems, ArrayList splitItems) {
        OrderPhoneClientFragment.splitOrder(this.fragment, remainingItems, splitItems);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        OrderPhoneClientFragment.onMoreMenuItemClick(this.fragment, item);
        // Returning false after the click has been handled tells the popup menu that the event was
        // not consumed.
        return false;
    }
}
