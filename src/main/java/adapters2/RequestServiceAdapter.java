/*
 * Shows OrderDocument items in a RecyclerView, one adapter_list_request_service row each, bound by
 * OrderHolder together with a 1-based row number. Each holder is given this adapter along with the
 * OrderEventListener, so it can reach the adapter's public state such as selected.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.order.OrderDocument;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.o2o.OrderEventListener;
import com.norrevik.fabi.holder.o2o.OrderHolder;

import java.util.ArrayList;

public class RequestServiceAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<OrderDocument> items;
    private final LayoutInflater inflater;
    private final OrderEventListener listener;
    /**
     * Public and never assigned within this class, so anything reading it must allow for null.
     */
    public OrderDocument selected;


    public RequestServiceAdapter(Context context, ArrayList<OrderDocument> items, OrderEventListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Each position is its own view type, so rows are recycled only into the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderHolder holder = (OrderHolder) viewHolder;
        // Adds 1 so that the item at position 0 is shown as number 1.
        holder.bind(position+1, items.get(position));

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so full width and content height are set explicitly before
        // the holder wraps the view.
        View view = inflater.inflate(R.layout.adapter_list_request_service, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OrderHolder(context, view, this, listener);
    }
    
}
