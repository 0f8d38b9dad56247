/*
 * Long-press listener for the order menu's total rows, where kind picks which menu opens: 0
 * service charge, 1 ship fee, 2 voucher, 3 VAT, 4 discount, and any other kind the clear-delivery
 * menu.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

public final class OrderMenuLongClickListener implements View.OnLongClickListener {

    public final int kind;
    public final OrderMenuChoice menu;

    public OrderMenuLongClickListener(OrderMenuChoice menu, int kind) {
        this.kind = kind;
        this.menu = menu;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0:
                OrderMenuChoice.showServiceChargeMenu(menu);
                break;
            case 1:
                OrderMenuChoice.showShipFeeMenu(menu);
                break;
            case 2:
                OrderMenuChoice.showVoucherMenu(menu);
                break;
            case 3:
                OrderMenuChoice.showVatMenu(menu);
                break;
            case 4:
                OrderMenuChoice.showDiscountMenu(menu);
                break;
            default:
                OrderMenuChoice.showClearDelivery(menu);
                break;
        }
        // Returning false reports the long press to the view as not consumed.
        return false;
    }
}
