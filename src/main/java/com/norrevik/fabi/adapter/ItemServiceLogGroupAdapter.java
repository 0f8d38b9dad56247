/*
 * Shows grouped service log entries, one card per ItemOptions group. setItems copies the groups
 * into the adapter's own list. Each bind builds a time range line, a stats line, an optional
 * abnormal line and a quantity line from the group's fields. Clicks go through an
 * ActionClickListener of kind 1 to onGroupClicked, which opens the group in the fragment held by
 * the LogAdapterListener set through setListener.
 */
package com.norrevik.fabi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.setting.itemservicelog.ItemServiceLogFragment;
import com.norrevik.fabi.fragment.setting.itemservicelog.LogAdapterListener;
import com.norrevik.fabi.model.item.ItemOptions;
import com.norrevik.fabi.util.CurrencyFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shows item service log entries grouped into one card per group.
 */
public class ItemServiceLogGroupAdapter extends RecyclerView.Adapter {

    private final ArrayList<ItemOptions> groups = new ArrayList<>();
    private final Context context;
    /**
     * Only hour and minute are shown, so a group's start and end are shown as times of day without
     * dates.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private ItemServiceLogGroupListener listener;

    public ItemServiceLogGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does nothing until setListener has been called. The listener is always a LogAdapterListener,
     * because setListener takes only that type.
     */
    public static void onGroupClicked(ItemServiceLogGroupAdapter adapter, ItemOptions group) {
        ItemServiceLogGroupListener listener = adapter.listener;
        if (listener != null) {
            ItemServiceLogFragment.openGroup(((LogAdapterListener) listener).fragment, group);
        }
    }

    /**
     * A null list clears the cards. Otherwise the groups are copied, so the caller's list is not
     * shared.
     */
    public void setItems(ArrayList<ItemOptions> list) {
        groups.clear();
        if (list != null) groups.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_item_service_log_group, parent, false);
        return new ItemServiceLogGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemServiceLogGroupViewHolder h = (ItemServiceLogGroupViewHolder) holder;
        ItemOptions group = groups.get(position);

        h.nameView.setText(group.getNote());
        // Start and end times are treated as epoch milliseconds and shown as "start → end".
        h.timeView.setText(timeFormat.format(new Date(group.getStartTime()))
                + " → " + timeFormat.format(new Date(group.getEndTime())));

        // The charge count (priority) and the row count (display order) are always shown.
        // Lifecycle (weight) and split (level) appear only when greater than 0. For example,
        // priority 3, weight 0, level 2 and display order 5 give "<charge> ×3 · <split> 2 · 5
        // <rows>".
        StringBuilder stats = new StringBuilder();
        stats.append(context.getString(R.string.item_service_log_group_charge))
                .append(" ×").append(group.getPriority());
        if (group.getWeight() > 0) {
            stats.append(" · ").append(context.getString(R.string.item_service_log_group_lifecycle))
                    .append(" ").append(group.getWeight());
        }
        if (group.getLevel() > 0) {
            stats.append(" · ").append(context.getString(R.string.item_service_log_group_split))
                    .append(" ").append(group.getLevel());
        }
        stats.append(" · ").append(group.getDisplayOrder()).append(" ")
                .append(context.getString(R.string.item_service_log_group_rows));
        h.statsView.setText(stats.toString());

        // The abnormal line is shown only when limitCount is above 0, and is hidden otherwise so a
        // recycled card does not keep an old warning.
        if (group.getLimitCount() > 0) {
            h.abnormalView.setVisibility(View.VISIBLE);
            h.abnormalView.setText("⚠ " + group.getLimitCount()
                    + " " + context.getString(R.string.item_service_log_group_abnormal));
        } else {
            h.abnormalView.setVisibility(View.GONE);
        }
        // A null code is shown as an empty string, so the line ends with "#" alone.
        String code = group.getCode() == null ? "" : group.getCode();
        // The quantity comes from the group's ratio, formatted by CurrencyFormat.formatPlainValue.
        h.qtyView.setText(context.getString(R.string.item_service_log_group_qty)
                + ": " + CurrencyFormat.formatPlainValue(group.getRatio())
                + "  ·  #" + code);

        // Kind 1 sends the click through ActionClickListener to onGroupClicked with this group.
        h.itemView.setOnClickListener(new ActionClickListener(1, this, group));
    }

    public void setListener(LogAdapterListener listener) {
        this.listener = listener;
    }

    public static class ItemServiceLogGroupViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView timeView;
        final TextView statsView;
        final TextView abnormalView;
        final TextView qtyView;

        public ItemServiceLogGroupViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_group_name);
            timeView = itemView.findViewById(R.id.tv_group_time);
            statsView = itemView.findViewById(R.id.tv_group_stats);
            abnormalView = itemView.findViewById(R.id.tv_group_abnormal);
            qtyView = itemView.findViewById(R.id.tv_group_qty);
        }
    }
}
