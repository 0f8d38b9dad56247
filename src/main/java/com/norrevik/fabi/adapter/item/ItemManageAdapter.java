/*
 * Shows items as rows in a RecyclerView, drawn by ItemHolder with a click listener, and narrows
 * them by name through getFilter. A copy of the starting list is kept in allItems; each filter
 * searches that copy while its publishResults rewrites the live list the adapter draws from.
 * Because the copy never shrinks, clearing the search text brings every original item back.
 */
package com.norrevik.fabi.adapter.item;

import com.norrevik.fabi.util.TextNormalizer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.item.ItemClickListener;
import com.norrevik.fabi.holder.item.ItemHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ItemManageAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ItemRecyleAdapter";

    /**
     * The live list the rows are drawn from; it is held by reference and filtering clears and
     * refills it in place.
     */
    private final ArrayList<ItemDetail> items;
    /**
     * Snapshot of the items at construction. Filtering never changes it, so a later search still
     * sees items an earlier search hid.
     */
    private final ArrayList<ItemDetail> allItems;
    private final Activity activity;
    private final LayoutInflater inflater;

    private ItemClickListener listener;

    public ItemManageAdapter(Activity activity, ArrayList<ItemDetail> items) {

        this.activity = activity;
        this.items = items;
        this.allItems = new ArrayList<>(items);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each call builds a new filter over the full list of items the adapter was created with.
     */
    public Filter getFilter() {
        return new ItemManageFilter(this, allItems);
    }

    /**
     * Read when holders are created, so it has to be set before rows are laid out; holders made
     * earlier keep the old value.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are only reused for the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // A null root drops the XML layout params, so they are set by hand.
        View view = inflater.inflate(R.layout.adapter_item_manage, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(activity, view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes as filtering changes the list.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Searches the list it is given and writes matches into the adapter's live list;
     * performFiltering runs off the UI thread, publishResults on it.
     */
    public class ItemManageFilter extends Filter {

        ItemManageAdapter adapter;
        List<ItemDetail> source;
        List<ItemDetail> filtered;

        public ItemManageFilter(ItemManageAdapter adapter, List<ItemDetail> source) {
            this.adapter = adapter;
            this.source = source;
            filtered = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence searchText) {

            final FilterResults results = PosHelper.filterResults(filtered);

            if (searchText != null && searchText.length() != 0) {
                String keywords = PosHelper.searchKey(searchText);

                for (ItemDetail item : source) {
                    // An item matches when its name, lowercased with diacritics removed, contains
                    // the key PosHelper.searchKey builds from the text.
                    if (TextNormalizer.removeDiacritics(item.getItemName().toLowerCase()).contains(keywords)) {
                        filtered.add(item);
                    } else if (TextNormalizer.removeDiacritics(item.getItemName().toLowerCase()).contains(keywords)) {
                        filtered.add(item);
                    }
                }
            } else {
                // Null or empty text keeps every item in the source list.
                filtered.addAll(source);
            }

            results.values = filtered;
            results.count = filtered.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // The live list is cleared and refilled only when there are values; the redraw runs
            // either way.
            if ((filterResults != null) && (filterResults.values != null)) {
                adapter.items.clear();
                adapter.items.addAll((List<ItemDetail>) filterResults.values);
            }

            adapter.notifyDataSetChanged();
        }
    }
}
