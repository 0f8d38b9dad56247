/*
 * Lists ItemDetail entries for picking, each row an adapter_chose_item layout bound by an
 * ItemValueHolder that shares one CreateGroupItemListener. The adapter takes a Context rather than
 * an Activity and keeps the caller's list by reference. A ChoseItemFilter from createFilter works
 * on a copy of that list: performFiltering, off the main thread, collects items whose lowercased
 * name contains the search key, and publishResults, on the main thread, clears the adapter's list,
 * refills it with the matches and redraws.
 */
package com.norrevik.fabi.adapter.customize;

import com.norrevik.fabi.util.TextNormalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.customize.CreateGroupItemListener;
import com.norrevik.fabi.holder.customize.ItemValueHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoseItemAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ItemRecyleAdapter";

    private Context context;
    private ArrayList<ItemDetail> items;
    private LayoutInflater inflater;
    private CreateGroupItemListener listener;

    public ChoseItemAdapter(Context context, ArrayList<ItemDetail> items, CreateGroupItemListener listener) {
        this.context = context;
        // Not copied, so filtering rewrites the caller's list as well.
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position gets its own view type, keeping holders bound to a single row.
        return position;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ItemValueHolder mHolder = (ItemValueHolder) holder;
        mHolder.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_chose_item, null);
        // Needed because the view was inflated without a parent, which drops the XML root's layout
        // parameters; rows fill the width and wrap their height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemValueHolder(context, view, listener);
    }

    /**
     * Gives the filter the live list; changes through it change the adapter's data directly.
     */
    public static ArrayList getItems(ChoseItemAdapter adapter) {
        return adapter.items;
    }

    public class ChoseItemFilter extends Filter {
        ChoseItemAdapter adapter;

        List<ItemDetail> items;
        List<ItemDetail> filtered;


        public ChoseItemFilter(ChoseItemAdapter adapter, List<ItemDetail> items) {
            this.adapter = adapter;
            // Copied so the full set survives each publishResults, which clears the adapter's
            // list.
            this.items = new ArrayList<>(items);

            this.filtered = new ArrayList<>();
        }

        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            // A fresh list each run keeps the matches of an earlier search out of this one.
            filtered = new ArrayList<>();
            FilterResults results = PosHelper.filterResults(filtered);

            // Null or empty input restores every item from the copy.
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(items);
            } else {
                // Matching is a substring test: if the key is "ca", "Iced Cacao" matches through
                // "iced cacao".
                String txt = PosHelper.searchKey(constraint);
                for (ItemDetail i : items) {
                    if (TextNormalizer.removeDiacritics(i.getItemName().toLowerCase()).contains(txt)) {
                        filtered.add(i);
                    }
                }
            }

            // Set explicitly so the published values are exactly this run's matches.
            results.values = filtered;
            results.count = filtered.size();

            return results;
        }

        @Override
        public final void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing first then adding keeps the same list object, so the adapter and caller
            // both see only the matches.
            ChoseItemAdapter.getItems(adapter).clear();
            ChoseItemAdapter.getItems(adapter).addAll((List<ItemDetail>) results.values);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call makes a new filter that reads from a copy of this adapter's current list.
     */
    public final Filter createFilter() {
        return new ChoseItemFilter(this, items);
    }
}
