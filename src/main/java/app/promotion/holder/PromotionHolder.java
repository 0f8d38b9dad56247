/*
 * Shows one PromotionRecord's name in a list row and opens the promotion when the row is tapped.
 * The constructor registers a ClickDispatcher with action 2, which calls openPromotion; bind
 * stores the record, so the tap forwards the most recently bound one to the fragment held by the
 * listener.
 */
package app.promotion.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.saleprogram.promotion.PromotionFragment;
import com.norrevik.fabi.fragment.saleprogram.promotion.PromotionItemListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.promotion.PromotionRecord;

public class PromotionHolder extends RecyclerItemHolder {

    /**
     * Null until the first bind; openPromotion passes whatever is stored here.
     */
    private PromotionRecord promotion;
    private PromotionListener listener;
    private TextView nameView;
    public static final int viewType = 0;

    /**
     * Opening requires the POS_PROMO.VIEW permission, and without it only a permission message
     * appears. The listener must be a PromotionItemListener.
     */
    public static void openPromotion(PromotionHolder holder) {
        final PromotionListener listener = holder.listener;
        final PromotionRecord object = holder.promotion;
        // The listener cast runs before the permission check, so a wrong listener type throws even
        // when the permission is missing.
        final PromotionFragment fragment = ((PromotionItemListener) listener).fragment;
        if (PosHelper.hasPermission("POS_PROMO.VIEW")) {
            fragment.openPromotion(object);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public PromotionHolder(Context context, View itemView, PromotionListener listener) {
        super(context, itemView);
        this.listener = listener;
        nameView = (TextView) getView().findViewById(R.id.name);
        getView().setOnClickListener(new ClickDispatcher(this, 2));
    }

    public final void bind(Object data) {
        PromotionRecord object = (PromotionRecord) data;
        this.promotion = object;
        this.nameView.setText(object.getPromotionName());
        // Inactive records stay in the list but are drawn at 30% opacity; active ones are set back
        // to full opacity, which also resets a reused row.
        if (object.getActive() == 1) {
            this.nameView.setAlpha(1.0f);
        } else {
            this.nameView.setAlpha(0.3f);
        }
    }

}
