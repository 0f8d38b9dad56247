package app.promotion.holder;

import com.norrevik.fabi.model.promotion.PromotionDetail;

/**
 * Callback through which a {@link PromotionQuantityHolder} reports quantity
 * changes and add requests to its host.
 */
public interface QuantityChangeListener {
    /**
     * Called after every plus or minus click, once the new quantity is already shown.
     */
    void onQuantityChanged();
    /**
     * Called on a row click, except for coupons with a valid extra amount.
     */
    void onAddRequested(PromotionDetail item);
}
