/*
 * Lists PromotionRule entries as service-charge rows in a RecyclerView and narrows them by a typed
 * query. getFilter gives a ServiceChargeFilter a snapshot of the current rows, and the filter
 * matches against each rule's formatted service-charge value rather than a name. publishResults
 * then rewrites the adapter's list with the matches and redraws. The list is the one passed to the
 * constructor, kept by reference, so narrowing also changes the caller's list. Each row is an
 * adapter_item_service_charge layout bound by a ServiceChargeHolder that receives the
 * ItemActionListener.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import app.promotion.holder.ItemActionListener;
import app.promotion.holder.ServiceChargeHolder;

public class ServiceChargeAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ItemActionListener listener;
    private final LayoutInflater inflater;
    private final ArrayList<PromotionRule> items;

    public ServiceChargeAdapter(Context context, ArrayList<PromotionRule> items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Gives the inner filter the live list to rewrite; the caller gets the adapter's own list, not
     * a copy.
     */
    public static ArrayList getItems(ServiceChargeAdapter adapter) {
        return adapter.items;
    }

    /**
     * The filter captures a copy of the list this adapter holds at the time of the call.
     */
    public final Filter getFilter() {
        // After a narrowing publish, the adapter's list holds only the matches, so a later filter
        // searches only those.
        return new ServiceChargeFilter(this, new ArrayList<>(items));
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final long getItemId(int i) {
        return i;
    }

    public final int getItemViewType(int i) {
        // Each position is its own view type, so holders are only reused for the same position.
        return i;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ServiceChargeHolder) viewHolder).bind(items.get(i));
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        LayoutInflater inflater = this.inflater;
        ItemActionListener listener = this.listener;
        int holderViewType = ServiceChargeHolder.viewType;
        View view = inflater.inflate(R.layout.adapter_item_service_charge, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ServiceChargeHolder(context, view, listener);
    }

    public class ServiceChargeFilter extends Filter {
        /**
         * filtered accumulates the matches, while items is the snapshot searched.
         */
        List<PromotionRule> filtered;
        List<PromotionRule> items;
        ServiceChargeAdapter adapter;

        public ServiceChargeFilter(ServiceChargeAdapter adapter, List<PromotionRule> items) {
            this.adapter = adapter;
            this.items = items;
            filtered = new ArrayList<>();
        }

        @Override
        public final FilterResults performFiltering(CharSequence str) {
            // PosHelper builds the results around the filtered list, and values and count are set
            // again below.
            FilterResults results = PosHelper.filterResults(this.filtered);

            // A null or empty query keeps every rule, e.g. a snapshot of 2 rules gives a count of
            // 2.
            if (str == null || str.length() == 0) {
                filtered.addAll(items);
            } else {
                String filterPattern = PosHelper.searchKey(str);

                for (PromotionRule item : items) {
                    // The match uses the service charge formatted by CurrencyFormat, then
                    // lowercased and normalized, so the query is compared with the displayed
                    // amount text and not the raw number.
                    if (KeyboardUtils.normalize(CurrencyFormat.formatCurrencyValue(item.getServiceCharge()).toLowerCase()).contains(filterPattern)) {
                        filtered.add(item);
                    }
                }
            }

            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        public final void publishResults(CharSequence charSequence, FilterResults results) {
            // Android's Filter calls this on the main thread; clearing first leaves exactly the
            // matches, and every row is redrawn.
            getItems(adapter).clear();
            getItems(adapter).addAll((List) results.values);
            adapter.notifyDataSetChanged();
        }

    }
}
