/*
 * Lists OrderDetail orders under status headers and picks one of three row layouts from each
 * order's status. getItemViewType maps the status to a type, onCreateViewHolder turns that type
 * into a layout and passes it to OrderHolder, and onBindViewHolder binds the order and then
 * applies the selection highlight. Header ids come from the status string, and header rows are
 * VatStatusHolder views bound with the whole order. FoodbookFilter narrows the adapter's list in
 * place by foodbook code or user phone.
 */
package com.norrevik.fabi.adapter.foodbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.foodbook.OrderClickListener;
import com.norrevik.fabi.holder.foodbook.OrderHolder;
import com.norrevik.fabi.holder.foodbook.VatStatusHolder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import app.stickyheader.StickyHeaderAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FoodbookAdapter extends RecyclerView.Adapter implements
        StickyHeaderAdapter {

    /**
     * getItemViewType and onCreateViewHolder both use these constants, and the type is also passed
     * on to OrderHolder, so changing a value changes which layout a status gets.
     */
    private final static int TYPE_WAIT_CONFIRM = 0;
    private final static int TYPE_CONFIRMED = 1;
    private final static int TYPE_IN_PROCESS = 2;

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Null means no order is highlighted. The value is set through setSelectedOrder and read on
     * every bind.
     */
    private OrderDetail selectedOrder = null;
    private OrderClickListener listener;
    private ArrayList<OrderDetail> items;

    public FoodbookAdapter(Activity activity, ArrayList<OrderDetail> items, OrderClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.items = items;

        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type of 0 picks the wait-confirm layout, 1 the confirmed layout, and any other value
        // the in-process layout.
        int layoutId = viewType == TYPE_WAIT_CONFIRM ? R.layout.adapter_foodbook_waitconfirm
                : viewType == TYPE_CONFIRMED ? R.layout.adapter_foodbook_confirmed
                : R.layout.adapter_foodbook_inprocess;
        View view = inflater.inflate(layoutId, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new OrderHolder(
                activity,
                view,
                viewType,
                listener);
    }

    /**
     * Each bind passes the current selectedOrder to the holder, so the highlight follows whatever
     * was last set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderHolder) holder).bind(items.get(position));
        ((OrderHolder) holder).highlightSelected(selectedOrder);
    }

    @Override
    public int getItemViewType(int position) {
        // The status must be non-null because equals is called on it. "WAIT_CONFIRM" and
        // "COMPLETED" match case-sensitively, while "CANCELLED" and "FAILED" match in any case.
        // For example, "failed" gives TYPE_IN_PROCESS, but "completed" falls through to
        // TYPE_CONFIRMED.
        OrderDetail order = items.get(position);
        if (order.getStatus().equals("WAIT_CONFIRM")) {
            return TYPE_WAIT_CONFIRM;
        } else if (order.getStatus().equals("COMPLETED") || "CANCELLED".equalsIgnoreCase(order.getStatus())
                || "FAILED".equalsIgnoreCase(order.getStatus())) {
            return TYPE_IN_PROCESS;
        } else {
            return TYPE_CONFIRMED;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Normally the status itself is the header key, so all rows with the same status share one
        // header id.
        String key = items.get(position).getStatus();
        String keyTmp = "";
        // An empty status uses a month-year string instead. If parsing it as an ISO date throws,
        // the exception is ignored and date keeps the current time from new Date().
        if ("".equals(key)) {
            key = items.get(position).getStatus();
            SimpleDateFormat sdf = DateUtils.DATE_DMY_SPACE_FORMAT;
            Date date = new Date();
            try {
                date = DateUtils.DATE_TIME_ISO_SECONDS_FORMAT.parse(key);
            } catch (Exception e) {
            }


            // Format the string
            keyTmp = DateUtils.MONTH_YEAR_FORMAT.format(date);
        } else keyTmp = key;

        // Negative hashes are made positive using long arithmetic; for example, -42 becomes 42.
        long hashKey = keyTmp.hashCode();
        if (hashKey < 0) {
            hashKey = hashKey * -1L;
        }

        return hashKey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder() {
        View view = inflater.inflate(R.layout.adapter_foodbook_header, null);
        return new VatStatusHolder(activity, view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder receives the whole order at this position, not just its status.
        OrderDetail item = items.get(position);
        ((VatStatusHolder) holder).bind(item);
    }

    /**
     * The adapter is not notified here, so rows already on screen show the new highlight only when
     * they are next bound.
     */
    public void setSelectedOrder(OrderDetail selectedOrder) {
        this.selectedOrder = selectedOrder;
    }

    /**
     * Filters the list given at construction and writes the result into the adapter's own list in
     * place. Matching runs on a worker thread and publishing runs on the main thread, as
     * android.widget.Filter does.
     */
    public class FoodbookFilter extends Filter {

        FoodbookAdapter adapter;
        List<OrderDetail> items;
        List<OrderDetail> filteredItems;

        public FoodbookFilter(FoodbookAdapter adapter, List<OrderDetail> items) {
            this.adapter = adapter;
            this.items = items;
            this.filteredItems = new ArrayList<>();
        }

        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            List<OrderDetail> filteredItems = new ArrayList<>();
            FilterResults filterResults = PosHelper.filterResults(filteredItems);
            // A null or empty query returns every order from the source list.
            if (charSequence == null || charSequence.length() == 0) {
                filteredItems.addAll(items);
            } else {
                String filterPattern = PosHelper.searchKey(charSequence);
                for (OrderDetail item : items) {
                    // The foodbook code is tried first and the user phone only when the code
                    // misses, so each order is added at most once. Both values are lowercased and
                    // normalized before the contains check.
                    String value = KeyboardUtils.normalize(item.getFoodbookCode().toLowerCase());
                    if (value.contains(filterPattern)) {
                        filteredItems.add(item);
                    } else {
                        value = KeyboardUtils.normalize(item.getUserPhone().toLowerCase());
                        if (value.contains(filterPattern)) {
                            filteredItems.add(item);
                        }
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
            // Null results leave the list untouched but still trigger a full refresh.
            if (filterResults != null && filterResults.values != null) {
                adapter.items.clear();
                adapter.items.addAll((List<OrderDetail>) filterResults.values);
            }

            adapter.notifyDataSetChanged();
        }
    }

}
