/*
 * Lists shifts in a RecyclerView and supplies month headers through the StickyHeaderAdapter
 * methods. Every row gets a header id derived from the month and year of its shift's start time,
 * so shifts that start in the same month share an id. bindHeaderViewHolder writes that same month
 * text into a TextHolder. Shift rows are HistoryShiftHolder instances that get the shared
 * HistoryListener. The view type is the position, so the view type is different for each row.
 */
package app.adapter3;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.foodbook.TextHolder;
import com.norrevik.fabi.holder.shift.HistoryListener;
import com.norrevik.fabi.holder.shift.HistoryShiftHolder;
import com.norrevik.fabi.util.DateUtils;

import app.report2.Shift;
import app.stickyheader.StickyHeaderAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ShiftHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Shift> items;
    private HistoryListener listener;

    public ShiftHistoryAdapter(Activity activity, ArrayList<Shift> items, HistoryListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The header text is the month of the shift's start time, the same key getHeaderId groups by.
     */
    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextHolder)holder).bind(DateUtils.MONTH_YEAR_FORMAT.format(items.get(position).getStartDate()));
    }

    /**
     * The header key is the month of the shift's start time; the shift itself is left unchanged.
     */
    @Override
    public long getHeaderId(int position) {
        long startTime = items.get(position).getStartDate();
        DateFormat format = DateUtils.MONTH_YEAR_FORMAT;
        Calendar calendar = Calendar.getInstance();
        // The Calendar yields a Date with the same millis as the start time, so the key matches
        // the text that bindHeaderViewHolder formats straight from the long.
        calendar.setTimeInMillis(startTime);
        String key = format.format(calendar.getTime());
        // The int hash is widened to long before any negation, so even the most negative int turns
        // into a positive long.
        long id = key.hashCode();
        // Negative hashes are flipped to make the id non-negative; for example, a hash of -123
        // gives 123, while 456 stays 456.
        return id < 0 ? id * -1 : id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder() {
        // The header view is inflated without a parent and gets no listener, because it only shows
        // text.
        final View v = inflater.inflate(R.layout.item_header_recycle, null);
        return new TextHolder(activity, v);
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
    public int getItemViewType(int position) {
        // Each position gets its own view type, so row holders are never shared between positions.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HistoryShiftHolder)holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so any root layout params from the layout file are
        // not kept.
        final View v = inflater.inflate(R.layout.adapter_history_shift, null);
        return new HistoryShiftHolder(activity, v, listener);
    }

}
