/*
 * Gathers many cart callbacks into one class, so a single object can serve the promotion pickers,
 * the Ahamove and Grab location dialogs, payment entry, error reporting, order payment and the
 * print popup menu. Most methods forward straight to a static CartFragment handler. Only
 * onAhamoveSelected, onPromotionSelected and onMenuItemClick change the order or start work
 * themselves. The action index chosen at construction matters only in onAhamoveSelected and
 * onItemSelected, so each call site builds its own instance to tell those methods which branch to
 * take.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.bussiness.payorder.PayOrderListener;
import com.norrevik.fabi.bussiness.payorder.SaleSessionUiFlow;
import com.norrevik.fabi.dialog.fragment.ItemSelectedCallback;
import com.norrevik.fabi.fragment.dialog.AhamoveCallback;
import com.norrevik.fabi.fragment.dialog.AhamoveSelectListener;
import com.norrevik.fabi.fragment.dialog.DeliveryCallback;
import com.norrevik.fabi.fragment.dialog.PromotionSelectListener;
import com.norrevik.fabi.fragment.order.orderaction.PromotionPickListener;
import com.norrevik.fabi.fragment.order.payment.PaymentEntryCallback;
import com.norrevik.fabi.model.ahamove.Delivery;
import com.norrevik.fabi.model.ahamove.Geometry;
import com.norrevik.fabi.model.delivery.NamedAmount;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

import java.util.ArrayList;

/*
 * Multi-method callback bridging multiple CartFragment dialogs
 * Handles promotion, delivery, payment, error and menu item callbacks
 */
public final class CartMultiCallback implements AhamoveSelectListener, PromotionSelectListener, PopupMenu.OnMenuItemClickListener, AhamoveCallback, ItemSelectedCallback, ErrorListener, PaymentEntryCallback, DeliveryCallback, PayOrderListener, PromotionPickListener {
    /**
     * Read only by onAhamoveSelected, which splits 0 from all other values, and by onItemSelected,
     * which splits 4, 5, 6 and 8 from all others. Every other method ignores it.
     */
    public final int action;
    public final CartFragment fragment;

