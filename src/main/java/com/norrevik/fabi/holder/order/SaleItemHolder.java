/*
 * Binds one SaleDetail2 as a cart row with a completed-over-total label, price with toppings, an
 * optional struck-through original price, a note, and a counter. The add and sub buttons get
 * ExpandClickListener instances told apart by code 0 or 1. The static increment and decrement
 * change the item's counter value in place and redraw only the counter view. That value is kept
 * between getDiscount2 reads and setVoucherDiscount writes on the same item. The counter's upper
 * limit is the quantity not yet done. A fully done line is drawn greyed out.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;

import text.TextJoiner;

public class SaleItemHolder extends RecyclerItemHolder {

    public static final int NONE = 0;
    private TextView nameView;
    private TextView priceView;
    private TextView noteView;
    private TextView countView;
    private TextView discountView;
    private View addButton, subButton;
    private SaleDetail2 saleItem;
    private OrderDetailMarker listener;
    public SaleItemHolder(Context context, View view, OrderDetailMarker listener) {
        super(context, view);
        this.listener = listener;
        View root = getView();
        addButton = root.findViewById(R.id.add);
        subButton = root.findViewById(R.id.sub);
        nameView = root.findViewById(R.id.name);
        priceView = root.findViewById(R.id.price);
        countView = root.findViewById(R.id.count_cart);
        discountView = root.findViewById(R.id.discount);
        noteView = root.findViewById(R.id.note);
        addButton.setOnClickListener(new ExpandClickListener(this,NONE));
        subButton.setOnClickListener(new ExpandClickListener(this,1));

    }

    /**
     * Subtracts one and clamps at zero. A counter of 0.5 becomes -0.5 and is stored as 0. The view
     * then shows what the item reports back, not the local value.
     */
    public static void decrement(SaleItemHolder context) {
        double count = context.saleItem.getDiscount2() - 1;
        if (count <= 0) {
            count = 0.0D;
        }
        context.saleItem.setVoucherDiscount(count);
        context.countView.setText(CurrencyFormat.formatCurrencyValue(context.saleItem.getDiscount2()));
    }

    /**
     * Caps the increase at quantity minus quantity done. With quantity 5, done 3 and counter 2,
     * the result 3 exceeds 2, so 2 is stored. If done exceeds quantity the limit is negative, and
     * the counter is set to that negative value.
     */
    public static void increment(SaleItemHolder context) {
        double count = context.saleItem.getDiscount2();
        double maxQuantity = context.saleItem.getQuantity() - context.saleItem.getQuantityDone();
        count = (count + 1.0D > maxQuantity) ? maxQuantity : count + 1;
        context.saleItem.setVoucherDiscount(count);
        context.countView.setText(CurrencyFormat.formatCurrencyValue(context.saleItem.getDiscount2()));
    }

    public final void bind(Object data) {
        saleItem = (SaleDetail2) data;
        // Fractions are dropped by intValue. Done 1.5 of 3 shows as "1/3) Name".
        int index = Double.valueOf(saleItem.getQuantityDone()).intValue();
        int all = Double.valueOf(saleItem.getQuantity()).intValue();
        String text = index + "/" + all + ") " + saleItem.getItemName();
        nameView.setText(text);
        double price = saleItem.getSplitAmount();
        double totalToppingPrice = saleItem.sumToppingAmounts();
        // The shown price is the split amount plus the topping amounts. Split 40 with toppings 10
        // shows 50.
        double totalAfterDiscount = price + totalToppingPrice;
        priceView.setText(CurrencyFormat.formatWithCurrency(totalAfterDiscount));
        // The counter shows the value held in the item on every bind.
        countView.setText(CurrencyFormat.formatCurrencyValue(saleItem.getDiscount2()));
        double discount = saleItem.getDiscountAmount();
        double countDiscount = saleItem.sumToppingCount();
        // The struck-through figure adds the discount and topping-count sums to the shown price.
        // With 50 shown, discount 5 and topping count 0, it reads 55. Any non-zero total, negative
        // included, shows it.
        double discountTotal = discount + countDiscount;
        if (discountTotal != 0) {
            discountView.setVisibility(View.VISIBLE);
            priceView.setText(CurrencyFormat.formatWithCurrency(totalAfterDiscount));
            discountView.setText(CurrencyFormat.formatWithCurrency(totalAfterDiscount + discountTotal));
            // The strike flag is OR-ed in, so existing paint flags stay. It is not cleared when
            // the view is hidden.
            discountView.setPaintFlags(discountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            discountView.setVisibility(View.GONE);
        }
        // The note combines the topping description with the item note through TextJoiner.
        text = saleItem.describeToppings();
        String otherNote = saleItem.getNote();
        if (!TextUtils.isEmpty(otherNote)) {
            text = TextJoiner.join(text, "\n").append(otherNote).toString();
        }
        // The "Note: " prefix is set even when the view is then hidden. Visibility depends only on
        // the joined text being empty.
        noteView.setText(resources.getString(R.string.note) + ": " + text);
        if (TextUtils.isEmpty(text)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
        }
        // This is an exact double comparison. Only done equal to quantity greys the row at half
        // alpha. Anything else restores full alpha and enabled state, which recycled rows need.
        if (saleItem.getQuantityDone() == saleItem.getQuantity()) {
            nameView.setEnabled(false);
            nameView.setAlpha(0.5F);
            priceView.setEnabled(false);
            priceView.setAlpha(0.5F);
            discountView.setEnabled(false);
            discountView.setAlpha(0.5F);
            noteView.setEnabled(false);
            noteView.setAlpha(0.5F);
            countView.setEnabled(false);
            countView.setAlpha(0.5F);
        } else {
            nameView.setEnabled(true);
            nameView.setAlpha(1.0F);
            priceView.setEnabled(true);
            priceView.setAlpha(1.0F);
            discountView.setEnabled(true);
            discountView.setAlpha(1.0F);
            noteView.setEnabled(true);
            noteView.setAlpha(1.0F);
            countView.setEnabled(true);
            countView.setAlpha(1.0F);
        }
    }
}
