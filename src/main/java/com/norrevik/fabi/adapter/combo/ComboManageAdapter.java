/*
 * Lists ComboDto entries in a RecyclerView and narrows them by a search string. A filter from
 * createFilter copies the adapter's list when it is made. On filtering, performFiltering runs off
 * the main thread and builds the matching subset from that copy. publishResults then runs on the
 * main thread, empties the adapter's own list in place and refills it, so the caller's list object
 * changes too. Each ComboItemHolder receives both this adapter and the shared ComboHolderListener.
 */
package com.norrevik.fabi.adapter.combo;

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
import com.norrevik.fabi.holder.combo.ComboHolderListener;
import com.norrevik.fabi.holder.combo.ComboItemHolder;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import combo.ComboDto;

public class ComboManageAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<ComboDto> items;
    private LayoutInflater inflater;
    private ComboHolderListener listener;

    public boolean selectable = false;

    public ItemType item;

    public ComboManageAdapter(Activity activity, ArrayList<ComboDto> items, ComboHolderListener listener) {
        this.activity = activity;
        // Same object the caller passed in; the filter's publishResults clears and refills it.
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
        // One view type per position, so rows never share recycled holders across positions.
        return position;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ComboItemHolder mHolder = (ComboItemHolder) holder;
        mHolder.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_combo_manage, null);
        // The holder gets this adapter as well as the listener, giving it access to the adapter's
        // public fields.
        return new ComboItemHolder(activity, view, this, listener);
    }

    /**
     * Returns the live list, not a copy; clearing the result empties what the adapter shows.
     */
    public static ArrayList getItems(ComboManageAdapter adapter) {
        return adapter.items;
    }

    public class ComboFilter extends Filter {
        ComboManageAdapter adapter;

        List<ComboDto> items;
        List<ComboDto> filtered;


        public ComboFilter(ComboManageAdapter adapter, List<ComboDto> items) {
            this.adapter = adapter;
            // Copy taken so the source stays whole after publishResults clears the adapter's list,
            // which would otherwise be this same object.
            this.items = new ArrayList<>(items);
            this.filtered = new ArrayList<>();

        }

        @Override
        public final FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = PosHelper.filterResults(filtered);

            // A null or empty search keeps every combo.
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(items);
            } else {
                // The key comes from PosHelper.searchKey; the match below is a substring test, so
                // if it yields "ga", a package named "Mega Combo" matches through "mega combo".
                String txt = PosHelper.searchKey(constraint);
                for (ComboDto i : items) {
                    String nameItem = i.getPackageName().toLowerCase();
                    // Names are lowercased and passed through TextNormalizer.removeDiacritics
                    // before comparing, so case in the name does not block a match.
                    if (TextNormalizer.removeDiacritics(nameItem).contains(txt)) {
                        filtered.add(i);
                    }

                }
            }

            // Values and count are set here whatever PosHelper.filterResults put in them.
            results.values = filtered;
            results.count = filtered.size();

            return results;
        }

        @Override
        public final void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the list is replaced in place before notifyDataSetChanged
            // so the redraw sees only the filtered rows.
            ComboManageAdapter.getItems(adapter).clear();
            ComboManageAdapter.getItems(adapter).addAll((List<ComboDto>) results.values);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call makes a new filter that reads from a copy of this adapter's list as it is now.
     */
    public final Filter createFilter() {
        return new ComboFilter(this, items);
    }
}
