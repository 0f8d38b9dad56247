/*
 * Search list of item types. It binds each ItemType to an ItemCategoryHolder and filters by item
 * type name. The filter works on a snapshot taken when createFilter is called. publishResults then
 * clears the adapter's list and refills it with the matches, so the list passed to the constructor
 * is changed in place on each filter run.
 */
package com.norrevik.fabi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.item.CategoryListener;
import com.norrevik.fabi.holder.item.ItemCategoryHolder;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemSearchAdapter extends RecyclerView.Adapter {
    public boolean selectable = false;
    public ItemType selectedItem;
    private Activity activity;
    private ArrayList<ItemType> items;
    private LayoutInflater inflater;
    private CategoryListener itemListener;

    public ItemSearchAdapter(Activity activity, ArrayList<ItemType> items, CategoryListener itemListener) {
        this.activity = activity;
        // Keeps the caller's list itself, not a copy. createFilter passes a copy of this list to the
        // filter as its source.
        this.items = items;
        this.itemListener = itemListener;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Static accessor that ItemFilter uses to reach the adapter's list, which it clears and
     * refills when it publishes results.
     */
    public static ArrayList<ItemType> getItems(ItemSearchAdapter adapter) {
        return adapter.items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemType item = items.get(position);
        ItemCategoryHolder viewholder = (ItemCategoryHolder) holder;
        viewholder.bind(item);
    }

    /**
     * The position is used as the id, so an id follows the row position and not the item.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Giving each position its own view type means RecyclerView only reuses a holder at the same
     * position.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_menu_item, parent, false);
        return new ItemCategoryHolder(activity, view, this, itemListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the list here because publishResults clears and refills that same list. Without the
     * copy, a narrower query would leave the filter with only the last matches to search. Items
     * added after this call are not seen by the filter.
     */
    public Filter createFilter() {
        return new ItemFilter(this, new ArrayList<>(items));
    }

    public class ItemFilter extends Filter {
        List<ItemType> mItems;
        List<ItemType> mStaticItems;
        ItemSearchAdapter mItemSearchAdapter;

        public ItemFilter(ItemSearchAdapter myAdapter, List<ItemType> items) {
            mItemSearchAdapter = myAdapter;
            this.mStaticItems = items;
            this.mItems = new ArrayList<>();
        }

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            // A new result list is made on each run, so the list from an earlier run is never
            // changed after it was published.
            mItems = new ArrayList<>();
            FilterResults filterResults = PosHelper.filterResults(mItems);
            // A null or empty query returns the whole snapshot, which restores the full list.
            if (charSequence != null && charSequence.length() != 0) {
                String filterPattern = PosHelper.searchKey(charSequence);
                for (ItemType item : mStaticItems) {
                    // Lowercases and normalizes each item's name, then checks whether it contains
                    // the pattern from PosHelper.searchKey. getItemTypeName must be non-null here.
                    if (KeyboardUtils.normalize(item.getItemTypeName().toLowerCase()).contains(filterPattern)) {
                        mItems.add(item);
                    }
                }
            } else {
                mItems.addAll(mStaticItems);
            }
            filterResults.values = mItems;
            filterResults.count = mItems.size();
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the adapter's contents with the results instead of swapping the list
            // reference, so the list the caller passed in also ends up holding only the matches.
            ItemSearchAdapter.getItems(mItemSearchAdapter).clear();
            ItemSearchAdapter.getItems(mItemSearchAdapter).addAll((List<ItemType>) filterResults.values);
            mItemSearchAdapter.notifyDataSetChanged();
        }
    }
}
