/*
 * Shows sale toppings as selectable rows in a RecyclerView, each drawn by a SaleItemHolder that
 * gets this adapter and the select listener. The inner filter matches toppings against search text
 * and, on publish, empties and refills the adapter's list. That list is the one handed to the
 * constructor, so the caller sees its contents change.
 */
package com.norrevik.fabi.adapter.item;

import com.norrevik.fabi.util.TextNormalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.item.SaleItemHolder;
import com.norrevik.fabi.holder.item.SaleItemSelectListener;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemToppingNewAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Not copied; the filter clears and refills it.
     */
    private final ArrayList<SaleTopping> items;
    private final SaleItemSelectListener listener;

    public ItemToppingNewAdapter(Context context, ArrayList<SaleTopping> items, SaleItemSelectListener listener) {

        this.context = context;
        this.items = items;
        this.listener = listener;

        // The inflater is taken from the given context and reused for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position, so a holder is never reused for another position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflating without a root loses the XML layout params, hence the explicit full width and
        // content height.
        View view = inflater.inflate(R.layout.adapter_item_topping_new, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SaleItemHolder(context, view, this, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SaleItemHolder itemHolder = (SaleItemHolder) holder;
        itemHolder.bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids move when the filtered list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Matches toppings by name or id; performFiltering runs on a worker thread and publishResults
     * on the UI thread.
     */
    public class ItemToppingNewFilter extends Filter {

        ItemToppingNewAdapter adapter;
        List<SaleTopping> source;
        List<SaleTopping> filtered;

        public ItemToppingNewFilter(ItemToppingNewAdapter adapter, List<SaleTopping> source) {
            this.adapter = adapter;
            this.source = source;
            this.filtered = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence searchText) {

            // Built anew on each run and hides the field of the same name, which stays an empty
            // list.
            final List<SaleTopping> filtered = new ArrayList<>();
            final FilterResults results = PosHelper.filterResults(filtered);

            if (searchText != null && searchText.length() != 0) {
                String keywords = PosHelper.searchKey(searchText);
                for (SaleTopping detail : source) {
                    // The formatted name is checked as returned, then the raw name lowercased
                    // without diacritics, then the lowercased id. Once one of them contains the
                    // key, the topping is added and the rest are skipped, so no topping is added
                    // twice.
                    if (detail.getItemNameFormatted().contains(keywords)) {
                        filtered.add(detail);
                    } else if (TextNormalizer.removeDiacritics(detail.getItemName().toLowerCase()).contains(keywords)) {
                        filtered.add(detail);
                    } else if (detail.getItemIdOrEmpty().toLowerCase().contains(keywords)) {
                        filtered.add(detail);
                    }
                }
            } else {
                // Without search text the whole source list is kept.
                filtered.addAll(source);
            }

            results.values = filtered;
            results.count = filtered.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Only non-null values replace the adapter's list; the redraw runs in both cases.
            if ((filterResults != null) && (filterResults.values != null)) {
                adapter.items.clear();
                adapter.items.addAll((List<SaleTopping>) filterResults.values);
            }

            adapter.notifyDataSetChanged();
        }
    }
}
