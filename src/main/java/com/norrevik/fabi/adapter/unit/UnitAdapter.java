/*
 * Shows a list of UnitInfo rows in a RecyclerView and narrows that list by a text query. Each row
 * is inflated from one layout and bound through ItemHolder, which also receives the click
 * callback. A UnitFilter made by createFilter keeps its own snapshot of the rows. It matches the
 * query against that snapshot on the filter's worker thread, then replaces the adapter's list in
 * place and redraws. The list passed to the constructor is both the one shown and the one
 * rewritten by filtering.
 */
package com.norrevik.fabi.adapter.unit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.other.UnitInfo;
import com.norrevik.fabi.util.KeyboardUtils;

import app.ui.item.ItemClickListener;
import app.ui.item.ItemHolder;

import java.util.ArrayList;
import java.util.List;

public class UnitAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied: publishResults clears and refills this same list, so the
     * caller's list changes with each filter run.
     */
    private ArrayList<UnitInfo> items;
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener callback;

    public UnitAdapter(Context context, ArrayList<UnitInfo> items, ItemClickListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int i) {
        // Ids equal positions, so an id names a slot rather than a unit, and a filter run can put
        // a different unit under the same id.
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        // Each position is its own view type, and RecyclerView pools holders by type. A holder is
        // therefore only reused for the position it was made for, and viewType in
        // onCreateViewHolder is that position.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder item = (ItemHolder) holder;
        UnitInfo model = items.get(position);
        item.bind(model);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout's root width and height, which is why the
        // next line sets match-parent width and wrap-content height.
        View view = inflater.inflate(R.layout.adapter_unitt, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(this.context, view, callback);
    }

    public final Filter createFilter() {
        // The filter reads from a copy of the list the adapter displays when the filter is made.
        return new UnitFilter(this, new ArrayList<>(items));
    }

    public class UnitFilter extends Filter {

        List<UnitInfo> filtered;
        List<UnitInfo> source;
        UnitAdapter adapter;

        public UnitFilter(UnitAdapter a, List<UnitInfo> list) {
            adapter = a;
            source = list;
            filtered = new ArrayList<>();
        }

        /**
         * A row matches when its lowercased unit name, after KeyboardUtils.normalize, contains the
         * pattern. A null or empty query copies every source row.
         */
        public final FilterResults performFiltering(CharSequence charSequence) {
            // A fresh list on each call keeps the list already handed to publishResults from being
            // altered by a later run.
            this.filtered = new ArrayList<>();
            FilterResults results = PosHelper.filterResults(this.filtered);
            if (charSequence != null && charSequence.length() != 0) {
                String pattern = PosHelper.searchKey(charSequence);
                for (UnitInfo o : this.source) {
                    if (KeyboardUtils.normalize(o.getUnitName().toLowerCase()).contains(pattern)) {
                        this.filtered.add(o);
                    }
                }
            } else {
                // Example: with 12 source rows and an empty query, count is 12 and every row is
                // shown again.
                this.filtered.addAll(this.source);
            }
            results.values = this.filtered;
            results.count = this.filtered.size();
            return results;
        }

        public final void publishResults(
                CharSequence charSequence, Filter.FilterResults results) {
            // With no values the shown list stays as it was, but the view is still told to redraw.
            if (results != null && results.values != null) {
                // Clearing here is why the filter needs its own copy of the rows: if source were
                // this list, clearing it would leave nothing to add back.
                UnitAdapter.getItems(this.adapter).clear();
                UnitAdapter.getItems(this.adapter).addAll((List) results.values);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, the one the filter clears and refills.
     */
    public static ArrayList getItems(UnitAdapter a) {
        return a.items;
    }
}
