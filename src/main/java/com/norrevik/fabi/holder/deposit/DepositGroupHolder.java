/*
 * Shows one day's deposit summary. A header holds DateUtils.formatRelativeDay for the group's
 * date, and beneath it sits one child row per ItemQuantity, built with DepositItemHolder. Row taps
 * go to a SupportClickListener with kind 4.
 */
package com.norrevik.fabi.holder.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.debt.SupportClickListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.deposit.DailyItemSummary;
import com.norrevik.fabi.model.deposit.ItemQuantity;
import com.norrevik.fabi.util.DateUtils;

import java.util.ArrayList;

public class DepositGroupHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;
    protected LayoutInflater inflater;
    private DailyItemSummary group;
    private DepositGroupListener listener;
    private ArrayList<ItemQuantity> items = new ArrayList<>();
    private TextView titleView;
    private LinearLayout itemsContainer;

    public DepositGroupHolder(Context context, View itemView, DepositGroupListener listener) {
        super(context, itemView);
        this.listener = listener;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        titleView = getView().findViewById(R.id.item);
        itemsContainer = getView().findViewById(R.id.list_item);

        getView().setOnClickListener(new SupportClickListener(4));
    }

    public final void bind(Object item) {
        group = (DailyItemSummary) item;
        titleView.setText(DateUtils.formatRelativeDay(group.getDate()));

        // items is cleared and refilled from group.getItems(), which must not be null. The
        // container is emptied before new child rows are added, so rebinding a reused holder does
        // not stack rows from the previous group.
        items.clear();
        items.addAll(group.getItems());

        itemsContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            DepositItemHolder holder = new DepositItemHolder(context);
            holder.inflateView(inflater, null);
            holder.bind(items.get(i));
            itemsContainer.addView(holder.getView());
        }
    }
}
