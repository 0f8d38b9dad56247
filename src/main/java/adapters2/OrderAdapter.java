/*
 * Lists OrderRequest items in a RecyclerView with sticky section headers, using one layout and
 * holder for the first two rows and another for all later rows. Rows 0 and 1 are bound by
 * O2ONotifyOrderHolder with the OrderStatusListener, and rows from position 2 on are bound by
 * NotifiO2OHolder with the NotifiClickListener. The StickyHeaderAdapter methods derive each row's
 * header id from its request type, and the header holder displays that type. getItemViewType,
 * onBindViewHolder and onCreateViewHolder all rely on the same position < 2 split, so they must
 * change together.
 */
package adapters2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.order.OrderRequest;
import app.stickyheader.StickyHeaderAdapter;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.o2o.NotifiClickListener;
import com.norrevik.fabi.holder.o2o.NotifiO2OHolder;
import com.norrevik.fabi.holder.o2o.O2ONotifyOrderHolder;
import com.norrevik.fabi.holder.o2o.OrderStatusListener;
import com.norrevik.fabi.holder.o2o.RequestTypeHolder;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

    private final Activity activity;
    private final ArrayList<OrderRequest> items;
    private final LayoutInflater inflater;
    private final OrderStatusListener  listener;
    private final NotifiClickListener auListener;


    public OrderAdapter(Activity activity, ArrayList<OrderRequest> items,
                        OrderStatusListener listener,
                        NotifiClickListener auListener) {

        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.auListener = auListener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes the holder was built by onCreateHeaderViewHolder.
        RequestTypeHolder headerholder = (RequestTypeHolder) holder;
        headerholder.bind(items.get(position).getTypeRequest());
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the absolute value of the request type's hash, widened to long before
        // negation; a hash of -42 gives 42, and Integer.MIN_VALUE gives 2147483648 without
        // overflow. Rows whose types hash equally get the same header id.
        long type =  items.get(position).getTypeRequest().hashCode();
        type = type < 0 ? type*-1 : type;
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder() {

        // No parent is passed, and unlike the row layouts no layout params are set on this view.
        View view = inflater.inflate(R.layout.item_header_list_request_by_table, null);

        return new RequestTypeHolder(activity, view);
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
     * Type 0 covers exactly positions 0 and 1; for a list of 5 items the types are 0, 0, 1, 1, 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(position < 2){
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        // A type-0 holder is only created for positions below 2, so each cast matches the holder
        // made in onCreateViewHolder.
        if(position < 2){
            O2ONotifyOrderHolder holder = (O2ONotifyOrderHolder) viewHolder;
            holder.bind(items.get(position));
        }else{
            NotifiO2OHolder holder = (NotifiO2OHolder) viewHolder;
            holder.bind(items.get(position));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            View view = inflater.inflate(R.layout.include_layout_order_o2o, null);
            return new O2ONotifyOrderHolder(activity, view, listener);
        }else{
            View view = inflater.inflate(R.layout.include_layout_order_o2o_au, null);
            return new NotifiO2OHolder(activity, view, auListener);
        }
    }
}
