/*
 * Lists OrderRequest items in a RecyclerView with the adapter_call_wailter_o2o layout, each bound
 * by RequestHolder. Every holder gets this adapter and the RequestActionListener, so it can use
 * the adapter's public fields. The caller's list is held directly, not copied, and must be
 * followed by a notify call after edits.
 */
package adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.order.OrderRequest;
import app.model.order.TableSummary;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.o2o.RequestActionListener;
import com.norrevik.fabi.holder.o2o.RequestHolder;

import java.util.ArrayList;

public class WaiterCallAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<OrderRequest> items;
    private final LayoutInflater inflater;
    private final RequestActionListener listener;
    /**
     * A TableSummary, although the rows are OrderRequest; it is public, never set within this
     * class and starts as null.
     */
    public TableSummary selected;


    public WaiterCallAdapter(Context context, ArrayList<OrderRequest> items, RequestActionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Ids are positions, so they change meaning whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * One view type per position keeps a holder bound to a single row index; onCreateViewHolder
     * ignores it.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast matches the only holder type onCreateViewHolder returns.
        RequestHolder holder = (RequestHolder) viewHolder;
        holder.bind(items.get(position));

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root discards the row's size attributes, so they are reset on the
        // next line.
        View view = inflater.inflate(R.layout.adapter_call_wailter_o2o, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RequestHolder(context, view, this, listener);
    }





}
