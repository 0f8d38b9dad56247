/*
 * Lists WrappedCustomization entries in a RecyclerView and narrows them by name. Rows are
 * adapter_menu_item layouts bound by a CustomizationHolder that receives both this adapter and the
 * shared CustomizationListener. A CustomizeFilter from createFilter copies the list when made;
 * performFiltering, off the main thread, builds a fresh match list each run, and publishResults,
 * on the main thread, empties and refills the adapter's list in place, so the caller's list
 * changes too, then redraws.
 */
package com.norrevik.fabi.adapter.customize;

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
import com.norrevik.fabi.holder.customize.CustomizationHolder;
import com.norrevik.fabi.holder.customize.CustomizationListener;
import com.norrevik.fabi.model.customization.WrappedCustomization;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomizeManageAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<WrappedCustomization> items;
    private LayoutInflater inflater;
    private CustomizationListener listener;

    public boolean selectable = false;

    public ItemType item;

    public CustomizeManageAdapter(Activity activity, ArrayList<WrappedCustomization> items, CustomizationListener listener) {
        this.activity = activity;
        // Stored by reference; the filter clears and refills this same object.
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity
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
        // Each position is its own view type, so holders stay tied to one row.
        return position;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CustomizationHolder mHolder = (CustomizationHolder) holder;
        mHolder.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the XML root's layout parameters;
        // RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.adapter_menu_item, parent, false);
        // The holder gets this adapter as well, giving it access to the public selectable and item
        // fields.
        return new CustomizationHolder(activity, view, this, listener);
    }

    /**
     * Returns the live list; clearing it empties the adapter's displayed data.
     */
    public static ArrayList getItems(CustomizeManageAdapter adapter) {
        return adapter.items;
    }

    public class CustomizeFilter extends Filter {
        CustomizeManageAdapter adapter;

        List<WrappedCustomization> items;
        List<WrappedCustomization> filtered;


        public CustomizeFilter(CustomizeManageAdapter adapter, List<WrappedCustomization> items) {
            this.adapter = adapter;
            // Copied so the complete set remains after publishResults clears the adapter's list.
            this.items = new ArrayList<>(items);

            this.filtered = new ArrayList<>();
        }

        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            // New list per run, so an earlier search's matches are not included.
            filtered = new ArrayList<>();
            FilterResults results = PosHelper.filterResults(filtered);

            // Null or empty input brings back every customization from the copy.
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(items);
            } else {
                String txt = PosHelper.searchKey(constraint);
                for (WrappedCustomization i : items) {
                    // Substring test on the lowercased name after TextNormalizer.removeDiacritics:
                    // if the key is "size", "Drink Size" matches through "drink size".
                    if (TextNormalizer.removeDiacritics(i.getName().toLowerCase()).contains(txt)) {
                        filtered.add(i);
                    }
                }
            }

            // Overwrites whatever PosHelper.filterResults set, so count always equals this run's
            // match total.
            results.values = filtered;
            results.count = filtered.size();

            return results;
        }

        @Override
        public final void publishResults(CharSequence constraint, FilterResults results) {
            // The list is emptied and refilled before notifyDataSetChanged, so the redraw shows
            // only this run's matches.
            CustomizeManageAdapter.getItems(adapter).clear();
            CustomizeManageAdapter.getItems(adapter).addAll((List<WrappedCustomization>) results.values);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call makes a new filter that reads from a copy of this adapter's list taken at creation.
     */
    public final Filter createFilter() {
        return new CustomizeFilter(this, items);
    }
}
