/*
 * Shows orders in a RecyclerView grouped under sticky date headers, and filters them by order code
 * or customer phone. The sticky-header library calls getHeaderId to group rows and
 * bindHeaderViewHolder to draw each group's date, while each row is drawn by an OrderBillHolder
 * that gets this adapter and the shared action listener. The order list given to the constructor
 * is held by reference, so the inner filter's publishResults rewrites that same list in place
 * before asking the view to redraw.
 */
package com.norrevik.fabi.adapter.foodbook;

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
import com.norrevik.fabi.holder.foodbook.OrderActionListener;
import com.norrevik.fabi.holder.foodbook.OrderBillHolder;
import com.norrevik.fabi.holder.foodbook.SimpleTextHolder;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ConverUtil;

import java.util.ArrayList;
import java.util.List;

import app.stickyheader.StickyHeaderAdapter;

/**
 * Adapter and sticky-header source over one list of orders; a header id and a row both read that
 * list at the same position.
 */
public class FoodbookAdapter2 extends RecyclerView.Adapter implements StickyHeaderAdapter {

    /**
     * Held by reference, not copied; filtering clears and refills this very list.
     */
    private ArrayList<FoodbookOrder> items;
    private Activity activity;
    private LayoutInflater inflater;
    private OrderActionListener listener;

    public OrderDetail foodbook;

    public FoodbookAdapter2(Activity activity, ArrayList<FoodbookOrder> items, OrderActionListener listener) {

        this.activity = activity;
        this.items = items;
        this.listener = listener;

        // Fetched once from the activity and reused for every header and row view.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder came from onCreateHeaderViewHolder.
        SimpleTextHolder headerHolder = (SimpleTextHolder) holder;
        headerHolder.bind(items.get(position).getDateTime());
    }

    /**
     * If the date string is empty, it is replaced by the formatted delay date and written back to
     * the order. bindHeaderViewHolder reads getDateTime directly, so it shows that date only
     * after this has run for the position.
     */
    @Override
    public long getHeaderId(int position) {

        String dateTime = items.get(position).getDateTime();
        if ("".equals(dateTime)) {
            dateTime = DateUtils.DATE_DASH_FORMAT.format(items.get(position).getDateDelay());
            items.get(position).setDateTime(dateTime);
        }

        // Rows whose date strings are equal get equal ids, and that is what puts them under one
        // header. A negative hash is flipped, so a hash of -96354 gives 96354; because the int
        // hash is widened to long before the flip, even the smallest int value ends up positive.
        long id = (long) dateTime.hashCode();
        if (id < 0) id *= -1;

        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder() {
        // Inflated with no parent, so the header view gets no layout params from a container.
        return new SimpleTextHolder(activity, inflater.inflate(R.layout.adapter_foodbook_header_spd, null));
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so a holder is only reused for the same
        // position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflating with a null root drops the layout params written in the XML, so full width and
        // content height are set by hand on the next line.
        View view = inflater.inflate(R.layout.adapter_foodbook_deliat_pickup, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OrderBillHolder(activity, view, this, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderBillHolder itemHolder = (OrderBillHolder) holder;
        itemHolder.bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it shifts whenever filtering removes or reorders rows.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Narrows the adapter's orders by search text; the list to search is given by the caller and
     * kept by reference, not copied.
     */
    public class FoodbookFilter extends Filter {

        FoodbookAdapter2 adapter;
        List<FoodbookOrder> source;
        List<FoodbookOrder> filtered;

        public FoodbookFilter(FoodbookAdapter2 adapter, List<FoodbookOrder> source) {
            this.adapter = adapter;
            this.source = source;
            filtered = new ArrayList<>();
        }

        /**
         * Runs off the UI thread, as Filter does. Null or empty text keeps every order; otherwise
         * an order is kept when its code or phone, lowercased with diacritics removed, contains
         * the key PosHelper.searchKey builds from the text.
         */
        @Override
        protected FilterResults performFiltering(CharSequence searchText) {

            // A new list on each run, so matches from an earlier search are not mixed in.
            filtered = new ArrayList<>();
            final FilterResults results = PosHelper.filterResults(filtered);

            if (searchText != null && searchText.length() != 0) {
                String keywords = PosHelper.searchKey(searchText);

                for (FoodbookOrder order : source) {
                    OrderDetail saleOrder = order.getDmSale();
                    // Orders with no ready sale detail are converted from their raw data; orders
                    // with neither are skipped and never match.
                    if (saleOrder == null && order.getData() != null) {
                        saleOrder = ConverUtil.toFoodbookOrder(order.getData());
                    }
                    if (saleOrder == null) continue;
                    // A null code or phone is treated as empty text, so the lowercase calls below
                    // cannot fail on it.
                    String saleOrderCode = saleOrder.getFoodbookCode() == null ? "" : saleOrder.getFoodbookCode();
                    String customerPhone = saleOrder.getUserPhone() == null ? "" : saleOrder.getUserPhone();

                    if (TextNormalizer.removeDiacritics(saleOrderCode.toLowerCase()).contains(keywords)
                            || TextNormalizer.removeDiacritics(customerPhone.toLowerCase()).contains(keywords)) {
                        filtered.add(order);
                    }
                }
            } else {
                filtered.addAll(source);
            }

            results.values = filtered;
            results.count = filtered.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            if ((filterResults != null) && (filterResults.values != null)) {
                adapter.items.clear();
                adapter.items.addAll((List<FoodbookOrder>) filterResults.values);
            }

            adapter.notifyDataSetChanged();
        }
    }

}
