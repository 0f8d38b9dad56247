/*
 * Binds one MembershipPromotion to a list row and opens its category screen on tap. The
 * constructor finds the row's views and registers a ClickDispatcher with action 0, which calls
 * openDiscountMember. bind stores the promotion and fills name, scope suffix, value, dates and
 * status icon by the same rules as DiscountHolder.bind. The tap forwards whichever promotion was
 * bound last.
 */
package app.promotion.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.saleprogram.discountmember.DiscountMemberFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.promotion.MembershipPromotion;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import callback.OnRowClickListener;
import com.norrevik.fabi.fragment.saleprogram.discount.DiscountListener;

public class DiscountMemberHolder extends RecyclerItemHolder {

    private TextView valueView;
    private TextView nameView;
    private TextView timeView;
    private ImageView statusIcon;
    /**
     * Replaced on each bind and passed on by openDiscountMember, so it is null until the first
     * bind.
     */
    private MembershipPromotion promotion;

    /**
     * Declared as DiscountListener, but openDiscountMember needs it to be an OnRowClickListener.
     */
    private DiscountListener listener;
    public static final int viewType = 0;


    public static void openDiscountMember(DiscountMemberHolder holder) {
        final DiscountListener listener = holder.listener;
        final MembershipPromotion object = holder.promotion;
        // Both casts throw ClassCastException if the listener is not an OnRowClickListener or its
        // owner is not a DiscountMemberFragment.
        DiscountMemberFragment.openCategoryScreen((DiscountMemberFragment) ((OnRowClickListener) listener).owner, object);
    }

    public DiscountMemberHolder(Context context, View itemView, DiscountListener listener) {
        super(context, itemView);
        this.listener = listener;
        valueView = (TextView) getView().findViewById(R.id.value);
        nameView = (TextView) getView().findViewById(R.id.name);
        timeView = (TextView) getView().findViewById(R.id.time);
        statusIcon = (ImageView) getView().findViewById(R.id.status_vat);
        // Action 0 routes a row tap to openDiscountMember.
        getView().setOnClickListener(new ClickDispatcher(this, 0));
    }

    public final void bind(Object data) {
        MembershipPromotion object = (MembershipPromotion) data;
        this.promotion = object;

        // Exactly one scope flag at 1 with the others at 0 picks the all, item or category suffix;
        // any other mix leaves it empty.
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

        // A suffix over 21 characters keeps its first 21 and gains "...)"; for example a
        // 24-character suffix becomes 25 characters.
        if (isnotall.length() > 21) {
            isnotall = isnotall.substring(0, 21) + "...)";
        }

        if (TextUtils.isEmpty(object.getPromotionName())) {
            PosHelper.setText(this.nameView, R.string.mess_no_promition);
            this.nameView.setTextColor(context.getColor(R.color.color_deliveri));
        } else {
            this.nameView.setText(object.getPromotionName() + isnotall);
            this.nameView.setTextColor(context.getColor(R.color.text_black));
        }
        // Percent values are fractions scaled by 100 before formatting, so 0.2 reaches the
        // formatter as 20.0; getDiscountType must not be null.
        if (object.getDiscountType().equals(Promotion.PERCENT_TYPE)) {
            valueView.setText(CurrencyFormat.formatCurrencyValue(object.getTaDiscount() * 100.0) + " %");
        } else {
            valueView.setText(CurrencyFormat.formatCurrencyValue(object.getTaDiscount()) + " \u0111");
        }
        String time = getView().getResources().getString(R.string.from) + ": " + DateUtils.DATE_DASH_FORMAT.format(this.promotion.getFromDate()) + " " + getView().getResources().getString(R.string.to) + ": " + DateUtils.DATE_DASH_FORMAT.format(this.promotion.getToDate());
        timeView.setText(time);
        // Inactive promotions, and active ones outside their weekday, hour or date window, all get
        // the gray check.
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
