/*
 * Shows ItemDetail rows in a RecyclerView, each bound by a StockItemHolder. One constructor takes
 * only an order id. The other takes a Sale and reads the id from it. When a Sale is present, each
 * row is bound against that order; otherwise it is bound as a plain item. The inner ItemFilter
 * matches items by name or id and writes the matches back into the adapter's own list, so the list
 * object the caller passed in changes in place.
 */
package com.norrevik.fabi.adapter.item.main;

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
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.item.ItemActionListener;
import com.norrevik.fabi.holder.item.StockItemHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "ItemRecyleAdapter";
    /**
     * Held by reference, not copied. The filter clears and refills this same list, and
     * getItemCount and binding read it.
     */
    private final ArrayList<ItemDetail> items;
    private final String orderId;
    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Each holder gets the listener that is set when the holder is created, so call setListener
     * before the list first lays out.
     */
    private ItemActionListener listener;
    /**
     * Only the Sale constructor sets this. While it is null, rows take the plain bind path.
     */
    private Sale order;

    public ItemAdapter(Activity activity, ArrayList<ItemDetail> items, String orderId) {
        this.activity = activity;
        this.items = items;
        this.orderId = orderId;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public static ArrayList getItems(ItemAdapter adapter) {
        return adapter.items;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position reports its own view type, so RecyclerView only reuses a holder for that same
     * position. onCreateViewHolder does not read the value.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Positions outside the list are skipped, and the holder keeps whatever it showed before.
        if (position >= 0 && position < items.size()) {
            if (order != null) {
                ((StockItemHolder) holder).bindOrderItem(items.get(position), order);
            } else {
                ((StockItemHolder) holder).bind(items.get(position));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // the configured layout template picks the item layout
        if ("SAMPLE_1".equals(App.getInstance().getPosConfig().getSettings().getInterfaceSample())) {
            v = inflater.inflate(R.layout.adapter_item_tablet, null);
        } else {
            v = inflater.inflate(R.layout.adapter_item_tablet_2, null);
        }
        // Sets match width and wrap height, because inflating with a null parent leaves the root
        // without params of its own.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);

        return new StockItemHolder(activity, v, orderId, listener);
    }

    public ItemAdapter(Activity activity, ArrayList<ItemDetail> items, Sale order) {
        this.activity = activity;
        this.items = items;
        this.order = order;

        // The order id comes from the Sale's getSourceDeli value. A null order throws
        // NullPointerException here.
        this.orderId = order.getSourceDeli();
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Collects matches from allItems into filteredItems on the filter's worker thread, then copies
     * them into the adapter's list on the UI thread.
     */
    public class ItemFilter extends Filter {

        ItemAdapter adapter;

        List<ItemDetail> filteredItems;
        List<ItemDetail> allItems;

        public ItemFilter(ItemAdapter adapter, List<ItemDetail> items) {
            this.adapter = adapter;
            this.allItems = items;
            this.filteredItems = new ArrayList<ItemDetail>();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Whatever the helper puts in results, values and count are overwritten below.
            FilterResults results = PosHelper.filterResults(this.filteredItems);
            if (constraint != null && constraint.length() != 0) {
                constraint = PosHelper.searchKey(constraint);
                for (ItemDetail item : allItems) {
                    // Three tests run in order, and the first hit wins: the raw name, then the
                    // lowercased and normalized name, then the lowercased item id. For example,
                    // with key cf and id CF01, when neither name test hits, the id test sees cf01
                    // and keeps the item.
                    if (item.getItemName().contains(constraint)) {
                        filteredItems.add(item);
                    } else {
                        String itemName = KeyboardUtils.normalize(item.getItemName().toLowerCase());
                        if (itemName.contains(constraint)) {
                            filteredItems.add(item);
                        } else if (item.getItemId().toLowerCase().contains(constraint)) {
                            filteredItems.add(item);
                        }
                    }
                }
            } else {

                // A null or empty constraint keeps every item in allItems.
                filteredItems.addAll(allItems);
            }

            // Publishes a snapshot, so later additions to filteredItems can't change the list
            // being copied into the adapter.
            results.values = new ArrayList<ItemDetail>(filteredItems); // result of filtering
            results.count = filteredItems.size(); //number of items found.
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // With no values the list is left as it is, but the adapter is still told to refresh.
            if ((results != null) && (results.values != null)) {

                ((ArrayList) adapter.getItems(adapter)).clear();
                ((ArrayList) adapter.getItems(adapter)).addAll((List<ItemDetail>) results.values);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
