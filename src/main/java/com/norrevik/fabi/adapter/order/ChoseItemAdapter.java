/*
 * Shows ItemDetail rows for picking, each bound by an ItemSelectHolder that reports to an
 * ItemPickerCallback. getFilter returns a ChoseItemFilter that keeps items whose normalized,
 * lowercased name contains the search key. The filter then replaces the adapter's list contents
 * with the matches. Each filter starts from a copy taken when getFilter is called, so an empty
 * search restores the list as it stood at that moment, which may itself already be filtered.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.ItemPickerCallback;
import com.norrevik.fabi.holder.order.ItemSelectHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "ItemRecyleAdapter";
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference. publishResults clears and refills this same list.
     */
    private ArrayList<ItemDetail> items;
    private ItemPickerCallback callback;

    public ChoseItemAdapter(Context context, ArrayList<ItemDetail> items, ItemPickerCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the live list so the filter can edit it in place.
     */
    public static ArrayList getItems(ChoseItemAdapter adapter) {
        return adapter.items;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * One view type per position, so a holder is only reused for the same position.
     * onCreateViewHolder does not read the value.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemSelectHolder) holder).bind(items.get(position));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_chose_item, null);
        RecyclerView.LayoutParams lp =
                new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ItemSelectHolder(context, view, callback);
    }


    /**
     * Builds a fresh filter on each call over a copy of the current list, so every filter starts
     * with an empty result list.
     */
    public Filter getFilter() {
        return new ChoseItemFilter(this, new ArrayList<ItemDetail>(items));
    }

    public class ChoseItemFilter extends Filter {

        ChoseItemAdapter adapter;

        List<ItemDetail> filteredItems;
        List<ItemDetail> allItems;

        public ChoseItemFilter(ChoseItemAdapter adapter, List<ItemDetail> items) {
            this.adapter = adapter;
            this.allItems = items;
            this.filteredItems = new ArrayList<ItemDetail>();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = PosHelper.filterResults(this.filteredItems);
            if (constraint != null && constraint.length() != 0) {
                constraint = PosHelper.searchKey(constraint);
                for (ItemDetail item : allItems) {
                    // Only the name is tested, lowercased and normalized. Item ids are not
                    // searched here.
                    String itemName = KeyboardUtils.normalize(item.getItemName().toLowerCase());
                    if (itemName.contains((CharSequence) constraint)) {
                        filteredItems.add(item);
                    }
                }
            } else {

                // A null or empty constraint keeps every item in the copy.
                filteredItems.addAll(allItems);
            }

            // The result list itself is published, not a copy. It stays separate from the
            // adapter's list because the constructor created it as a new list.
            results.values = filteredItems; // result of filtering
            results.count = filteredItems.size(); //number of items found.
            return results;
        }

        /**
         * Clearing first means the adapter list ends up holding exactly the matches, in allItems
         * order.
         */
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            ((ArrayList) adapter.getItems(adapter)).clear();
            ((ArrayList) adapter.getItems(adapter)).addAll((List<ItemDetail>) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
