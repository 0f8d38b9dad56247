/*
 * Shows one PromotionDetail in a row with plus and minus buttons that edit a quantity kept in the
 * detail's sequence field, and lets a row tap ask the host to add the detail. Three
 * QuantityClickListener instances route add, sub and row taps to increaseQuantity,
 * decreaseQuantity and addToCart, which all use the promotion stored by the last bind and report
 * to the QuantityChangeListener. The showQuantity flag is read only in bind, so setShowQuantity
 * must come before bind to affect the status icon and coupon input.
 */
package app.promotion.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;

public class PromotionQuantityHolder extends RecyclerItemHolder {

    private TextView valueView;
    private TextView nameView;
    private TextView timeView;
    private ImageView statusIcon;
    /**
     * The same object passed to bind is kept, so the quantity buttons change the caller's detail
     * in place.
     */
    private PromotionDetail promotion;


    private View addButton;
    private View subButton;
    private TextView quantityView;
    private View inputQuantityLayout;
    /**
     * When false, bind hides the status icon and may show the coupon input row; when true, it
     * shows the icon and always hides the input.
     */
    private boolean showQuantity = false;
    /**
     * Receives onQuantityChanged after each plus or minus tap and onAddRequested from a row tap.
     */
    private final QuantityChangeListener listener;
    public static final int viewType = 0;
    public PromotionQuantityHolder(Context context, View itemView, QuantityChangeListener listener) {
        super(context, itemView);
        this.listener = listener;
        valueView = (TextView) getView().findViewById(R.id.value);
        nameView = (TextView) getView().findViewById(R.id.name);
        timeView = (TextView) getView().findViewById(R.id.time);
        statusIcon = (ImageView) getView().findViewById(R.id.status_vat);
        addButton = getView().findViewById(R.id.add);
        subButton = getView().findViewById(R.id.sub);
        quantityView = (TextView) getView().findViewById(R.id.quanity);
        inputQuantityLayout = getView().findViewById(R.id.input_quantity_discount);
        // Codes 0, 1 and 2 select increaseQuantity, decreaseQuantity and addToCart in
        // QuantityClickListener.
        addButton.setOnClickListener(new QuantityClickListener(this, 0));
        subButton.setOnClickListener(new QuantityClickListener(this, 1));
        getView().setOnClickListener(new QuantityClickListener(this, 2));
    }

    public final void bind(Object data) {
        PromotionDetail object = (PromotionDetail) data;
        this.promotion = object;
        if (TextUtils.isEmpty(object.getPromotionName())) {
            PosHelper.setText(this.nameView, R.string.mess_no_promition);
            this.nameView.setTextColor(context.getColor(R.color.color_deliveri));
        } else {
            // Coupons get a second line with the discount_payment_to_vc string under their name.
            if (this.promotion.getIsCoupon() == 1) {
                this.nameView.setText(object.getPromotionName() + "\n" + App.getInstance().getStringRes(R.string.discount_payment_to_vc));
            } else {
                this.nameView.setText(object.getPromotionName());
            }
            this.nameView.setTextColor(context.getColor(R.color.text_black));
        }
        // The quantity input row is shown only for a coupon whose extra amount is valid while
        // showQuantity is false; otherwise it is gone.
        if (this.promotion.getIsCoupon() == 1 && this.promotion.isExtraAmountValid() && !showQuantity) {
            inputQuantityLayout.setVisibility(View.VISIBLE);
        } else {
            inputQuantityLayout.setVisibility(View.GONE);
        }
        // getType must not be null; percent values are scaled by 100, so 0.1 reaches the formatter
        // as 10.0.
        if (object.getType().equals(PromotionDetail.PERCENT_TYPE)) {
            valueView.setText(CurrencyFormat.formatCurrencyValue(object.getValue() * 100.0) + " %");
        } else {
            valueView.setText(CurrencyFormat.formatCurrencyValue(object.getValue()) + " \u0111");
        }
        String time = getView().getResources().getString(R.string.from) + ": " + DateUtils.DATE_DASH_FORMAT.format(this.promotion.getFromDate()) + " " + getView().getResources().getString(R.string.to) + ": " + DateUtils.DATE_DASH_FORMAT.format(this.promotion.getToDate());
        timeView.setText(time);
        if (object.getActive() == 1) {
            if (object.isAllowedOnCurrentWeekday() && object.isAllowedCurrentHour() && object.isWithinDateRange()) {
                statusIcon.setImageResource(R.drawable.ic_check_green);
            } else {
                statusIcon.setImageResource(R.drawable.ic_check_gray);
            }
        } else {
            statusIcon.setImageResource(R.drawable.ic_check_gray);
        }
        if (!showQuantity) {
            statusIcon.setVisibility(View.GONE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
        }
        // Concatenating with "" makes setText take a String; TextView.setText given an int would
        // treat it as a resource id.
        quantityView.setText("" + promotion.getSequence());
    }

    public static void increaseQuantity(PromotionQuantityHolder holder) {
        // No upper bound is applied; the new value is written to the detail, shown, and then
        // reported to the listener.
        holder.promotion.setSequence(holder.promotion.getSequence() + 1);
        holder.quantityView.setText(holder.promotion.getSequence() + "");
        holder.listener.onQuantityChanged();
    }

    public static void decreaseQuantity(PromotionQuantityHolder holder) {
        holder.promotion.setSequence(holder.promotion.getSequence() - 1);
        // A decrement below zero is clamped, so from 0 the sequence stays 0, yet the listener is
        // still notified.
        if (holder.promotion.getSequence() < 0) {
            holder.promotion.setSequence(0);
        }
        holder.quantityView.setText(holder.promotion.getSequence() + "");
        holder.listener.onQuantityChanged();
    }

    public static void addToCart(PromotionQuantityHolder holder) {
        // A coupon with a valid extra amount is refused with an error toast and never reaches
        // onAddRequested; every other detail is forwarded.
        if (holder.promotion.getIsCoupon() == 1 && holder.promotion.isExtraAmountValid()) {
            ToastUtil.showToastResId(R.string.error);
            return;
        }
        holder.listener.onAddRequested(holder.promotion);
    }

    /**
     * Only stores the flag; the views change at the next bind.
     */
    public final void setShowQuantity(boolean showQuantity) {
        this.showQuantity = showQuantity;
    }

}
