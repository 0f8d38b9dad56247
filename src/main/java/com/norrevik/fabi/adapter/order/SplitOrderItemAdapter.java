/*
 * Backs an AdapterView of cart lines while an order is split, and always places one footer row
 * after the items. Item rows use InCartItemHolder, created with the activity and CartItemListener
 * and given this adapter before its view is built. Recycled rows take their holder back from the
 * view tag.
 */
package com.norrevik.fabi.adapter.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.holder.order.CartItemListener;
import com.norrevik.fabi.holder.order.InCartItemHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class SplitOrderItemAdapter extends BaseAdapter {
    private static final String TAG = "q";
    private final Activity activity;
    private final CartItemListener listener;
    private final ArrayList<SaleDetail2> items;
    private final LayoutInflater inflater;
    private View footerView;

    public SplitOrderItemAdapter(BaseActivity activity,
                                 ArrayList<SaleDetail2> items,
                                 CartItemListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }


    public final void setFooterView(View view) {
        footerView = view;
    }

    @Override
    public final int getCount() {
        // The footer slot is counted even for an empty list: 0 items give a count of 1, with
        // position 0 being the footer; 2 items give 3.
        return items.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        // Valid only for positions below items.size(); the footer position has no backing element.
        return items.get(position);
    }

    @Override
    public final long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 for items and 1 for the footer keeps footer views out of item recycling.
        if (position < items.size()) return 0; else {
            // footer row
            return 1;
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Only types 0 and 1 occur; the declared count has to stay above both.
        return 5;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        InCartItemHolder holder;
        View item;
        if (position >= items.size()) {
            // The footer is returned as stored, or null if setFooterView was not called first.
            return footerView;
        } else if (position > items.size() - 1){
        }
        if (convertView == null) {
            holder = new InCartItemHolder(this.activity, listener);
            // The adapter is set before createView, so the holder already has it while it builds
            // its view.
            holder.setAdapter(this);
            holder.createView(this.inflater, parent);
            item = holder.getView();
        } else {
            item = convertView;
            // The cast expects the recycled view's tag to be the InCartItemHolder that created it.
            holder = (InCartItemHolder) convertView.getTag();
        }

        holder.bindCartItem(items.get(position));
        return item;
    }
}
