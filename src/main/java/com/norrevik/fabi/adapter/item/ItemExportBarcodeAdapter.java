/*
 * Shows items as checkable rows in a RecyclerView, each drawn by an ItemCheckHolder with the
 * listener set through setListener, and offers a filter by item name. The item list given to the
 * constructor is held by reference and the filter's publishResults replaces its contents in place.
 * The filter searches its own copy of the source list, taken when the filter is built.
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
import com.norrevik.fabi.holder.item.ItemCheckHolder;
import com.norrevik.fabi.holder.item.OnItemSelectedListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemExportBarcodeAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ItemRecyleAdapter";

    /**
     * Held by reference; the filter clears and refills this same list.
     */
    private ArrayList<ItemDetail> items;
    private Activity activity;
    private LayoutInflater inflater;
    private OnItemSelectedListener listener;

    public ItemExportBarcodeAdapter(Activity activity, ArrayList<ItemDetail> items) {

        this.activity = activity;
        this.items = items;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Read only when holders are created, so it must be set before the list is shown for rows to
     * get it.
     */
    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are only reused for the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // A null root drops the XML layout params, so full width and content height are set by
        // hand.
        View view = inflater.inflate(R.layout.adapter_item_export_barcode, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemCheckHolder(activity, view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemCheckHolder itemHolder = (ItemCheckHolder) holder;
        itemHolder.bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when filtering changes the list.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Filters items by name; performFiltering runs off the UI thread and publishResults on it, as
     * Filter does.
     */
    public class ItemExportBarcodeFilter extends Filter {

        ItemExportBarcodeAdapter adapter;
        List<ItemDetail> source;
        List<ItemDetail> filtered;

        public ItemExportBarcodeFilter(ItemExportBarcodeAdapter adapter, List<ItemDetail> source) {
            this.adapter = adapter;
            // Copied so that clearing the adapter's list in publishResults does not empty the list
            // being searched, even when the caller passed that same list.
            this.source = new ArrayList<>(source);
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
                // Null or empty text keeps the whole copied list.
                filtered.addAll(source);
            }

            results.values = filtered;
            results.count = filtered.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Results with no values leave the list as it was, but the redraw below still happens.
            if ((filterResults != null) && (filterResults.values != null)) {
                adapter.items.clear();
                adapter.items.addAll((List<ItemDetail>) filterResults.values);
            }

            adapter.notifyDataSetChanged();
        }
    }
}
