/*
 * Shows a list of CanteenStockReport rows in a RecyclerView. The constructor keeps the caller's
 * list and an inflater, onCreateViewHolder inflates one row layout and wraps it in a
 * CanteenStockViewHolder, and onBindViewHolder hands the report at each position to that holder's
 * bind.
 */
package app.canteen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.canteen.CanteenStockReport;
import app.ui.holder.CanteenStockViewHolder;

import java.util.ArrayList;

public class CanteenAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied, so the caller's later edits to this list show up in
     * getItemCount and in binding once the adapter is told to refresh.
     */
    private ArrayList<CanteenStockReport> items;
    private LayoutInflater inflater;

    public CanteenAdapter(Context context, ArrayList<CanteenStockReport> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so a holder made for one row is never reused
        // for a different position; item 3 gets type 3 and its own holder.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with no parent, so the root's own layout params are not applied; the next step
        // sets full width and wrapped height instead.
        View v = inflater.inflate(R.layout.adapter_item_canteen, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CanteenStockViewHolder(context, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only makes CanteenStockViewHolder instances.
        CanteenStockViewHolder holder = (CanteenStockViewHolder) viewHolder;
        holder.bind(this.items.get(position));
    }
}
