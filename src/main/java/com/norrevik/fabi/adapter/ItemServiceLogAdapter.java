/*
 * Shows service log records, one row per ClockSyncRecord. setItems copies the given records into
 * the adapter's own list and refreshes the view. Each bind fills the row's text and event colour
 * and attaches an ActionClickListener of kind 0. That listener calls back into onItemClicked,
 * which opens the record's detail in the fragment held by the LogAdapterListener set through
 * setListener.
 */
package com.norrevik.fabi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.item.ItemEventFormatter;
import com.norrevik.fabi.fragment.setting.itemservicelog.ItemServiceLogFragment;
import com.norrevik.fabi.fragment.setting.itemservicelog.LogAdapterListener;
import com.norrevik.fabi.model.item.ClockSyncRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ItemServiceLogAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list. setItems copies into it, so later changes to the caller's list
     * have no effect.
     */
    private final ArrayList<ClockSyncRecord> items = new ArrayList<>();
    private final Context context;
    /**
     * Formats rows as day/month and 24-hour time with seconds, in the device's default locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("dd/MM HH:mm:ss", Locale.getDefault());
    private ItemServiceLogListener listener;

    public ItemServiceLogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does nothing until setListener has been called. setListener only accepts a
     * LogAdapterListener, which is why the cast to reach its fragment holds.
     */
    public static void onItemClicked(ItemServiceLogAdapter adapter, ClockSyncRecord item) {
        ItemServiceLogListener listener = adapter.listener;
        if (listener != null) {
            ItemServiceLogFragment.showLogDetail(((LogAdapterListener) listener).fragment, item);
        }
    }

    /**
     * A null list clears the rows instead of failing.
     */
    public void setItems(ArrayList<ClockSyncRecord> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_item_service_log, parent, false);
        return new ItemServiceLogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemServiceLogViewHolder h = (ItemServiceLogViewHolder) holder;
        ClockSyncRecord item = items.get(position);

        // Uses the anomaly code as the row name when the branch id is null or empty.
        String name = item.getBranchId();
        if (name == null || name.isEmpty()) {
            name = item.getAnomalyCode();
        }
        h.nameView.setText(name);
        // getServerTime is passed to the Date constructor, so it is treated as milliseconds since
        // the epoch.
        h.timeView.setText(timeFormat.format(new Date(item.getServerTime())));
        h.qtyChangeView.setText(ItemEventFormatter.describeEvent(item));
        // Joins the batch id and device id with " · ", skipping any that is null or empty. For
        // example, batch "B1" and device "D2" give "B1 · D2", and only device "D2" gives "D2".
        StringBuilder trans = new StringBuilder();
        if (item.getBatchId() != null && !item.getBatchId().isEmpty()) {
            trans.append(item.getBatchId());
        }
        if (item.getDeviceId() != null && !item.getDeviceId().isEmpty()) {
            if (trans.length() > 0) trans.append(" · ");
            trans.append(item.getDeviceId());
        }
        h.tranIdView.setText(trans.toString());
        h.eventView.setText(item.getAnomalyCode());
        int bgRes;
        // For anomalies, a null code counts as "". A code starting with "CLOCK", or exactly
        // "ABNORMAL_INC", uses color_deliveri, and any other anomaly uses orange. For example,
        // "CLOCK_SKEW" gets color_deliveri.
        if (item.isAnomaly()) {
            String code = item.getAnomalyCode() == null ? "" : item.getAnomalyCode();
            boolean isWarn = code.startsWith("CLOCK") || "ABNORMAL_INC".equals(code);
            bgRes = isWarn ? R.color.color_deliveri : R.color.color_orange;
        } else {
            // "INC" → green, anything else → gray
            bgRes = "INC".equals(item.getAnomalyCode()) ? R.color.bg_green2 : R.color.gray_5;
        }
        h.eventView.setBackgroundResource(bgRes);
        h.sourceView.setText(item.getSource());
        // The source line is hidden when the source is null or empty, so it takes no space.
        h.sourceView.setVisibility(item.getSource() != null && !item.getSource().isEmpty() ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind, so a recycled row always clicks through to the
        // record now bound to it.
        h.itemView.setOnClickListener(new ActionClickListener(0, this, item));
    }

    public void setListener(LogAdapterListener listener) {
        this.listener = listener;
    }

    public static class ItemServiceLogViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView timeView;
        final TextView qtyChangeView;
        final TextView tranIdView;
        final TextView eventView;
        final TextView sourceView;

        public ItemServiceLogViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_item_name);
            timeView = itemView.findViewById(R.id.tv_time);
            qtyChangeView = itemView.findViewById(R.id.tv_qty_change);
            tranIdView = itemView.findViewById(R.id.tv_tranid);
            eventView = itemView.findViewById(R.id.tv_event);
            sourceView = itemView.findViewById(R.id.tv_source);
        }
    }
}
