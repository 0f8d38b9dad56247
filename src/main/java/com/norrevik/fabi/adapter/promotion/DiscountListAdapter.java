/*
 * Shows promotions in a RecyclerView with a DiscountHolder per row and lets the caller filter them
 * by name. createFilter copies the current list as the source. Each filter run builds a fresh
 * match list, and publishing replaces the adapter's list contents with it before redrawing
 * everything. Because the source is fixed when the filter is made, promotions added to the adapter
 * later are not searched by that filter.
 */
package com.norrevik.fabi.adapter.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import app.promotion.holder.DiscountHolder;
import app.promotion.holder.DiscountListSelectListener;

public class DiscountListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Promotion> items;
    private LayoutInflater inflater;
    private DiscountListSelectListener listener;

    public DiscountListAdapter(Context context, ArrayList<Promotion> items, DiscountListSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_discount, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DiscountHolder(context, view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DiscountHolder) holder).bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type means no holder is shared between rows;
        // onCreateViewHolder builds the same layout for any type.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The filter uses a copy of this adapter's list as its source.
     */
    public Filter createFilter() {
        // Without the copy, publishResults would clear the very list being searched and lose the
        // entries that did not match.
        return new DiscountListFilter(this, new ArrayList<>(items));
    }

    public static ArrayList getItems(DiscountListAdapter adapter) {
        return adapter.items;
    }

    public class DiscountListFilter extends Filter {
        DiscountListAdapter owner;
        List<Promotion> source;
        List<Promotion> filtered;
        public DiscountListFilter(DiscountListAdapter owner, List<Promotion> source){
            this.owner = owner;
            this.source = source;
            this.filtered = new ArrayList<>();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // A new list per call keeps the results of different runs apart. A null or empty
            // constraint keeps all source entries. Otherwise PosHelper.searchKey turns the
            // constraint into the key that each lowercased, normalized promotion name must
            // contain.
            List<Promotion> filtered = new ArrayList<>();
            FilterResults results = PosHelper.filterResults(filtered);
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(source);
            } else {
                String prefixString =  PosHelper.searchKey(constraint);
                for (Promotion product : source) {
                    String shortName = KeyboardUtils.normalize(product.getPromotionName().toLowerCase());
                    if (shortName.contains(prefixString)) {
                        filtered.add(product);
                    }
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Called on the main thread with the result of performFiltering. Clearing and then
            // adding keeps the same list object the adapter reads from.
            getItems(owner).clear();
            getItems(owner).addAll((List) results.values);
            owner.notifyDataSetChanged();
        }
    }
}
