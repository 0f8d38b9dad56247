/*
 * Shows promotion details with a quantity holder per row and supports text filtering of that list.
 * createFilter snapshots the current list as the filter's source. On each filter run, the matches
 * are written back into the adapter's own list, which is then redrawn. enableReadOnly sets a flag
 * that is passed to each holder on every bind, so it should be called before rows are bound or be
 * followed by a notify.
 */
package com.norrevik.fabi.adapter.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import app.promotion.holder.PromotionQuantityHolder;
import app.promotion.holder.QuantityChangeListener;

public class DiscountFilterableAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<PromotionDetail> items;
    private LayoutInflater inflater;
    private QuantityChangeListener listener;
    /**
     * False until enableReadOnly is called; no call sets it back.
     */
    private boolean readOnly;

    public DiscountFilterableAdapter(Context context, ArrayList<PromotionDetail> items, QuantityChangeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_discount, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PromotionQuantityHolder(context, view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromotionQuantityHolder holder1 = (PromotionQuantityHolder) holder;
        // The flag is set on every bind, before bind runs, so the holder has it when it fills in
        // the row.
        holder1.setShowQuantity(readOnly);
        holder1.bind(items.get(position));
    }

    public void enableReadOnly(){
        readOnly = true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The filter uses a copy of this adapter's current list as its source.
     */
    public Filter createFilter() {
        // publishResults clears and refills the adapter's list, so this copy keeps the full set
        // available for later constraints.
        return new DiscountItemFilter(this, new ArrayList<>(items));
    }

    public static ArrayList getItems(DiscountFilterableAdapter adapter) {
        return adapter.items;
    }

    public class DiscountItemFilter extends Filter {
        DiscountFilterableAdapter owner;
        List<PromotionDetail> source;
        List<PromotionDetail> filtered;
        public DiscountItemFilter(DiscountFilterableAdapter owner, List<PromotionDetail> source){
            this.owner = owner;
            this.source = source;
            this.filtered = new ArrayList<>();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Runs off the main thread under Android's Filter. A null or empty constraint keeps
            // every source entry. Otherwise the constraint goes through PosHelper.searchKey, and
            // an entry is kept when its lowercased, KeyboardUtils-normalized promotion name
            // contains that key.
            FilterResults results = PosHelper.filterResults(filtered);
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(source);
            } else {
                String prefixString =  PosHelper.searchKey(constraint);
                for (PromotionDetail product : source) {
                    String shortName = KeyboardUtils.normalize(product.getPromotionName().toLowerCase());
                    if (shortName.contains(prefixString)) {
                        filtered.add(product);
                    }
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread: the adapter's list is replaced in place with the results,
            // and the whole list is redrawn.
            getItems(owner).clear();
            getItems(owner).addAll((List) results.values);
            owner.notifyDataSetChanged();
        }
    }
}
