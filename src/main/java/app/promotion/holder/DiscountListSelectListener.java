package app.promotion.holder;

/**
 * Marks the listener of the discount rows; DiscountHolder casts it to OrderActionDispatcher to
 * reach the discount list.
 */
public interface DiscountListSelectListener {
}
