/*
 * Routes taps on a PromotionQuantityHolder row: action 0 calls increaseQuantity, 1 calls
 * decreaseQuantity, and any other value, such as the 2 set on the whole row, calls addToCart; the
 * clicked view itself is not used.
 */
package app.promotion.holder;

import android.view.View;

public final class QuantityClickListener implements View.OnClickListener {
    public final int action;
    public final PromotionQuantityHolder holder;

    public QuantityClickListener(PromotionQuantityHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PromotionQuantityHolder.increaseQuantity(this.holder);
                return;
            case 1:
                PromotionQuantityHolder.decreaseQuantity(this.holder);
                return;
            default:
                PromotionQuantityHolder.addToCart(this.holder);
                return;
        }
    }
}
