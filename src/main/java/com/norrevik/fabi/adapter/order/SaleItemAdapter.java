/*
 * Backs an AdapterView of sale cart lines and adds one footer row after the items whenever the
 * list is not empty. Each item row is a SaleItemHolder built with the activity, SaleCartManager,
 * OrderChangeTracker2 and SaleHolderListener, and recycled rows get their holder back from the
 * view's tag. The footer view has to be supplied through setFooterView before the list shows it.
 */
package com.norrevik.fabi.adapter.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.holder.sale.SaleHolderListener;
import com.norrevik.fabi.holder.sale.SaleItemHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class SaleItemAdapter extends BaseAdapter {
    private static final String TAG = "n";
    private final Activity activity;
    private final SaleCartManager business;
    private final OrderChangeTracker2 orderChange;
    private final ArrayList<SaleDetail2> items;
    private final LayoutInflater inflater;
    private final SaleHolderListener holderFactory;
    private View footerView;

    public SaleItemAdapter(BaseActivity activity, ArrayList<SaleDetail2> items,
                           SaleCartManager business,
                           OrderChangeTracker2 orderChange,
                           SaleHolderListener holderFactory) {
        this.activity = activity;
        this.items = items;
        this.holderFactory = holderFactory;
        this.business = business;
        this.orderChange = orderChange;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public final void setFooterView(View view) {
        footerView = view;
    }


    @Override
    public final int getCount() {
        // With 3 items the count is 4: positions 0 to 2 are items and 3 is the footer. An empty
        // list gives 0, so no footer row appears.
        if (this.items.size() > 0)
            return items.size() + 1;
        else
            return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Valid only below items.size(); the footer position has no backing element.
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 for item rows and 1 for the footer, so a recycled footer view is never offered to
        // an item row.
        if (position < this.items.size()) {
            return 0;
        } else {
            // footer row
            return 1;
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Only types 0 and 1 are returned; the declared count only has to be larger than both.
        return 5;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SaleItemHolder holder;
        View item;

        // The footer is returned exactly as stored, or null if setFooterView was never called, and
        // it never gets a holder.
        if (position >= this.items.size()) {
            return footerView;
        }
        if (convertView == null) {
            holder = new SaleItemHolder(this.activity,
                    this.business,
                    this.orderChange,
                    holderFactory);
            holder.createView(this.inflater, parent);
            item = holder.getView();
        } else {
            item = convertView;
            // The cast expects the recycled row's tag to be the SaleItemHolder that built it; only
            // type-0 views come back here, because the footer has its own type.
            holder = (SaleItemHolder) convertView.getTag();
        }


        final SaleDetail2 saleItem = this.items.get(position);
        holder.bind(saleItem);
        return item;
    }
}
