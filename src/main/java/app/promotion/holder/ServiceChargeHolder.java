/*
 * Binds a PromotionRule service charge to a list row: the value, the validity dates, the
 * order-amount range in the name view, a status check and an optional dkmr label. The constructor
 * sets two ServiceChargeClickListener instances, action 0 on the whole row and action 1 on the
 * dkmr label. They call onEditCharge and onDeleteCharge, which hand the rule from the last bind to
 * the ItemActionListener's onSelect and onEdit.
 */
package app.promotion.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

public class ServiceChargeHolder extends RecyclerItemHolder {

    private ItemActionListener listener;
    public static final int viewType = 0;
    /**
     * Stored by bind and handed to the listener on either tap; null before the first bind.
     */
    private PromotionRule promotion;
    private TextView valueView, nameView, timeView, dkmrView;
    private ImageView statusIcon;

    /**
     * Reached from the dkmr label. It forwards the bound rule to the handler's onEdit, and the
     * listener is the ItemActionListener given to the holder.
     */
    public static void onDeleteCharge(ServiceChargeHolder holder) {
        holder.listener.onEdit(holder.promotion);
    }

    /**
     * Row taps arrive here through action 0 and go to onSelect.
     */
    public static void onEditCharge(ServiceChargeHolder holder) {
        holder.listener.onSelect(holder.promotion);
    }


    public ServiceChargeHolder(Context context, View view, ItemActionListener listener) {
        super(context, view);
        this.listener = listener;
        valueView = (TextView) getView().findViewById(R.id.value);
        nameView = (TextView) getView().findViewById(R.id.name);
        timeView = (TextView) getView().findViewById(R.id.time);
        statusIcon = (ImageView) getView().findViewById(R.id.status_vat);
        dkmrView = (TextView) getView().findViewById(R.id.dkmr);
        getView().setOnClickListener(new ServiceChargeClickListener(this, 0));
        dkmrView.setOnClickListener(new ServiceChargeClickListener(this, 1));
    }

    public final void bind(Object data) {
        PromotionRule object = (PromotionRule) data;
        promotion = object;
        // Percent charges are fractions scaled by 100 and formatted with formatPlainAmount, so
        // 0.05 becomes 5.0 plus " %"; fixed charges use formatCurrencyValue with the currency
        // suffix.
        if (promotion.getChargeType().equals(PromotionRule.PERCENT_TYPE)) {
            valueView.setText(CurrencyFormat.formatPlainAmount(object.getServiceCharge() * 100.0) + " %");
        } else {

            valueView.setText(CurrencyFormat.formatCurrencyValue(object.getServiceCharge()) + " \u0111");
        }
        String time = getView().getResources().getString(R.string.from) + ": " + DateUtils.DATE_DASH_FORMAT.format(promotion.getFromDate())
                + " " + getView().getResources().getString(R.string.to) + ": " + DateUtils.DATE_DASH_FORMAT.format(promotion.getToDate());

        timeView.setText(time);

        // The name view shows the order-amount range the charge applies to, each bound followed by
        // the currency suffix and a space.
        String amountRange = getView().getResources().getString(R.string.from) + ": " + CurrencyFormat.formatCurrencyValue(promotion.getFromAmount()) + " \u0111 "
                + getView().getResources().getString(R.string.to) + ": " + CurrencyFormat.formatCurrencyValue(promotion.getToAmount()) + " \u0111 ";

        nameView.setText(amountRange);

        if (object.getActive() == 1) {
            // All three checks must hold, together with active == 1, for the green check;
            // otherwise it is gray.
            if (object.isDayOfWeekValid() && object.isHourValid() && object.isActiveNow()) {
                statusIcon.setImageResource(R.drawable.ic_check_green);
            } else {
                statusIcon.setImageResource(R.drawable.ic_check_gray);
            }
        } else {
            statusIcon.setImageResource(R.drawable.ic_check_gray);
        }
        // The dkmr label, which also takes the action 1 tap, is shown when any one of the three
        // extra flags is set and hidden otherwise.
        if (promotion.isExtraEnabled() || promotion.hasExtraFlagC() || promotion.hasExtraFlagD()) {
            dkmrView.setVisibility(View.VISIBLE);
        } else {
            dkmrView.setVisibility(View.GONE);
        }
    }
}
