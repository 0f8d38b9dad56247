/*
 * Shows shifts in a RecyclerView with the newer shift row layout and colours each row by the range
 * held in the public startItem and endItem fields. Each bind fills a ShiftNewHolder from its shift
 * and then calls updateColors with both ends. Rows therefore show the range as it stood at their
 * last bind. Changing the fields takes effect on screen only after the caller notifies the
 * adapter.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.shift.NewShiftListener;
import com.norrevik.fabi.holder.shift.ShiftNewHolder;

import app.report2.Shift;

import java.util.ArrayList;

public class ShiftManagerNewAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Shift> items;
    private NewShiftListener listener;
    public Shift startItem;
    /**
     * Both ends can be null before a range is chosen, and they are passed to the holder unchanged.
     */
    public Shift endItem;

    public ShiftManagerNewAdapter(Context context, ArrayList<Shift> items, NewShiftListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Each position is its own view type, so holders are not shared across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ShiftNewHolder)holder).bind(items.get(position));
        ((ShiftNewHolder)holder).updateColors(startItem, endItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.adapter_shift_manager_new, null);
        // With no parent given to inflate, the row's root params are lost, so both width and
        // height are set here to wrap content.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ShiftNewHolder(context, v, listener);
    }

}
