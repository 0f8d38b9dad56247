/*
 * Shows DeliveryResponse orders in a RecyclerView, one DeliveryOrderViewHolder per row.
 * onCreateViewHolder inflates a row and builds the holder with this adapter and the
 * DeliveryOrderListener, and onBindViewHolder passes the order at the row's index to bind. Item
 * ids and view types are both the row position.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.delivery.DeliveryResponse;

import java.util.ArrayList;

import holder.DeliveryOrderListener;
import holder.DeliveryOrderViewHolder;

/**
 * Adapter builds list of delivery orders
 */
public class DeliveryOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    //Current data set
    private ArrayList<DeliveryResponse> orders;

    private LayoutInflater inflater;
    //Holder click listener
    private DeliveryOrderListener listener;

    public DeliveryOrderAdapter(Context context, ArrayList<DeliveryResponse> items, DeliveryOrderListener listener) {
        this.context = context;
        // The list is kept by reference, so the adapter shows the caller's list as it is whenever
        // RecyclerView next queries it.
        orders = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return orders.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder and its inflated layout are only reused at
     * the position they were made for.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int viewType) {
        DeliveryOrderViewHolder holder = (DeliveryOrderViewHolder) viewHolder;
        holder.bind(orders.get(viewType));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // PosHelper.isPhoneLayout() picks between the two row layouts. The holder null-checks price_ship, so a
        // layout without that view still works.
        View inflateView = inflater.inflate(
                PosHelper.isPhoneLayout()
                ? R.layout.adapter_order_delivery_posmini
                : R.layout.adapter_order_delivery,
                null);
        // Inflated without a parent, the row has no layout params of its own, so full width and
        // wrap-content height are set here.
        inflateView.setLayoutParams(
                new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DeliveryOrderViewHolder(
                context, inflateView, this, listener);
    }
}
