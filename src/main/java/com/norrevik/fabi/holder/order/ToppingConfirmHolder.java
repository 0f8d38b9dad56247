/*
 * Shows one SaleTopping as a confirm row with done and total counts, price, an optional discount,
 * a note, and a step counter that starts at "0". bind fills the views and sets color and enabled
 * state from how much of the topping is done. The add and sub buttons go through
 * ToppingStepClickListener into the static incrementCount and decrementCount. Both read and write
 * counters on the topping from the latest bind, so inflate must run before bind, and bind before
 * any click.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;

public class ToppingConfirmHolder extends BaseViewHolder {

    private SaleTopping topping;
    private TextView nameView;
    private TextView priceView;
    private TextView countView;
    private View subView;
    private View addView;
    private TextView noteView;
    private TextView discountView;

    public ToppingConfirmHolder(Context context) {
        super(context);

    }

    public void inflate(LayoutInflater inflater, ViewGroup parent) {
        // The row is inflated without a parent, and the holder is stored as the view's tag after
        // setView.
        View rowView = inflater.inflate(R.layout.adapter_confirm_topping_done, null);
        addView = rowView.findViewById(R.id.add);
        subView = rowView.findViewById(R.id.sub);
        nameView = (TextView)rowView.findViewById(R.id.name);
        priceView = rowView.findViewById(R.id.price);
        countView = rowView.findViewById(R.id.count_cart);
        discountView = rowView.findViewById(R.id.discount);
        noteView = rowView.findViewById(R.id.note);

        addView.setOnClickListener(new ToppingStepClickListener(this, 0));
        subView.setOnClickListener(new ToppingStepClickListener(this, 1));

        setView(rowView);
        rowView.setTag(this);
    }

    public void bind(Object obj) {
        topping = (SaleTopping)obj;

        // The counts are cast to int, so fractions are dropped; for example, 2.0 done of 3.0 shows
        // "(2/3) name".
        nameView.setText("("+((int)topping.getQuantityDone())+"/"+((int)topping.getQuantity())+") "+topping.getItemName());

        double originQty = topping.getQuantityDone();
        // The shown price is the topping subtotal plus the amounts of its sub-toppings.
        double totalOriginAmount = topping.getSubtotal() + topping.sumSubToppingAmounts();
        priceView.setText(CurrencyFormat.formatWithCurrency(totalOriginAmount));
        // The step counter shows "0" after every bind, whatever value is held on the topping.
        countView.setText("0");
        double totalDiscount = topping.getDiscountAmount();
        if (totalDiscount!=0){
            discountView.setVisibility(View.VISIBLE);
            priceView.setText(CurrencyFormat.formatWithCurrency(totalOriginAmount));
            // A nonzero discount shows a struck-through price of discount plus total; for example,
            // 20,000 plus 5,000 shows a struck 25,000.
            discountView.setText(CurrencyFormat.formatWithCurrency(totalDiscount +totalOriginAmount));
            discountView.setPaintFlags(discountView.getPaintFlags() | (Paint.STRIKE_THRU_TEXT_FLAG));
        }else {
            discountView.setVisibility(View.GONE);
        }

        String desc = topping.getNote();
        noteView.setText(resources.getString(R.string.note)+": " + desc);
        if (TextUtils.isEmpty(desc)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
        }
        // A fully done topping has all five views disabled and dimmed. The else branch restores
        // them because the view can be bound again with another topping.
        if (topping.getQuantityDone() == topping.getQuantity()){
            nameView.setEnabled(false);
            nameView.setAlpha(0.5f);
            priceView.setEnabled(false);
            priceView.setAlpha(0.5f);
            discountView.setEnabled(false);
            discountView.setAlpha(0.5f);
            noteView.setEnabled(false);
            noteView.setAlpha(0.5f);
            countView.setEnabled(false);
            countView.setAlpha(0.5f);
        }
        else {
            nameView.setEnabled(true);
            nameView.setAlpha(1.0f);
            priceView.setEnabled(true);
            priceView.setAlpha(1.0f);
            discountView.setEnabled(true);
            discountView.setAlpha(1.0f);
            noteView.setEnabled(true);
            noteView.setAlpha(1.0f);
            countView.setEnabled(true);
            countView.setAlpha(1.0f);
        }

        // SaleTopping is used here through its SaleDetail type; the checks read the same object as
        // above.
        final SaleDetail juice = topping;
        // Color follows progress: none done uses text_36, partly done uses dc3545, and all done
        // uses blue_one. If done exceeds the quantity, no branch runs and the earlier color stays.
        if (juice.getQuantityDone() == 0) {
            nameView.setTextColor(resources.getColor(R.color.text_36));
        } else if (juice.getQuantityDone() < juice.getQuantity()) {
            nameView.setTextColor(resources.getColor(R.color.dc3545));
        } else if (juice.getQuantityDone() == juice.getQuantity()) {
            nameView.setTextColor(resources.getColor(R.color.blue_one));
        }
    }

    public static void decrementCount(ToppingConfirmHolder holder) {
        // The counter is read from getDiscount3, lowered by one, and floored at 0, so 1 or 0.5
        // both become 0. It is written with setDiscount2, and the view then shows getDiscount3.
        double countDuyet = holder.topping.getDiscount3();
        countDuyet -= 1;
        if (countDuyet <= 0){
            countDuyet = 0;
        }
        holder.topping.setDiscount2(countDuyet);
        holder.countView.setText(CurrencyFormat.formatCurrencyValue(holder.topping.getDiscount3()));
    }

    public static void incrementCount(final ToppingConfirmHolder holder) {
        double countDuyet = holder.topping.getDiscount3();
        // The upper bound is what is left to do. For example, quantity 5 with 3 done caps the
        // counter at 2, so a counter of 2 stays at 2 after a click.
        double quantity = holder.topping.getQuantity() - holder.topping.getQuantityDone();
        countDuyet += 1;
        if (countDuyet > quantity){
            countDuyet = quantity;
        }
        holder.topping.setDiscount2(countDuyet);
        // The shown text is formatted with the currency formatter, not the plain amount formatter.
        holder.countView.setText(CurrencyFormat.formatCurrencyValue(holder.topping.getDiscount3()));
    }
}
