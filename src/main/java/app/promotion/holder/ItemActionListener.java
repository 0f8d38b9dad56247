package app.promotion.holder;

import com.norrevik.fabi.model.promotion.PromotionRule;

/**
 * Listener of the service charge rows: a tap on the row selects the charge, a tap on its label
 * edits it.
 */
public interface ItemActionListener {
    void onSelect(PromotionRule item);

    void onEdit(PromotionRule item);
}