    public CartMultiCallback(CartFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onPromotionPicked(PromotionDetail promotionDetail) {
        CartFragment.onPromotionApplied(this.fragment, promotionDetail);
    }

    @Override
    public final void onAhamoveSelected(Delivery deliveryResponse) {
        // Action 0 keeps the partner named in the response. Any other action writes GRAB_EXPRESS
        // as the partner, and all other fields are copied the same way in both branches.
        switch(this.action) {
            case 0:
                CartFragment cartFragment = this.fragment;
                Geometry geometry = deliveryResponse.getGeometry();
                // Coordinates are read as longitude then latitude, so [106.7, 10.8] gives lng
                // 106.7 and lat 10.8. The list needs at least two non-null Double entries, or the
                // cast or unboxing throws.
                double longitude = (Double)geometry.getCoordinates().get(0);
                double latitude = (Double)geometry.getCoordinates().get(1);
                // The fields are set on the order's existing extra data, and updateDeliveryButton
                // runs only after all of them are written.
                SaleData saleData = cartFragment.saleContext.getOrder().getExtraData();
                saleData.setShipLat(latitude);
                saleData.setShipLng(longitude);
                saleData.setShipName(deliveryResponse.getName());
                saleData.setShipAddress(deliveryResponse.getProperties().getName());
                saleData.setShipPayer(deliveryResponse.getPayer());
                saleData.setServiceType(deliveryResponse.getServiceType());
                saleData.setDeliveryPartner(deliveryResponse.getDeliveryPartner());
                saleData.setDeliveryRequests(deliveryResponse.getDeliveryRequests());
                saleData.setDeliveryVoucher(deliveryResponse.getDeliveryVoucher());
                saleData.setShipFee(deliveryResponse.getShipFee());
                saleData.setShipPhone(deliveryResponse.getPhone());

                cartFragment.updateDeliveryButton();
                return;
            default:
                cartFragment = this.fragment;
                geometry = deliveryResponse.getGeometry();
                longitude = (Double)geometry.getCoordinates().get(0);
                latitude = (Double)geometry.getCoordinates().get(1);
                saleData = cartFragment.saleContext.getOrder().getExtraData();
                saleData.setShipLat(latitude);
                saleData.setShipLng(longitude);
                saleData.setShipName(deliveryResponse.getName());
                saleData.setShipAddress(deliveryResponse.getProperties().getName());
                saleData.setShipPayer(deliveryResponse.getPayer());
                saleData.setServiceType(deliveryResponse.getServiceType());
                saleData.setDeliveryPartner("GRAB_EXPRESS");
                saleData.setDeliveryRequests(deliveryResponse.getDeliveryRequests());
                saleData.setDeliveryVoucher(deliveryResponse.getDeliveryVoucher());
                saleData.setShipFee(deliveryResponse.getShipFee());
                saleData.setShipPhone(deliveryResponse.getPhone());

                cartFragment.updateDeliveryButton();
        }
    }

    /**
     * The payments, the mode and both amounts pass unchanged to the fragment.
     */
    @Override
    public final void addPayments(ArrayList payments, int mode, double firstAmount, double secondAmount) {
        CartFragment.onPaymentMethodsChosen(this.fragment, payments, mode, firstAmount, secondAmount);
    }

    @Override
    public final void onError(ApiException exception) {
        CartFragment.showNetworkError(this.fragment, exception);
    }

    @Override
    public final void onPayDone() {
        // A finished payment is reported to the fragment as an edit of an online order.
        CartFragment.onOnlineOrderEdited(this.fragment);
    }

    @Override
    public final void onPromotionSelected(PromotionRule promotionRule) {
        CartFragment cartFragment = this.fragment;
        // The charge name is stored first. A percent rule sets the percent and any other rule sets
        // an amount. Totals are recalculated before the view refreshes.
        cartFragment.saleContext.getOrder().setServiceChargeName(promotionRule.getExtraData().getDescription());
        // For example, a percent rule with a service charge of 5 stores 5 as the percent, while a
        // non-percent rule with 5 stores an amount of 5.
        if (promotionRule.isPercentType()) {
            cartFragment.saleContext.getOrder().setServiceCharge(promotionRule.getServiceCharge());
        }
        else {
            cartFragment.saleContext.getOrder().setServiceChargeAmount(promotionRule.getServiceCharge());
        }
        cartFragment.saleContext.getOrder().recalculateAll();
        cartFragment.refreshTotals();
    }

    @Override
    public final void onItemSelected(int position, int which) {
        // Indices 4, 5, 6 and 8 each route a dialog choice. Index 7, from the String constructor,
        // and any other index clear the discount. Only `which` is passed on, and position
        // is dropped.
        switch(this.action) {
            case 4:
                CartFragment.onClearVat(this.fragment, which);
                return;
            case 5:
                CartFragment.onClearServiceCharge(this.fragment, which);
                return;
            case 6:
                CartFragment.onClearShipFee(this.fragment, which);
                return;
            case 8:
                CartFragment.onClearVoucher(this.fragment, which);
                return;
            default:
                CartFragment.onClearDiscount(this.fragment, which);
        }
    }

    @Override
    public final void onDeliverySelected(NamedAmount namedAmount) {
        CartFragment.onShipFeeApplied(this.fragment, namedAmount);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        CartFragment cartFragment = this.fragment;
        // Ids 1 and 2 print with PRINT_FOODCHECK or PRINT_TEMPRICE. Id 3 starts a sale session on
        // the current order with a new CartPayOrderListener. Any other id does nothing.
        if (item.getItemId() == 1) {
            cartFragment.printCheck("PRINT_FOODCHECK");
        }
        else if (item.getItemId() == 2) {
            cartFragment.printCheck("PRINT_TEMPRICE");
        }
        else if (item.getItemId() == 3) {
            SaleSessionUiFlow.startSaleSession(new CartPayOrderListener(cartFragment), cartFragment.saleContext.getOrder());
        }

        // Returning false reports the click as not handled, even when an action ran.
        return false;
    }

    /*
     * Always uses action 7; the string is not used
     */
    public CartMultiCallback(CartFragment fragment, String tag) {
        this.action = 7;
        this.fragment = fragment;
    }
}
