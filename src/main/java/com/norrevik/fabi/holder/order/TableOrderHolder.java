/*
 * Shows one Sale as a table card: table name if present, employee name, a fixed time label, and
 * one ReturnItemHolder row per sale line. The rows are rebuilt in a LinearLayout on every bind and
 * share this holder's inflater. Each row gets a new TableItemEventAdapter pointing back here. The
 * card click goes through HolderClickListener to handleClick, which does nothing. getListener
 * returns the ItemClickListener.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

public class TableOrderHolder extends RecyclerItemHolder {

    public static final int NONE = 0;
    private ItemClickListener listener;
    private TextView tableNameView;
    private TextView timeView;
    private TextView userView;
    private Sale order;
    private ArrayList<SaleDetail2> items = new ArrayList();
    private LinearLayout listView;
    protected LayoutInflater inflater;

    public TableOrderHolder(Context context, View view, ItemClickListener listener) {
        super(context, view);
        this.listener = listener;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = getView();
        this.tableNameView = root.findViewById(R.id.table_name);
        this.userView = root.findViewById(R.id.user);
        this.timeView = root.findViewById(R.id.time);
        this.listView = root.findViewById(R.id.list_item);
        getView().setOnClickListener(new HolderClickListener(this, 29));
    }

    public static void handleClick(TableOrderHolder holder) {
        // The click is not forwarded to the listener.
    }

    /**
     * Static accessor for callers that hold the holder rather than the listener.
     */
    public static ItemClickListener getListener(TableOrderHolder holder) {
        return holder.listener;
    }

    /**
     * Casts data to Sale. An empty table name hides its view rather than showing a blank line.
     */
    public final void bind(Object data) {
        this.order = (Sale) data;
        if (!TextUtils.isEmpty(this.order.getTableNameOrEmpty())) {
            this.tableNameView.setText(this.order.getTableNameOrEmpty());
            this.tableNameView.setVisibility(View.VISIBLE);
        } else {
            this.tableNameView.setVisibility(View.GONE);
        }
        this.userView.setText(order.getEmployeeNameOrEmpty());

        // The time view always gets the same string resource, not a time from the order.
        PosHelper.setText(this.timeView, R.string.tn);
        this.items.clear();
        this.items.addAll(this.order.getSaleDetails());

        // Clearing first stops a recycled card from stacking the previous sale's rows under the
        // new ones.
        this.listView.removeAllViews();

        // Each sale line gets its own inflated row, added in list order.
        for (int i = 0; i < this.items.size(); ++i) {
            ReturnItemHolder holder = new ReturnItemHolder(this.context, new TableItemEventAdapter(this));
            holder.createView(this.inflater, null);
            holder.bind(this.items.get(i));
            this.listView.addView(holder.getView());
        }
    }

}
