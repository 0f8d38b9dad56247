/*
 * Lists PrinterPosition entries in a RecyclerView and narrows them by a typed query. getFilter
 * gives a PositionFilter a snapshot of the current rows, performFiltering matches position names,
 * and publishResults rewrites the adapter's list with the matches and redraws. The list is the one
 * passed to the constructor, kept by reference, so narrowing also removes entries from the
 * caller's list. Rows use adapter_chose_item with a PositionDeleteHolder tied to the FragmentHost.
 */
package com.norrevik.fabi.adapter.other;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import app.config2.PrinterPosition;
import app.viewholder.PositionDeleteHolder;
import callback.FragmentHost;

public class PositionSelectAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ListSelectPositionRecyleAdapter";
    private Activity activity;
    private FragmentHost listener;
    private LayoutInflater inflater;
    private ArrayList<PrinterPosition> items;

    public PositionSelectAdapter(Activity activity, ArrayList<PrinterPosition> items, FragmentHost listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Lets the inner filter reach the live list it rewrites; callers get the adapter's own list,
     * not a copy.
     */
    public static ArrayList getItems(PositionSelectAdapter adapter) {
        return adapter.items;
    }

    /**
     * The new filter is given a copy of the list this adapter currently holds.
     */
    public final Filter getFilter() {
        // Once a narrowing publish has run, the adapter's list holds only the matches, so a filter
        // created afterwards searches that narrowed set.
        return new PositionFilter(this, new ArrayList<>(items));
    }

    public final int getItemCount() {
        return items.size();
    }

    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        // Each position is a separate view type, so holders are only reused for the same position.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((PositionDeleteHolder) viewHolder).bind(items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Activity activity = this.activity;
        LayoutInflater inflater = this.inflater;
        FragmentHost listener = this.listener;
        View view = inflater.inflate(R.layout.adapter_chose_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PositionDeleteHolder(activity, view, listener);
    }

    public class PositionFilter extends Filter {
        /**
         * filtered gathers the matches, while items is the snapshot being searched.
         */
        List<PrinterPosition> filtered;
        List<PrinterPosition> items;
        PositionSelectAdapter adapter;

        public PositionFilter(PositionSelectAdapter adapter, List<PrinterPosition> items) {
            this.adapter = adapter;
            this.items = items;
            filtered = new ArrayList<>();
        }

        @Override
        public final FilterResults performFiltering(CharSequence str) {
            // PosHelper builds the results around the filtered list; values and count are assigned
            // again below.
            FilterResults results = PosHelper.filterResults(this.filtered);
            // A null or empty query keeps every row, e.g. a snapshot of 4 positions yields a count
            // of 4.
            if (str == null || str.length() == 0) {
                filtered.addAll(items);
            } else {
                String filterPattern = PosHelper.searchKey(str);
                for (PrinterPosition item : items) {
                    // The position name is lowercased, normalized through KeyboardUtils, and kept
                    // if it contains the search key anywhere.
                    if (KeyboardUtils.normalize(item.getPrinterPositionName().toLowerCase()).contains(filterPattern)) {
                        filtered.add(item);
                    }
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        public final void publishResults(CharSequence charSequence, FilterResults results) {
            // Android's Filter runs this on the main thread; clearing first leaves exactly the
            // results, and the full redraw covers every row that may have changed.
            getItems(adapter).clear();
            getItems(adapter).addAll((List) results.values);
            adapter.notifyDataSetChanged();
        }

    }
}
