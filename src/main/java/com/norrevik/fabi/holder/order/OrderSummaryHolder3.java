/*
 * Shows one SaleChangeLog entry: a list of ChangeLogHolder rows for the changed sale lines, and a
 * "view detail" text link. A divider line also belongs to the row. bind chooses which of these
 * appear from the log's kind. The link is routed through ActionClickListener, and requestDetail
 * passes the bound log to OrderSummaryListener.onViewDetail. All child rows share the single
 * detailListener declared below.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class OrderSummaryHolder3 extends RecyclerItemHolder {

    public static final int NONE = 0;
    private LinearLayout itemsView;
    private ArrayList<SaleDetail2> items = new ArrayList();
    protected LayoutInflater inflater;
    private final OrderSummaryListener listener;
    private TextView viewDetailView;
    private View lineView;
    /**
     * Set only by bind. Before the first bind it is null, and requestDetail would pass null to the
     * listener.
     */
    private SaleChangeLog orderGroup;

    public OrderSummaryHolder3(Context context, View view, OrderSummaryListener listener) {
        super(context, view);
        this.listener = listener;
        view = this.getView();
        this.itemsView = view.findViewById(R.id.item);
        this.viewDetailView = view.findViewById(R.id.view_detail);
        this.lineView = view.findViewById(R.id.line_detail);
        this.viewDetailView.setOnClickListener(new ActionClickListener(this, 6));
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static SaleChangeLog getOrderGroup(OrderSummaryHolder3 context) {
        return context.orderGroup;
    }

    public static OrderSummaryListener getListener(OrderSummaryHolder3 context) {
        return context.listener;
    }

    /**
     * Reads the listener and log at click time, so the log is the one bound most recently.
     */
    public static void requestDetail(OrderSummaryHolder3 context) {
        OrderSummaryListener listener = context.listener;
        SaleChangeLog orderGroup = context.orderGroup;
        listener.onViewDetail(orderGroup);
    }

    /**
     * Shared by every ChangeLogHolder row; it points back to this holder.
     */
    ChangeLogListener detailListener = new ChangeLogItemCallback(this);

    /**
     * A null order leaves the current child rows and the list untouched. Otherwise it rebuilds
     * every row from the order's sale details. Two details produce two ChangeLogHolder views in
     * list order.
     */
    public final void bindItems(Sale order) {
        if (order != null) {
            this.items.clear();
            this.items.addAll(order.getSaleDetails());
            this.itemsView.removeAllViews();

            for(int i = 0; i < this.items.size(); ++i) {
                ChangeLogHolder holder = new ChangeLogHolder(this.context, this.detailListener);
                holder.createView(this.inflater, null);
                holder.bindChangeLog(this.items.get(i));
                this.itemsView.addView(holder.getView());
            }
        }
    }

    /**
     * Casts data to SaleChangeLog. The checks run in order and the first true one wins. A log that
     * is both print-or-kick and a sale change is shown as print-or-kick.
     */
    public final void bind(Object data) {
        this.orderGroup = (SaleChangeLog) data;
        Sale order = this.orderGroup.getChangeData();
        if (this.orderGroup.isPrintOrKickAction()) {
            this.itemsView.setVisibility(View.GONE);
            this.viewDetailView.setText(R.string.xem_chi_tiet);
            this.viewDetailView.setVisibility(View.VISIBLE);
        } else if (this.orderGroup.isItemTimeService()) {
            this.itemsView.setVisibility(View.VISIBLE);
            this.viewDetailView.setVisibility(View.GONE);
            this.bindItems(this.orderGroup.getSaleCurrent());
        } else if (this.orderGroup.isReprint()) {
            this.itemsView.setVisibility(View.GONE);
            this.viewDetailView.setText(R.string.xem_chi_tiet);
            this.viewDetailView.setVisibility(View.VISIBLE);
        } else if (this.orderGroup.isSaleChange()) {
            this.itemsView.setVisibility(View.VISIBLE);
            this.viewDetailView.setText(R.string.in_lai_phieu_yeu_cau);
            this.viewDetailView.setVisibility(View.VISIBLE);
            this.lineView.setVisibility(View.VISIBLE);
            this.bindItems(order);
        } else {
            this.viewDetailView.setVisibility(View.GONE);
            this.lineView.setVisibility(View.GONE);
        }
    }
}
