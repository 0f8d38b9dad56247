/*
 * Lists promotion records in a RecyclerView and offers name filtering over them. Each row is a
 * PromotionHolder built with the hosting Activity and the promotion listener. The filter searches
 * a copy of the list taken when createFilter is called. Publishing swaps the matches into the
 * adapter's own list in place and redraws it, and clearing the constraint brings back every record
 * from that copy.
 */
package com.norrevik.fabi.adapter.promotion;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import app.promotion.holder.PromotionHolder;
import app.promotion.holder.PromotionListener;

public class PromotionAdapter extends RecyclerView.Adapter {
    private static final String TAG = "PromotionRecyleAdapter";
    private Activity context;
    private ArrayList<PromotionRecord> items;
    private LayoutInflater inflater;
    private PromotionListener listener;

    public PromotionAdapter(Activity context, ArrayList<PromotionRecord> items, PromotionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_promotion, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PromotionHolder(context, view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((PromotionHolder) viewHolder).bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets a distinct view type, so a holder is never recycled into a different
        // row.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The filter uses a copy of this adapter's list as its source.
     */
    public Filter createFilter() {
        // The copy is what lets a broad search follow a narrow one: publishResults empties the
        // adapter's list, but the source keeps all records. For example, with 10 records, a search
        // leaving 2 can be followed by an empty search that restores all 10.
        return new PromotionFilter(this, new ArrayList<>(items));
    }

    public static ArrayList getItems(PromotionAdapter adapter) {
        return adapter.items;
    }

    public class PromotionFilter extends Filter {
        PromotionAdapter owner;
        List<PromotionRecord> source;
        List<PromotionRecord> filtered;

        public PromotionFilter(PromotionAdapter owner, List<PromotionRecord> source){
            this.owner = owner;
            this.source = source;
            this.filtered = new ArrayList<>();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Matching lowercases the promotion name, runs it through KeyboardUtils.normalize and
            // tests whether it contains the key PosHelper.searchKey made from the constraint. A
            // null or empty constraint matches every record.
            List<PromotionRecord> filtered = new ArrayList<>();
            FilterResults results = PosHelper.filterResults(filtered);
            if (constraint == null || constraint.length() == 0) {
                filtered.addAll(source);
            } else {
                String prefixString =  PosHelper.searchKey(constraint);
                for (PromotionRecord product : source) {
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
            // This replaces the list's contents rather than the list reference, since the adapter
            // keeps reading from the same items object.
            getItems(owner).clear();
            getItems(owner).addAll((List) results.values);
            owner.notifyDataSetChanged();
        }
    }
}
