/*
 * Lists VoucherCampaign entries as VoucherHolder2 rows, each given the context, this adapter and
 * the shared VoucherSelectListener. VoucherCampaignFilter narrows the rows by many-times code. It
 * builds the matching list off the main thread from its own source list, then replaces the
 * adapter's list contents in place and refreshes. As a non-static inner class, it must be created
 * through an enclosing adapter instance.
 */
package com.norrevik.fabi.adapter.foodbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.foodbook.VoucherHolder2;
import com.norrevik.fabi.holder.foodbook.VoucherSelectListener;
import com.norrevik.fabi.model.foodbook.VoucherCampaign;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class VoucherCampaignAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<VoucherCampaign> items;
    private VoucherSelectListener listener;

    public Floor table;

    public VoucherCampaignAdapter(Context context,
                                  ArrayList<VoucherCampaign> items,
                                  VoucherSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Explicit params are needed because inflating with a null parent leaves the root without
        // any.
        View view = inflater.inflate(R.layout.adapter_voucher_campain_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passing this gives the holder a reference to the adapter as well as the listener.
        return new VoucherHolder2(context, view, this, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoucherCampaign item = items.get(position);
        ((VoucherHolder2) holder).bind(item);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is reused only for that position.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position.
        return position;
    }

    /**
     * Construction needs an enclosing VoucherCampaignAdapter, which can be a different instance
     * from the adapter argument that gets updated. Matching runs on a worker thread and publishing
     * on the main thread, as android.widget.Filter does.
     */
    public class VoucherCampaignFilter extends Filter {

        VoucherCampaignAdapter adapter;
        List<VoucherCampaign> items;
        List<VoucherCampaign> filteredItems;

        public VoucherCampaignFilter(VoucherCampaignAdapter adapter, List<VoucherCampaign> items) {
            this.adapter = adapter;
            this.items = items;
            this.filteredItems = new ArrayList<>();
        }

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            List<VoucherCampaign> filteredItems = new ArrayList<>();
            FilterResults filterResults = PosHelper.filterResults(filteredItems);
            // A null or empty query returns every campaign from the source list.
            if (charSequence == null || charSequence.length() == 0) {
                filteredItems.addAll(items);
            } else {
                String filterPattern = PosHelper.searchKey(charSequence);
                for (VoucherCampaign item : items) {
                    // Only the many-times code is checked, lowercased and normalized, with a
                    // contains test. For example, a code whose normalized form is abc123 matches a
                    // key of c12 but not 13c.
                    String value = KeyboardUtils.normalize(item.getManyTimesCode().toLowerCase());
                    if (value.contains(filterPattern)) {
                        filteredItems.add(item);
                    }
                }
            }

            filterResults.values = filteredItems;
            filterResults.count = filteredItems.size();

            return filterResults;
        }

        @Override
        public void publishResults(CharSequence charSequence,
                                   FilterResults filterResults) {
            // Null results keep the current rows, but notifyDataSetChanged below still runs.
            if (filterResults != null && filterResults.values != null) {
                adapter.items.clear();
                // This refills the list the adapter was built with, so the caller's list object
                // ends up holding only the matches.
                adapter.items.addAll((List<VoucherCampaign>) filterResults.values);
            }

            adapter.notifyDataSetChanged();
        }
    }
}
