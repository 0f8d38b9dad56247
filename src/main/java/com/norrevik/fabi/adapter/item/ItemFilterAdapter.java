/*
 * Shows ItemType rows, each bound to a DiscountCheckItemHolder wired to the selection callback,
 * and narrows them by name as the user types. createFilter snapshots the current items into an
 * ItemFilter. On a worker thread, performFiltering keeps the snapshot entries whose transformed
 * type name contains a key built by PosHelper.searchKey. On the main thread, publishResults then
 * rewrites the adapter's list in place and refreshes every row. Entries added to the adapter after
 * a filter is created are not searched by that filter.
 */
package com.norrevik.fabi.adapter.item;

import com.norrevik.fabi.util.TextNormalizer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.item.DiscountCheckItemHolder;
import com.norrevik.fabi.holder.item.DiscountSelectionCallback;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemFilterAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ItemRecyleAdapter";
    private final LayoutInflater inflater;
    private final Activity activity;
    private final DiscountSelectionCallback listener;
    /**
     * The same list object the caller passed in, so publishResults changes the caller's list too.
     */
    private final ArrayList<ItemType> items;

    public ItemFilterAdapter(Activity activity, ArrayList<ItemType> itemTypes, DiscountSelectionCallback listener) {
        this.activity = activity;
        this.items = itemTypes;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each call builds a new filter whose source list is a copy of this adapter's items list,
     * taken when the filter is created.
     */
    public Filter createFilter() {
        // The copy is needed because publishResults clears the adapter's list, which would
        // otherwise empty the source the filter searches.
        return new ItemFilter(this, new ArrayList<>(this.items));
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount () {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DiscountCheckItemHolder viewHolder = (DiscountCheckItemHolder) holder;
        viewHolder.bind(this.items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating without a parent discards the root's layout params, so match-parent width and
        // wrap-content height are set explicitly below.
        View convertView = inflater.inflate(R.layout.adapter_item_apply, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);

        return new DiscountCheckItemHolder(this.activity, convertView, this.listener);
    }

    // Search Filter
    public class ItemFilter extends Filter {
        ItemFilterAdapter adapter;
        List<ItemType> originalList;
        List<ItemType> filteredList;

        public ItemFilter(ItemFilterAdapter adapter, List<ItemType> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<>();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults newResults = PosHelper.filterResults(this.filteredList);

            // A null or empty constraint selects every entry of the snapshot.
            if (constraint == null || constraint.length() == 0) {

                filteredList.addAll(originalList);
            } else {
                String filterPattern = PosHelper.searchKey(constraint);

                for (final ItemType p : originalList) {
                    // The name is lowercased and passed through TextNormalizer.removeDiacritics,
                    // then tested as a substring. A key can therefore match anywhere in the name,
                    // not only at its start.
                    if (TextNormalizer.removeDiacritics(p.getItemTypeName().toLowerCase()).contains(filterPattern)) {
                        filteredList.add(p);
                    }
                }

            }
            newResults.values = filteredList;
            newResults.count = filteredList.size();

            return newResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The list is cleared and refilled in place rather than replaced, so the field and the
            // caller keep holding the same list object.
            ItemFilterAdapter.getItems(this.adapter).clear();
            ItemFilterAdapter.getItems(this.adapter).addAll((List<ItemType>) results.values);
            // All rows are refreshed because the filtered set can change any position.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live, raw-typed list rather than a copy, and the filter writes through it.
     */
    public static ArrayList getItems (ItemFilterAdapter self) {
        return self.items;
    }
}
