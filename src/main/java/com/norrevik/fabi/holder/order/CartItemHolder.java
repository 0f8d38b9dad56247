/*
 * Binds one SaleDetail2 line into a cart row. The row shows the name with done and total
 * quantities, the price including toppings, a struck-through pre-discount price, the note, a color
 * for completion state and one nested row per topping for package items. The add and subtract
 * buttons are wired in the constructor. The static increaseCount and decreaseCount work on the
 * item stored by the last bindItem call. They keep a per-row counter between zero and the quantity
 * not yet done, then refresh the counter text.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

public class CartItemHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;
    protected LayoutInflater inflater;
    private View addButton;
    private View subButton;
    private TextView nameView;
    private TextView countView;
    private TextView priceView;
    private TextView discountView;
    private TextView noteView;
    private LinearLayout subItemContainer;
    /**
     * The row bound most recently; the static count methods read and write it, so bindItem must
     * run before either is called.
     */
    private SaleDetail2 item;
    private ArrayList<SaleTopping> subItems = new ArrayList<>();
    private OrderAdapterCallback listener;

    public CartItemHolder(Context context, View view, OrderAdapterCallback callback) {
        super(context, view);
        this.listener = callback;
        addButton = getView().findViewById(R.id.add);
        subButton = getView().findViewById(R.id.sub);
        nameView = getView().findViewById(R.id.name);
        priceView = getView().findViewById(R.id.price);
        countView = getView().findViewById(R.id.count_cart);
        discountView = getView().findViewById(R.id.discount);
        noteView = getView().findViewById(R.id.note);
        subItemContainer = (LinearLayout)getView().findViewById(R.id.list_cus);
        // Each button gets a listener that carries this holder and an action code: 0 for add, 1
        // for subtract.
        addButton.setOnClickListener(new OrderItemClickListener(this, 0));
        subButton.setOnClickListener(new OrderItemClickListener(this, 1));
        // Kept for building the topping rows in bindItem.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public final void bindItem(Object object) {
        SaleDetail2 item1 = (SaleDetail2) object;
        item = item1;

        // Quantities are cast to int, so fractions are cut; done 1.0 of 3.0 for a soup shows
        // "(1/3) soup".
        nameView.setText("(" + (int) item.getQuantityDone() + "/" + (int) item.getQuantity() + ") " + item.getItemName());

        double total = item.getSplitAmount();
        total = total + item.sumToppingAmounts(); // total price i all toppings
        priceView.setText(CurrencyFormat.formatWithCurrency(total));

        // The counter text shows the stored count on every bind; increaseCount and decreaseCount
        // also write the stored count into it.
        countView.setText(CurrencyFormat.formatCurrencyValue(item.getDiscount2()));

        // Non-zero means some reduction applies; e.g. split 50 and toppings 10 give total 60, and
        // a discount amount of 5 with topping count 0 gives 5, so the struck-through text shows 65
        // next to 60.
        double finalTotal = item1.getDiscountAmount() + item.sumToppingCount();
        if (finalTotal != 0) {
            discountView.setVisibility(View.VISIBLE);
            priceView.setText(CurrencyFormat.formatWithCurrency(total));
            discountView.setText(CurrencyFormat.formatWithCurrency(finalTotal + total));
            // The strike flag is only ever ORed in, never removed; once set, it stays on this
            // TextView.
            discountView.setPaintFlags(discountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            discountView.setVisibility(View.GONE);
        }

        // Nothing done uses one color, partly done another, fully done a third; if done exceeds
        // quantity no branch runs, so the color from the previous bind stays.
        if (item.getQuantityDone() == 0) {
            nameView.setTextColor(resources.getColor(R.color.text_36));
        } else if (item.getQuantityDone() < item.getQuantity()) {
            nameView.setTextColor(resources.getColor(R.color.dc3545));
        } else if (item.getQuantityDone() == item.getQuantity()) {
            nameView.setTextColor(resources.getColor(R.color.blue_one));
        }

        String note = item1.getNote();
        // Text is set even for an empty note, but the view is then hidden.
        noteView.setText(resources.getString(R.string.note) + ": " + note);
        if (TextUtils.isEmpty(note)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setVisibility(View.VISIBLE);
        }

        // Fully done rows are disabled and dimmed to half alpha; the else branch restores them
        // because a recycled holder may carry the dimmed state.
        if (item.getQuantityDone() == item.getQuantity()) {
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
        } else {
            nameView.setEnabled(true);
            nameView.setAlpha(1f);
            priceView.setEnabled(true);
            priceView.setAlpha(1f);
            discountView.setEnabled(true);
            discountView.setAlpha(1f);
            noteView.setEnabled(true);
            noteView.setAlpha(1f);
            countView.setEnabled(true);
            countView.setAlpha(1f);
        }

        // Package items rebuild their topping rows on every bind: the copy is cleared, old child
        // views removed, then one ToppingConfirmHolder is inflated per topping.
        if (item.isPackageItem()) {
            subItemContainer.setVisibility(View.VISIBLE);
            subItems.clear();
            subItems.addAll(item.getToppingsList());
            subItemContainer.removeAllViews();
            for (int i = 0; i < subItems.size(); i++) {
                ToppingConfirmHolder view = new ToppingConfirmHolder(context);
                view.inflate(inflater, null);
                view.bind(subItems.get(i));
                subItemContainer.addView(view.getView());
            }
        } else {
            subItemContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Example: quantity 5 and done 2 give a cap of 3; a count of 3 stays 3, while a count of 1
     * becomes 2.
     */
    public static void increaseCount(CartItemHolder cartItemHolder) {
        double count = cartItemHolder.item.getDiscount2();
        // the count may not exceed the quantity that is not done yet
        double remainMax = cartItemHolder.item.getQuantity() - cartItemHolder.item.getQuantityDone();
        double next = count + 1;
        double remain = next > remainMax ? remainMax : next;
        cartItemHolder.item.setVoucherDiscount(remain);
        cartItemHolder.countView.setText(CurrencyFormat.formatCurrencyValue(cartItemHolder.item.getDiscount2()));
    }

    /**
     * Lowers by one with a floor of zero, so 0.5 becomes 0 rather than -0.5; the counter text is
     * then refreshed from the item.
     */
    public static void decreaseCount(CartItemHolder cartItemHolder) {
        double value = cartItemHolder.item.getDiscount2() - 1;
        value = value <= 0 ? 0 : value;
        cartItemHolder.item.setVoucherDiscount(value);
        cartItemHolder.countView.setText(CurrencyFormat.formatCurrencyValue(cartItemHolder.item.getDiscount2()));
    }
}
