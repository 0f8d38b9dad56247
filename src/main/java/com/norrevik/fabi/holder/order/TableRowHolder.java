/*
 * Shows one OrderSaleDetail as a table row with table name, quantity and elapsed time since the
 * sale. The trado view sends clicks through ActionClickListener and long clicks go through
 * LongClickDispatcher. confirmItem reaches the detail holder's OrderSelectListener2 by casting the
 * stored listener to OrderHolderBridge. It then hands that listener the bound item.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.util.CurrencyFormat;

public class TableRowHolder extends BaseViewHolder {

    private OrderActionListener2 listener;
    private OrderSaleDetail item;
    private TextView noteView;
    private TextView timeView;
    private TextView quantityView;
    private TextView tradoView;

    public TableRowHolder(Context context, OrderActionListener2 listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * The stored listener must be an OrderHolderBridge, or the cast throws ClassCastException. The
     * item passed is the one set by the last bind, or null before any bind.
     */
    public static void confirmItem(TableRowHolder context) {
        OrderActionListener2 listener = context.listener;
        OrderSaleDetail orderItem = context.item;
        OrderSelectListener2 itemListener = OrderDetailHolder.getListener(((OrderHolderBridge) listener).holder);
        itemListener.onOrderSelected(orderItem);
    }

    public static void checkActions(TableRowHolder context) {
        // Only resolves the listener; no action is dispatched.
        OrderDetailHolder.getListener(((OrderHolderBridge) context.listener).holder);
    }

    /**
     * The parent argument is not used. The row is inflated without a root and the holder is saved
     * as the view's tag.
     */
    public final void inflateRow(LayoutInflater inflater, ViewGroup parent) {
        View itemRoot = inflater.inflate(R.layout.adapter_list_table, null);
        this.noteView = itemRoot.findViewById(R.id.note);
        this.quantityView = itemRoot.findViewById(R.id.quantity);
        this.timeView = itemRoot.findViewById(R.id.time);
        this.tradoView = itemRoot.findViewById(R.id.trado);

        this.tradoView.setOnClickListener(new ActionClickListener(this, 5));
        setView(itemRoot);
        itemRoot.setTag(this);
        getView().setOnLongClickListener(new LongClickDispatcher(this, 9));
    }

    public final void bind(Object data) {
        // Casts data to OrderSaleDetail. The table name goes into the note view.
        this.item = (OrderSaleDetail) data;
        this.noteView.setText(this.item.getTableName());

        this.quantityView.setText(" x" + CurrencyFormat.formatPlainAmount(this.item.getQuantity()));

        long currentTime = System.currentTimeMillis();

        long transDateSale = this.item.getTranDateSale();
        // Whole seconds since the sale time, truncated. Hours are not wrapped, so 26 hours shows
        // as 26h.
        long diff = (currentTime - transDateSale) / 1000;
        // For 3725 seconds, minute is 62 % 60 = 2 and hour is 1, giving "1h : 2p".
        long minute = (diff / 60) % 60;
        long hour = diff / 60 / 60;

        String timer = "";
        // Under one minute both parts are zero, and the label shows one minute instead of zero.
        if (hour == 0 && minute == 0) {
            timer = "0h : 1p";
        } else {
            timer = hour + "h : " + minute + "p";
        }

        this.timeView.setText(timer);
    }
}
