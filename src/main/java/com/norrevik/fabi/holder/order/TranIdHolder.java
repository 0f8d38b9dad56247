/*
 * Shows one Sale as a "#n" row in a list of transactions, highlighting it when the fixed filterKey
 * matches its display key. The display key is the sale's tran id, or its order number when the
 * tran id is empty. A click goes through ActionClickListener into notifySelected, which reports
 * the stored tran id to the listener. That stored value is the sale's own tran id, not the
 * fallback, so bind must run before any click.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.sale.Sale;

public class TranIdHolder extends BaseViewHolder {

    private String tranId;
    private TextView idView;
    private String displayKey;

    private final TranIdSelectListener listener;
    private final String filterKey;

    public TranIdHolder(Context context, String filterKey, TranIdSelectListener listener) {
        super(context);
        this.listener = listener;
        this.filterKey = filterKey;
    }

    public void inflate(LayoutInflater inflater, ViewGroup parent) {
        View rowView = inflater.inflate(R.layout.adapter_tranid_table, null);
        idView = (TextView)rowView.findViewById(R.id.name);

        setView(rowView);
        rowView.setTag(this);
        // The holder is passed so the click can reach the tran id from its latest bind.
        rowView.setOnClickListener(new ActionClickListener(this, 4));
    }

    public void bind(Sale sale, int order) {
        this.displayKey = sale.getTranId();
        if (TextUtils.isEmpty(displayKey)) {
            // With an empty tran id, the order number is used for matching; for example, order
            // number "7" matches a filter key "7".
            this.displayKey = sale.getOrderNo();
        }
        // The raw tran id is kept for the listener even when matching fell back to the order
        // number.
        this.tranId = sale.getTranId();
        // An empty filter key never highlights. Every other path sets it transparent, so a view
        // bound again loses an old highlight.
        if (!TextUtils.isEmpty(filterKey)) {
            if (filterKey.equals(displayKey)) {
                idView.setBackgroundColor(resources.getColor(R.color.bg_trans));
            } else {
                idView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            idView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The label shows the position number passed in, not the key; for example, order 3 gives
        // "#3  ".
        idView.setText("#" + order + "  ");
    }

    public static void notifySelected(TranIdHolder holder) {
        holder.listener.onTranIdSelected(holder.tranId);
    }
}
