/*
 * Shows a list of Sale records as sale history rows in a RecyclerView. onCreateViewHolder builds a
 * SaleOrderHolder for each inflated row and gives it the shared OrderSelectListener.
 * onBindViewHolder fills the holder with bindItem, using the sale at that position. The list is
 * held by reference, so the caller's edits become visible after notifying the adapter.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.OrderSelectListener;
import com.norrevik.fabi.holder.order.SaleOrderHolder;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class SaleHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Sale> items;
    private OrderSelectListener listener;
    private Sale selectedSale;

    public SaleHistoryAdapter(Context context, ArrayList<Sale> items, OrderSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedSale(Sale selectedSale) {
        this.selectedSale = selectedSale;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Each id equals its position, so ids shift whenever sales are inserted or removed above a
        // row.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SaleOrderHolder)holder).bindItem(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.adapter_history_sale, null);
        // Inflating without a parent loses the layout's root params, so the row is set to the
        // list's full width and to wrap its content in height.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new SaleOrderHolder(context, v, listener);
    }

}
