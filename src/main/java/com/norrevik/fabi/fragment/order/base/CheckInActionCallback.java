/*
 * Reacts to promotion changes in the check-in dialog: clearing a promotion resets the host's
 * voucher dialog state, and confirming one recalculates the host's whole sale order.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.model.promotion.PromotionDetail;

public class CheckInActionCallback implements PromotionCallback {

    final DialogCheckInFragment host;

    public CheckInActionCallback(DialogCheckInFragment host) {
        this.host = host;
    }

    @Override
    public final void onPromoSelected(PromotionDetail promo) {
    }

    @Override
    public final void onPromoCleared() {
        DialogCheckInFragment.resetVoucherDialogState(host);
    }

    @Override
    public final void onPromoConfirmed() {
        DialogCheckInFragment.getSaleOrder(host).recalculateAll();
    }

    @Override
    public final void onPromoRemoved(PromotionDetail promo) {
    }
}
