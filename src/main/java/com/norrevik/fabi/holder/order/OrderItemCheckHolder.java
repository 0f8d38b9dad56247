/*
 * Shows one SaleDetail2 as a checkable row with its price, a struck-through pre-discount price,
 * and a note built from toppings and item note. bind fills and enables or dims the row. The
 * checkbox change goes through SwitchCheckListener into the static applyCheck, which writes the
 * voucher discount on the bound item. For that reason bind must have run before the box is
 * toggled.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.area.manage.table.SwitchCheckListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;

public class OrderItemCheckHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private OrderTableCallback listener;
    private SaleDetail2 item;

    private CheckBox checkBox;
    private TextView priceView;
    private TextView discountView;
    private TextView noteView;

    public OrderItemCheckHolder(Context context, View view, OrderTableCallback listener) {
        super(context, view);
        this.listener = listener;

        final View v = getView();
        checkBox = v.findViewById(R.id.name);
        priceView = v.findViewById(R.id.price);
        discountView = v.findViewById(R.id.discount);
        noteView = v.findViewById(R.id.note);

        // The holder is passed so the change listener can reach the item bound last.
        checkBox.setOnCheckedChangeListener(new SwitchCheckListener(this, 8));
    }

    public void bind(Object obj) {
        item = (SaleDetail2) obj;
        checkBox.setText(item.getItemName());

        // The shown price is the item's split amount plus the total of its toppings.
        double totalOriginAmount = item.getSplitAmount() + item.sumToppingAmounts();
        priceView.setText(CurrencyFormat.formatWithCurrency(totalOriginAmount));

        // The adjustment adds the item's discount amount and the topping count; only a nonzero sum
        // shows the second price.
        double discount = item.getDiscountAmount() + item.sumToppingCount();
        if (discount!=0){
            discountView.setVisibility(View.VISIBLE);
            priceView.setText(CurrencyFormat.formatWithCurrency(totalOriginAmount));
            // The struck-through figure is price plus adjustment. For example, a price of 50,000
            // with an adjustment of 10,000 shows 50,000 and a struck 60,000.
            discountView.setText(CurrencyFormat.formatWithCurrency(totalOriginAmount+discount));
            // OR-ing in the strike flag keeps whatever paint flags the view already had.
            discountView.setPaintFlags(discountView.getPaintFlags() | (Paint.STRIKE_THRU_TEXT_FLAG));
        }else {
            discountView.setVisibility(View.GONE);
        }

        String desc = item.describeToppings();
        if (!TextUtils.isEmpty(item.getNote())) {
            desc += "\n" + item.getNote();
        }
        // The "note:" prefix is always written, so the view is hidden rather than cleared when
        // both parts are empty.
        noteView.setText(resources.getString(R.string.note)+": " + desc);
        if (TextUtils.isEmpty(desc)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
        }
        // A row whose done quantity equals its quantity is disabled at half alpha. The else branch
        // restores full state because holders are recycled between rows.
        if (item.getQuantityDone() == item.getQuantity()){
            checkBox.setEnabled(false);
            checkBox.setAlpha(0.5f);
            priceView.setEnabled(false);
            priceView.setAlpha(0.5f);
            discountView.setEnabled(false);
            discountView.setAlpha(0.5f);
            noteView.setEnabled(false);
            noteView.setAlpha(0.5f);
        }
        else {
            checkBox.setEnabled(true);
            checkBox.setAlpha(1.0f);
            priceView.setEnabled(true);
            priceView.setAlpha(1.0f);
            discountView.setEnabled(true);
            discountView.setAlpha(1.0f);
            noteView.setEnabled(true);
            noteView.setAlpha(1.0f);
        }
    }

    /**
     * Checking sets the voucher discount to the item's full quantity, for example 3 for a quantity
     * of 3; unchecking resets it to 0.
     */
    public static void applyCheck(OrderItemCheckHolder holder, boolean isChecked) {
        if (isChecked){
            holder.item.setVoucherDiscount(holder.item.getQuantity());
        }else {
            holder.item.setVoucherDiscount(0);
        }
    }


}
