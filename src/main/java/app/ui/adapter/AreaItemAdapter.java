/*
 * Shows a list of Floor objects in a RecyclerView, inflating one item layout per row and handing
 * each row's view, the listener and this adapter itself to an AreaItemViewHolder, which binds the
 * Floor at that position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.table.Floor;

import java.util.ArrayList;

import tableview.AreaItemListener;
import tableview.AreaItemViewHolder;

public class AreaItemAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<Floor> areas;
    private final AreaItemListener listener;
    private final LayoutInflater inflater;
    /**
     * Public, and neither set nor read inside this class; the view holder receives this adapter,
     * so it can reach the field.
     */
    public Floor selectedArea;

    public AreaItemAdapter(Context context, ArrayList<Floor> areas, AreaItemListener listener) {
        this.context = context;
        this.areas = areas;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_area_item, null);
        return new AreaItemViewHolder(context, view, this, listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AreaItemViewHolder) holder).bind(areas.get(position));
    }

    @Override
    public final int getItemCount() {
        return areas.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position gets its own view type, so a recycled holder is only rebound to the same
        // position; onCreateViewHolder ignores the value.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
