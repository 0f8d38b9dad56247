/*
 * Binds one discount Promotion to a list row and opens it on tap. The constructor looks up the
 * row's views once and registers a ClickDispatcher with action 1, which calls openDiscount with
 * this holder. bind stores the promotion and fills the name with a scope suffix, the value, the
 * date range and a status icon. openDiscount reads the promotion from the latest bind, so a tap
 * before any bind passes null.
 */
package app.promotion.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.fragment.saleprogram.discount.DiscountFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

public class DiscountHolder extends RecyclerItemHolder {

    private TextView valueView;
    private TextView nameView;
    private TextView timeView;
    private ImageView statusIcon;
    /**
     * Replaced by each bind and read by openDiscount when the row is tapped.
     */
    private Promotion promotion;
    private DiscountListSelectListener listener;
    public static final int viewType = 0;
    /**
     * The listener must be an OrderActionDispatcher whose target is a DiscountFragment, or the cast
     * throws. The promotion passed is the one from the last bind.
     */
    public static void openDiscount(DiscountHolder holder) {
        final DiscountListSelectListener listener = holder.listener;
        final Promotion object = holder.promotion;
        DiscountFragment.openDiscount((DiscountFragment) ((OrderActionDispatcher) listener).target, object);
    }

    public DiscountHolder(Context context, View itemView, DiscountListSelectListener listener) {
        super(context, itemView);
        this.listener = listener;
        // Views are found once here and reused by every bind, so the row layout must contain the
        // value, name, time and status_vat ids.
        valueView = (TextView) getView().findViewById(R.id.value);
        nameView = (TextView) getView().findViewById(R.id.name);
        timeView = (TextView) getView().findViewById(R.id.time);
        statusIcon = (ImageView) getView().findViewById(R.id.status_vat);
        // Action 1 makes ClickDispatcher call openDiscount with this holder.
        getView().setOnClickListener(new ClickDispatcher(this, 1));
    }

    public final void bind(Object data) {
        Promotion object = (Promotion) data;
        this.promotion = object;
        // The scope suffix stays empty unless exactly one of isAll, isItem and isType is 1 and the
        // other two are 0, so at most one of the three checks can match.
        String isnotall = "";
        if (this.promotion.getIsAll() == 1 && this.promotion.getIsItem() == 0 && this.promotion.getIsType() == 0) {
            isnotall = " (" + context.getString(R.string.all) + ")";
        }
        if (this.promotion.getIsItem() == 1 && this.promotion.getIsAll() == 0 && this.promotion.getIsType() == 0) {
            isnotall = " (" + context.getString(R.string.item) + ": " + object.getItemId() + ")";
        }
        if (this.promotion.getIsType() == 1 && this.promotion.getIsItem() == 0 && this.promotion.getIsAll() == 0) {
            isnotall = " (" + context.getString(R.string.categories) + ": " + object.getTypeId() + ")";
        }
        // A suffix longer than 21 characters keeps its first 21 and is closed with "...)", so a
        // 30-character suffix becomes 25 characters; the cut can fall inside the id.
        if (isnotall.length() > 21) {
            isnotall = isnotall.substring(0, 21) + "...)";
        }
        // With no name the row shows the mess_no_promition text in color_deliveri and drops the
        // scope suffix.
        if (TextUtils.isEmpty(object.getPromotionName())) {
            PosHelper.setText(this.nameView, R.string.mess_no_promition);
            this.nameView.setTextColor(context.getColor(R.color.color_deliveri));
        } else {
            this.nameView.setText(object.getPromotionName() + isnotall);
            this.nameView.setTextColor(context.getColor(R.color.text_black));
        }
        // Percent discounts are stored as fractions and scaled by 100, so 0.15 reaches the
        // formatter as 15.0 and gets " %"; getDiscountType must not be null, since equals is
        // called on it.
        if (object.getDiscountType().equals(Promotion.PERCENT_TYPE)) {
            valueView.setText(CurrencyFormat.formatCurrencyValue(object.getTaDiscount() * 100.0) + " %");
        } else {
            valueView.setText(CurrencyFormat.formatCurrencyValue(object.getTaDiscount()) + " \u0111");
        }
        String time = getView().getResources().getString(R.string.from) + ": " + DateUtils.DATE_DASH_FORMAT.format(this.promotion.getFromDate()) + " " + getView().getResources().getString(R.string.to) + ": " + DateUtils.DATE_DASH_FORMAT.format(this.promotion.getToDate());
        timeView.setText(time);
        // The green check needs active == 1 and all three time checks true; && stops at the first
        // false check, and every other case shows the gray check.
        if (object.getActive() == 1) {
            if (object.isAllowedOnCurrentWeekday() && object.isAllowedCurrentHour() && object.isWithinDateRange()) {
                statusIcon.setImageResource(R.drawable.ic_check_green);
            } else {
                statusIcon.setImageResource(R.drawable.ic_check_gray);
            }
        } else {
            statusIcon.setImageResource(R.drawable.ic_check_gray);
        }
    }

}
