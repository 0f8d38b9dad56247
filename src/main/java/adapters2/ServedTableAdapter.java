/*
 * Displays DiningTable rows in a RecyclerView using the adapter_item_table_ser layout, with each
 * row bound by a ReceiverSelectTableHolder built from the activity and the ReceiverSelectCallback.
 * The list is the caller's own reference, so any change to it must be followed by a notify call
 * from the caller before the rows update.
 */
package adapters2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.o2o.ReceiverSelectCallback;
import com.norrevik.fabi.holder.o2o.ReceiverSelectTableHolder;
import com.norrevik.fabi.model.table.DiningTable;

import java.util.ArrayList;

public class ServedTableAdapter extends RecyclerView.Adapter {

    private final ReceiverSelectCallback listener;
    private final Activity activity;
    private final ArrayList<DiningTable> items;
    private final LayoutInflater inflater;

    public ServedTableAdapter(Activity activity, ArrayList<DiningTable> items, ReceiverSelectCallback callback) {
        this.items = items;
        this.activity = activity;
        this.listener = callback;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The id is simply the position, so it does not follow a table when the list shifts.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * A distinct view type per position means a recycled holder only ever returns to its own row;
     * the type value itself is unused when creating holders.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
       // Safe cast only because onCreateViewHolder creates nothing but ReceiverSelectTableHolder.
       ReceiverSelectTableHolder holder = (ReceiverSelectTableHolder) viewHolder;
       holder.bind(items.get(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the row's own width and height attributes are lost, which is why the
        // layout params are set on the next line.
        View view = inflater.inflate( R.layout.adapter_item_table_ser, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReceiverSelectTableHolder(activity, view,listener );
    }
}
