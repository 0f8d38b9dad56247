/*
 * Lists ItemType categories in a RecyclerView and narrows them by a typed query. getFilter hands a
 * CategoryFilter a snapshot of the current rows, performFiltering runs the match, and
 * publishResults rewrites the adapter's own list with the matches and redraws. The list is the one
 * passed to the constructor, kept by reference, so narrowing also empties entries from the
 * caller's list. Rows use adapter_chose_item with a CategoryDeleteHolder wired to the
 * CategoryListener.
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
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import app.viewholder.CategoryDeleteHolder;
import com.norrevik.fabi.holder.item.CategoryListener;

public class CategorySelectAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ListSelectCateRecyleAdapter";
    private Activity activity;
    private CategoryListener listener;
    private LayoutInflater inflater;
    private ArrayList<ItemType> items;

    public CategorySelectAdapter(Activity activity, ArrayList<ItemType> items, CategoryListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Gives the inner filter the live list it must rewrite; the caller gets the adapter's own
     * list, not a copy.
     */
    public static ArrayList getItems(CategorySelectAdapter adapter) {
        return adapter.items;
    }

    /**
     * Each call builds a new filter over a copy of the list this adapter holds.
     */
    public final Filter getFilter() {
        // After a narrowing publish, the adapter's list holds only the matches, so a filter built
        // afterwards starts from that narrowed set.
        return new CategoryFilter(this, new ArrayList<>(items));
    }

    public final int getItemCount() {
        return items.size();
    }

    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        // Each position is its own view type, so holders are only reused for the same position.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((CategoryDeleteHolder) viewHolder).bind(items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Activity activity = this.activity;
        LayoutInflater inflater = this.inflater;
        CategoryListener listener = this.listener;
        View view = inflater.inflate(R.layout.adapter_chose_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CategoryDeleteHolder(activity, view, listener);
    }

    public class CategoryFilter extends Filter {
        /**
         * filtered collects the matches across the search, while items is the snapshot being
         * searched.
         */
        List<ItemType> filtered;
        List<ItemType> items;
        CategorySelectAdapter adapter;

        public CategoryFilter(CategorySelectAdapter adapter, List<ItemType> items) {
            this.adapter = adapter;
            this.items = items;
            filtered = new ArrayList<>();
        }

        @Override
        public final FilterResults performFiltering(CharSequence str) {
            // The results object comes from PosHelper around the filtered list; its values and
            // count are set again below.
            FilterResults results = PosHelper.filterResults(this.filtered);

            // A null or empty query keeps every snapshot row, e.g. a snapshot of 3 categories
            // gives a count of 3.
            if (str == null || str.length() == 0) {
                filtered.addAll(items);
            } else {
                String filterPattern = PosHelper.searchKey(str);
                for (ItemType item : items) {
                    // Each name is lowercased, then normalized by KeyboardUtils, and kept if the
                    // search key appears anywhere inside it.
                    if (KeyboardUtils.normalize(item.getItemTypeName().toLowerCase()).contains(filterPattern)) {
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
            // Android's Filter calls this on the main thread after performFiltering ran in the
            // background; clearing first leaves only the results, and the whole set is redrawn
            // because any row may have changed.
            getItems(adapter).clear();
            getItems(adapter).addAll((List) results.values);
            adapter.notifyDataSetChanged();
        }

    }
}
