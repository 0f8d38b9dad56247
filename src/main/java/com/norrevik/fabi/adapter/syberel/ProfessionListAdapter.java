/*
 * Shows CashCostItem entries grouped into header and item rows, and can narrow them with a text
 * filter. allItems keeps every item given to setItems, and visibleItems holds the rows now shown,
 * which ExpenseCategoryGrouper builds from allItems. ProfessionFilter produces a new row list in
 * performFiltering, and publishResults swaps it into visibleItems and redraws. An empty query
 * brings back the grouped list, while any other query gives a flat list of matching items with no
 * headers.
 */
package com.norrevik.fabi.adapter.syberel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.syberel.CashReportRow;
import com.norrevik.fabi.model.syberel.CashCostItem;
import com.norrevik.fabi.util.ExpenseCategoryGrouper;
import com.norrevik.fabi.util.KeyboardUtils;

import app.syberel.holder.HeaderHolder;
import professionholder.ProfessionClickListener;
import app.syberel.holder.ProfessionHolder;

import java.util.ArrayList;
import java.util.List;

public class ProfessionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType and checked in onCreateViewHolder to pick the layout
     * and holder type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Rows currently shown. Every position, count and view type is read from this list.
     */
    private final List<CashReportRow> visibleItems = new ArrayList<>();
    /**
     * Unfiltered source items. Both the grouping and the filter start from this list.
     */
    private final List<CashCostItem> allItems = new ArrayList<>();
    private final LayoutInflater inflater;
    private final ProfessionClickListener listener;
    private final Context context;

    public ProfessionListAdapter(Context context, ArrayList<CashCostItem> items, ProfessionClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The constructor fills both lists before RecyclerView asks for any row.
        setItems(items);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CashReportRow row = visibleItems.get(position);
        // Headers get the whole row, while item rows get only the CashCostItem they wrap.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind(row);
        } else {
            ((ProfessionHolder) holder).bind(row.getItem());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and item rows use different layouts, each inflated with no parent and then given
        // full-width, content-height params.
        if (viewType == TYPE_HEADER) {
            View v = inflater.inflate(R.layout.adapter_profession_header, null);
            v.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(context, v);
        }

        View v = inflater.inflate(R.layout.adapter_list_profession, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new ProfessionHolder(context, v, listener);
    }

    public boolean isSelectable(int position) {
        // Returns true only for a position inside the list whose row is a header. Out-of-range
        // positions give false.
        return position >= 0 && position < visibleItems.size() && visibleItems.get(position).isHeader();
    }

    public void setItems(List<CashCostItem> items) {
        // A null list empties the adapter instead of failing.
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
        }

        visibleItems.clear();
        // setItems itself does not notify RecyclerView, so calls made after the first layout need
        // a separate notify to redraw.
        visibleItems.addAll(ExpenseCategoryGrouper.groupByCategory(allItems));
    }

    public class ProfessionFilter extends Filter {
        /**
         * Per android.widget.Filter, this runs off the main thread, reads allItems and writes only
         * to its own local list.
         */
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<CashReportRow> filteredItems = new ArrayList<>();

            // A null or empty query rebuilds the category-grouped rows, headers included.
            if (constraint == null || constraint.length() == 0) {
                filteredItems.addAll(ExpenseCategoryGrouper.groupByCategory(allItems));
            } else {
                // The query comes from PosHelper.searchKey. Names are lowercased and passed through
                // KeyboardUtils.normalize before the substring match. Items with a null name never
                // match.
                String queryToSearch = PosHelper.searchKey(constraint);
                for (CashCostItem item : allItems) {
                    String professionName = item.getProfessionName();
                    if (professionName != null) {
                        String professionLowerCase = professionName.toLowerCase();
                        professionLowerCase = KeyboardUtils.normalize(professionLowerCase);

                        if(professionLowerCase.contains(queryToSearch)){
                            // Matches are wrapped as item rows in their original order, with no
                            // category headers.
                            filteredItems.add(CashReportRow.item(item));
                        }
                    }
                }
            }

            results.values = filteredItems;
            results.count = filteredItems.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults results) {
            // Runs on the main thread. Null results leave the list empty, so no rows are shown.
            visibleItems.clear();

            if (results != null && results.values != null) {
                visibleItems.addAll((List<CashReportRow>) results.values);
            }

            notifyDataSetChanged();
        }
    }
}
