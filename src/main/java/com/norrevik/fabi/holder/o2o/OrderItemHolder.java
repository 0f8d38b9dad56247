/*
 * Renders one sale item inside an order card, with its price, quantity, an optional struck-through
 * figure and a note line, and lets the user change its quantity or note. It is built without a
 * view: inflate must run before bind, and bind before any of the static actions, which read the
 * bound item and the view fields. Quantity changes update the item, recompute its toppings and
 * then go to the CartChangeHandler, which may remove the item and refreshes the adapter.
 */
package com.norrevik.fabi.holder.o2o;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;
import text.TextJoiner;

/**
 * Item row of an order shown inside {@link OrderHolder}
 */
public class OrderItemHolder extends BaseViewHolder {

    private TextView name, price, countView, discount, note;
    private ImageView addButton, subButton;
    private SaleDetail2 item;
    private CartChangeListener changeListener;
    private CartChangeListener parentListener;

    public OrderItemHolder(Context ctx,  CartChangeListener changeListener) {
        super(ctx);
        this.changeListener = changeListener;
    }

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with a null parent leaves the row detached; OrderHolder adds it to its list
        // itself.
        View v = inflater.inflate(R.layout.adapter_item_o2o, null);
        name = v.findViewById(R.id.name);
        price = v.findViewById(R.id.price);
        countView = v.findViewById(R.id.count_cart);
        discount = v.findViewById(R.id.discount);
        note = v.findViewById(R.id.note);
        addButton = v.findViewById(R.id.add);
        subButton = v.findViewById(R.id.sub);

        setView(v);
        // The tag lets code holding only the view get back to this holder.
        v.setTag(this);

        getView().setOnClickListener(new ItemRowClickListener(this, 0));
        addButton.setOnClickListener(new ItemRowClickListener(this, 1));
        subButton.setOnClickListener(new ItemRowClickListener(this, 2));
    }

    public final void bind(Object o) {
        this.item = (SaleDetail2) o;
        name.setText(this.item.getItemName());
        double cost = this.item.getSplitAmount();
        // The shown price is the split amount plus all topping amounts.
        double amount = cost + this.item.sumToppingAmounts();
        price.setText(CurrencyFormat.formatWithCurrency(amount));
        // The count is truncated to a whole number for display, so 2.7 shows as 2.
        countView.setText((int) this.item.getQuantity() + "");

        double d = this.item.getDiscountAmount();
        double disAmount = d + this.item.sumToppingCount();
        // When the discount plus topping count is non-zero, a second figure of price plus that sum
        // is shown struck through. When it is zero, that view is hidden.
        if (disAmount != 0) {
            discount.setVisibility(View.VISIBLE);
            price.setText(CurrencyFormat.formatWithCurrency(amount));
            discount.setText(CurrencyFormat.formatWithCurrency(amount + disAmount));
            discount.setPaintFlags(discount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            discount.setVisibility(View.GONE);
        }
        // Tên topping
        String noteText = this.item.describeToppings();
        // A non-empty note is added after the topping description on a new line. When both are
        // empty, the note view is hidden.
        if (!TextUtils.isEmpty(this.item.getNote())) {
            noteText = TextJoiner.join(noteText, "\n").append(this.item.getNote()).toString();
        }

        note.setText(noteText);
        if (TextUtils.isEmpty(noteText)) {
            note.setVisibility(View.GONE);
        } else {
            note.setVisibility(View.VISIBLE);
        }
        // Both branches set the same views, so the style depends only on this flag.
        if (this.item.isOrderO2o) {
            name.setTextColor(resources.getColor(R.color.text_36));
            price.setTextColor(resources.getColor(R.color.text_36));
            discount.setTextColor(resources.getColor(R.color.color_808080));
            note.setTextColor(resources.getColor(R.color.color_808080));
            countView.setTextColor(resources.getColor(R.color.text_36));
            addButton.setImageResource(R.drawable.add_topping);
            subButton.setImageResource(R.drawable.un_add_topping);
        } else {
            name.setTextColor(resources.getColor(R.color.blue_one));
            price.setTextColor(resources.getColor(R.color.blue_one));
            discount.setTextColor(resources.getColor(R.color.blue_one));
            note.setTextColor(resources.getColor(R.color.blue_one));
            countView.setTextColor(resources.getColor(R.color.blue_one));
            addButton.setImageResource(R.drawable.add_topping_xanh);
            subButton.setImageResource(R.drawable.un_add_topping_xanh);
        }
    }

    public static void increaseQuantity(OrderItemHolder holder) {
        double quantity = holder.item.getQuantity();
        // Both arms of the conditional are 1, so each tap adds exactly one whatever the current
        // value.
        quantity += quantity > 0 ? 1 : 1;
        holder.item.setQuantity(quantity);
        holder.item.recalcToppingsQty();

        // The cast below needs the change listener to be a CartChangeHandler, which is what
        // OrderHolder passes.
        holder.countView.setText(CurrencyFormat.formatCurrencyValue(holder.item.getQuantity()));

        ((CartChangeHandler) holder.changeListener).onItemChanged(holder.item);
    }

    public static void showNoteDialog(OrderItemHolder holder) {
        CartChangeHandler handler = (CartChangeHandler) holder.changeListener;
        // The dialog takes its context from the parent OrderHolder and starts filled with the
        // current note.
        NoteDialog dialog = new NoteDialog(handler, OrderHolder.getContext(handler.holder), holder.item);
        dialog.setContentText(holder.item.getNote());
        dialog.show();
    }

    public static void decreaseQuantity(OrderItemHolder holder) {
        double quantity = holder.item.getQuantity();
        quantity -= quantity > 0 ? 1 : 1;
        // Quantity never goes below zero: 1 becomes 0, and 0 stays 0. Either way the handler then
        // sees zero and removes the item from the order.
        if (quantity <= 0) {
            quantity = 0;
        }
        holder.item.setQuantity(quantity);
        holder.item.recalcToppingsQty();

        holder.countView.setText(CurrencyFormat.formatCurrencyValue(holder.item.getQuantity()));

        ((CartChangeHandler) holder.changeListener).onItemChanged(holder.item);
    }
}
