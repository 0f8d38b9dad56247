/*
 * Binds one Sale into a summary row: total amount, table name, an order and bill number line,
 * time, employee name, and an icon chosen by sale type. The row view carries this holder as its
 * tag, and its click goes through HolderClickListener. selectOrder passes the sale from the latest
 * bind to the listener, which it casts to PickSaleDeliCallback.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.PickSaleDeliCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PrefsHelper;

public class OrderSummaryHolder2 extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;
    private Sale order;
    private SaleOrderListener listener;

    private TextView priceView;
    private TextView contentView;
    private TextView timeView;
    private ImageView iconView;
    private TextView countView;
    private TextView employNameView;
    private View layoutView;
    private CardView cardView;

    /**
     * The prefs helper is taken from the app singleton when the holder is created, not per bind.
     */
    protected PrefsHelper appHelper = App.getInstance().getPrefs();


    public OrderSummaryHolder2(Context context, View view, SaleOrderListener listener) {
        super(context, view);
        this.listener = listener;

        final View v = getView();
        priceView = v.findViewById(R.id.price);
        contentView = v.findViewById(R.id.content);
        timeView = v.findViewById(R.id.time);
        iconView = v.findViewById(R.id.icon);
        countView = v.findViewById(R.id.count);
        employNameView = v.findViewById(R.id.employname);
        layoutView = v.findViewById(R.id.layout);
        // Tagging the view with the holder lets code that holds only the view reach its bound
        // sale.
        getView().setTag(this);

        getView().setOnClickListener(new HolderClickListener(this, 26));
    }

    public static void selectOrder(OrderSummaryHolder2 holder) {
        SaleOrderListener listener = holder.listener;
        Sale order = holder.order;
        ((PickSaleDeliCallback) listener).onSaleSelected(order);
    }

    public void bind(Object obj) {
        order = (Sale)obj;

        priceView.setText(CurrencyFormat.formatWithCurrency(order.getTotalAmount()));
        String content = order.getTableNameOrEmpty();
        // getSaleType is dereferenced directly, so it must not be null. A FOODBOOK sale gets its
        // external order id appended, for example "T5 (#991)".
        if (order.getSaleType().equals("FOODBOOK")) {
            content = content + " (#" + order.getFoodbookOrderId() + ")";
        }
        contentView.setText(content);

        // For order 12 and tran no A1, the base text is "#12 - <so_hd text>: A1".
        String orderText = "#" + order.getOrderNo() + " - " + App.getInstance().getStringRes(R.string.so_hd) + ": " + order.getTranNo();
        if (order.getStateActionBill()== Sale.STATE_EDITED){//bill đã bị huy
            orderText = orderText + " - Delete";
            countView.setTextColor(resources.getColor(R.color.DCDCDC));
        }else if (order.getStateActionBill()==Sale.STATE_PRINTED){//bill đã được edit
            // The edit count is appended in brackets; for example, 2 edits give "... - Edit -
            // (2)".
            orderText = orderText + " - Edit - (" + order.getIsEdited() + ")";
            countView.setTextColor(resources.getColor(R.color.text_black));

        }else{
            // The color is reset on the normal path because a recycled row may still be gray from
            // an earlier bind.
            countView.setTextColor(resources.getColor(R.color.text_black));
        }//bill binh thuong
        countView.setText(orderText);
        timeView.setText(DateUtils.formatDateTimeText(order.getTranDate()));
        employNameView.setText(order.getEmployeeNameOrEmpty());
        // Any sale type other than these three clears the icon.
        if (order.getSaleType().equals("OTS")) {
            iconView.setImageResource(R.drawable.tabbar_order_restauran);
        } else if (order.getSaleType().equals("TA")) {
            iconView.setImageResource(R.drawable.tabbar_order_delivery);
        } else if (order.getSaleType().equals("FOODBOOK")) {
            iconView.setImageResource(R.drawable.tabbar_order_foodbook);
        } else {
            iconView.setImageDrawable(null);
        }
    }
}
