/*
 * Shows a list of CashierSummary items in a RecyclerView. Each row is a ShiftSummaryHolder built
 * from the Activity and the shared ShiftActionListener, and onBindViewHolder passes that holder
 * the summary at its position. Because the view type equals the position, the view type is
 * different for each row. The list is held by reference.
 */
package app.adapter3;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.shift.ShiftActionListener;
import com.norrevik.fabi.holder.shift.ShiftSummaryHolder;

import app.report2.CashierSummary;

import java.util.ArrayList;

public class DevicePaymentPdaAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<CashierSummary> items;
    private ShiftActionListener listener;

    public DevicePaymentPdaAdapter(Activity activity, ArrayList<CashierSummary> items, ShiftActionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // With one view type per position, onCreateViewHolder runs for each new position, and a
        // recycled holder is only reused at the position it was made for.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ShiftSummaryHolder)holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.adapter_device_payment_pda, null);
        // Inflating without a parent discards the layout's root params, so width is set to match
        // the list and height to wrap content.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ShiftSummaryHolder(activity, v, listener);
    }

}
