/*
 * RecyclerView adapter that shows a list of BillRecord rows: each row is inflated from the order
 * cash layout and wrapped in a SaleItemHolder that gets the shared ItemListener, and binding hands
 * the record at that position to the holder.
 */
package app.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import app.ui.sale.ItemListener;
import app.ui.sale.SaleItemHolder;

import bill.BillRecord;

import java.util.ArrayList;

public class OrderCashAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<BillRecord> items;
    private LayoutInflater mInflater;
    private ItemListener mListener;

    public OrderCashAdapter(Context context, ArrayList<BillRecord> items, ItemListener itemListener) {
        this.context = context;
        // The list is kept by reference, so when callers change it they have to notify the adapter
        // themselves.
        this.items = items;
        this.mListener = itemListener;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only reused for the same
        // position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SaleItemHolder) holder).bind(this.items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Inflating with a null parent drops the layout's root params, so the next line sets full
        // width and wrapped height explicitly.
        View inflate = this.mInflater.inflate(R.layout.adapter_so_order_cash, null);
        inflate.setLayoutParams(layoutParams);
        return new SaleItemHolder(this.context, inflate, this.mListener);
    }
}
