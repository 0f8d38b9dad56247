/*
 * Binds one OrderSaleDetail into a list row showing table, employee, creation time, and an item
 * line with its toppings. Clicks use OrderRowClickListener: tapping the row shows the action
 * layout, cancel hides it, and the do button reports the bound order to the OrderActionListener
 * and then hides the layout. The row stays in the last state it was put in, since bind does not
 * reset the layout's visibility.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

public class OrderRowHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private TextView tableView;
    private TextView userView;
    private TextView timeView;
    private TextView itemView;
    private RelativeLayout doLayout;
    private TextView doButton;
    private TextView cancelButton;
    private OrderSaleDetail order;
    private OrderActionListener listener;

    protected LayoutInflater inflater;
    private TextView toppingView;

    public OrderRowHolder(Context context, View view, OrderActionListener listener) {
        super(context, view);
        this.listener = listener;
        // The inflater is looked up at construction, although bind here does not use it.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View v = getView();
        tableView = v.findViewById(R.id.table);
        userView = v.findViewById(R.id.user);
        timeView = v.findViewById(R.id.time);
        itemView = v.findViewById(R.id.item);
        doLayout = v.findViewById(R.id.layout_tra_do);
        doButton = v.findViewById(R.id.tra_do);
        cancelButton = v.findViewById(R.id.huy);
        toppingView = v.findViewById(R.id.topping);

        // Codes 0, 1 and 2 map to show, hide, and confirm-then-hide in OrderRowClickListener.
        getView().setOnClickListener(new OrderRowClickListener(this, 0));
        cancelButton.setOnClickListener(new OrderRowClickListener(this, 1));
        doButton.setOnClickListener(new OrderRowClickListener(this, 2));
    }

    public void bind(Object obj) {
        order = (OrderSaleDetail)obj;

        userView.setText(order.getEmployeeName());
        tableView.setText(order.getTableName());
        timeView.setText(DateUtils.formatDateTimeText(order.getCreatedAt()));

        SaleDetail2 item = order.getSaleItem();
        // Unlike OrderDetailHolder, this line takes its count from the item's quantity.
        String text = "(" + CurrencyFormat.formatPlainAmount(item.getQuantity()) + ") " + item.getItemName();
        if (item.getToppingsList().size() > 0) {
            toppingView.setVisibility(View.VISIBLE);

            String s = "";
            for (SaleTopping topping : item.getToppingsList()) {
                // Same two-level layout as the detail card: " -name (qty)" per topping and "
                // +name (qty)" per sub-topping, each ending in a newline.
                s += " -" + topping.getItemName() + " (" + CurrencyFormat.formatPlainAmount(topping.getQuantity()) + ")\n";
                for (SaleTopping sub : topping.getSubToppings()) {
                    s += "  +" + sub.getItemName() + " (" + CurrencyFormat.formatPlainAmount(sub.getQuantity()) + ")\n";
                }
            }
            // This branch runs only for a non-empty topping list, so s ends in "\n" and only that
            // final newline is cut.
            toppingView.setText(s.substring(0, s.length() - 1));
        } else {
            toppingView.setVisibility(View.GONE);
        }
        // A negative item quantity strikes through the whole item line.
        if (item.getQuantity() < 0) {
            SpannableString content = new SpannableString(text);
            content.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemView.setText(content);
        } else {
            itemView.setText(text);
        }
    }

    public static void showDoLayout(OrderRowHolder holder) {
        holder.doLayout.setVisibility(View.VISIBLE);
    }

    public static void hideDoLayout(OrderRowHolder holder) {
        holder.doLayout.setVisibility(View.GONE);
    }

    /**
     * The listener gets the order from the latest bind, and the layout is hidden only after the
     * callback returns.
     */
    public static void confirmAndHide(OrderRowHolder holder) {
        holder.listener.onOrderAction(holder.order);
        holder.doLayout.setVisibility(View.GONE);
    }
}
