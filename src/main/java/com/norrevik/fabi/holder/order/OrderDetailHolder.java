/*
 * Binds one OrderSaleDetail into a card that shows a quantity and name line, an optional indented
 * topping list, an optional note, and a nested list of detail rows. bind rebuilds the nested list
 * on every call. It creates one TableRowHolder per entry in getListSaleDetail, each given a fresh
 * OrderHolderBridge back to this holder. The listener is only stored; other code reads it through
 * the static getListener.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

public class OrderDetailHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private OrderSelectListener2 listener;
    private OrderSaleDetail order;
    private LinearLayout itemContainer;
    private TextView itemView;
    private TextView noteView;
    private RelativeLayout doLayout;
    private TextView doButton;
    private TextView cancelButton;
    protected LayoutInflater inflater;
    private TextView toppingView;

    public OrderDetailHolder(Context context, View view, OrderSelectListener2 listener) {
        super(context, view);
        this.listener = listener;
        // The inflater is fetched once here and reused by every nested row that bind inflates.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View v = getView();
        itemContainer = v.findViewById(R.id.table);
        itemView = v.findViewById(R.id.item);
        doLayout = v.findViewById(R.id.layout_tra_do);
        doButton = v.findViewById(R.id.tra_do);
        cancelButton = v.findViewById(R.id.huy);
        noteView = v.findViewById(R.id.note);
        toppingView = v.findViewById(R.id.topping);

    }

    /**
     * The listener is private, so this static accessor is the only way for other code to reach it.
     */
    public static OrderSelectListener2 getListener(OrderDetailHolder holder) {
        return holder.listener;
    }

    public void bind(Object obj) {
        order = (OrderSaleDetail)obj;
        SaleDetail2 item = order.getSaleItem();
        // The header line takes its count from the order's quantity, not the item's. For example,
        // quantity q and item "Tea" give "(q) Tea", with q formatted by formatPlainAmount.
        String text = "(" + CurrencyFormat.formatPlainAmount(order.getQuantity()) + ") " + item.getItemName();
        if (!item.getToppingsList().isEmpty()) {
            toppingView.setVisibility(View.VISIBLE);

            String s = "";
            for (SaleTopping topping : item.getToppingsList()) {
                // Each topping adds a " -name (qty)" line, and each of its sub-toppings adds a
                // deeper "  +name (qty)" line under it, every line ending in a newline.
                s += " -" + topping.getItemName() + " (" + CurrencyFormat.formatPlainAmount(topping.getQuantity()) + ")\n";
                for (SaleTopping sub : topping.getSubToppings()) {
                    s += "  +" + sub.getItemName() + " (" + CurrencyFormat.formatPlainAmount(sub.getQuantity()) + ")\n";
                }
            }
            // The list is non-empty in this branch, so at least one line was added and s ends in
            // "\n"; dropping the last character removes only that trailing newline.
            toppingView.setText(s.substring(0, s.length() - 1));
        } else {
            toppingView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getNote())) {
            noteView.setVisibility(View.VISIBLE);
            // The label comes from the app-wide string resource, not from this holder's context.
            String s = App.getInstance().getString(R.string.note) + ": " + item.getNote();
            noteView.setText(s);
        } else {
            noteView.setVisibility(View.GONE);
        }

        // A negative item quantity strikes through the whole header line; zero or positive shows
        // it plain.
        if (item.getQuantity() < 0) {
            SpannableString content = new SpannableString(text);
            content.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemView.setText(content);
        } else {
            itemView.setText(text);
        }

        ArrayList<?> list = order.getListSaleDetail();

        // A recycled holder still holds the rows from its last bind, so they are cleared before
        // the new ones are added.
        itemContainer.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Each row is a new TableRowHolder inflated with no parent, so rows are never reused
            // between binds.
            TableRowHolder row = new TableRowHolder(context, new OrderHolderBridge(this));
            row.inflateRow(inflater, null);
            row.bind(list.get(i));
            itemContainer.addView(row.getView());
        }
    }
}
