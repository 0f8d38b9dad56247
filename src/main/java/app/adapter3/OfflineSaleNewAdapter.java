/*
 * Shows a list of Sale records in a RecyclerView with the newer offline sale row layout.
 * onCreateViewHolder wraps each inflated row in a ShiftNewSaleHolder that shares the given
 * SaleItemListener. onBindViewHolder gives that holder the sale at its position. The list is
 * stored, not copied, so changes the caller makes to it show up once a notify method is called.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.shift.ShiftNewSaleHolder;
import com.norrevik.fabi.holder.shift.SaleItemListener;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class OfflineSaleNewAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Sale> items;
    private SaleItemListener listener;
    private Sale selectedSale;

    public OfflineSaleNewAdapter(Context context, ArrayList<Sale> items, SaleItemListener listener) {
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
        // The id is just the position, so it does not follow a sale when the list is reordered.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ShiftNewSaleHolder)holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.adapter_history_sale_offline_new, null);
        // Because no parent is given to inflate, the row's root params are lost and are set here
        // to full width and content height.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ShiftNewSaleHolder(context, v, listener);
    }

}
