package app.promotion.holder;

/**
 * Listener of the promotion rows; PromotionHolder casts it to PromotionItemListener to reach the
 * promotion list.
 */
public interface PromotionListener {
}
