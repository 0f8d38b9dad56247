/*
 * Renders one Sale as a group card: its source voucher text goes in a header, and each sale line
 * gets its own ReturnItemHolder2 row inside a LinearLayout. The rows are built from scratch on
 * every bindOrder and share this holder's LayoutInflater. Each row is given a new
 * TableItemCallbackAdapter that points back to this holder. The row click goes through
 * HolderClickListener, and handleClick does nothing with it. The ItemSelectListener is held only
 * so getListener can return it.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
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

public class ItemGroupHolder extends RecyclerItemHolder {

    public static final int NONE = 0;
    private ItemSelectListener listener;
    private TextView typeView;
    private Sale order;
    /**
     * Private copy of the bound sale's lines. It is cleared and refilled on each bind, so it
     * always matches the current order.
     */
    private ArrayList<SaleDetail2> items = new ArrayList();
    private LinearLayout listView;
    protected LayoutInflater inflater;

    public ItemGroupHolder(Context context, View view, ItemSelectListener listener) {
        super(context, view);
        this.listener = listener;
        // Taken from the context once here, so bindOrder can inflate any number of child rows
        // without looking it up again.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = getView();
        this.typeView = root.findViewById(R.id.item_type);
        this.listView = root.findViewById(R.id.list_item);
        getView().setOnClickListener(new HolderClickListener(this, 28));
    }

    public static void handleClick(ItemGroupHolder holder) {
        // The click is not forwarded to the listener.
    }

    /**
     * Static accessor for code that holds a holder reference rather than the listener itself.
     */
    public static ItemSelectListener getListener(ItemGroupHolder holder) {
        return holder.listener;
    }

    /**
     * Casts data to Sale, so any other type throws ClassCastException. The order is kept in the
     * field for later callbacks.
     */
    public final void bindOrder(Object data) {
        this.order = (Sale) data;

        this.typeView.setText(this.order.getSourceVoucher());

        // Both the copy and the child views are reset before refilling, because recycled holders
        // would otherwise keep the previous order's rows.
        this.items.clear();
        this.items.addAll(this.order.getSaleDetails());
        this.listView.removeAllViews();
        // Uses one fresh row holder per line. A sale with three details gives three inflated child
        // views, added in list order.
        for (int i = 0; i < this.items.size(); ++i) {
            ReturnItemHolder2 holder = new ReturnItemHolder2(this.context, new TableItemCallbackAdapter(this));
            // Inflates with a null parent, so the row is not attached until addView below.
            holder.createView(this.inflater, null);
            holder.bindReturnItem(this.items.get(i));
            this.listView.addView(holder.getView());
        }
    }

}
