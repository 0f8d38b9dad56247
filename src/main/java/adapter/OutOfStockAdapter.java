package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.holder.outofstock.OutOfStockHolder;
import com.norrevik.fabi.holder.outofstock.OutOfStockListener;
import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

/**
 * The items of the out-of-stock screen, one OutOfStockHolder each. The list passed in is kept and
 * read on every bind.
 */
public class OutOfStockAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<ItemDetail> items;
    private final OutOfStockHolder.HolderOptions options;
    private final QuantityItemBussiness quantities = QuantityItemBussiness.getInstance();
    private OutOfStockListener listener;

    public OutOfStockAdapter(Context context, ArrayList<ItemDetail> items, OutOfStockHolder.HolderOptions options) {
        this.context = context;
        this.items = items;
        this.options = options;
    }

    public final void setActionListener(OutOfStockListener listener) {
        this.listener = listener;
    }

    /**
     * The day quantity of an item, or 2.000012E06 when none is set.
     */
    public final double getQuantity(String itemId) {
        return quantities.getQuantity(itemId);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OutOfStockHolder(context, quantities,
                LayoutInflater.from(context).inflate(R.layout.adapter_out_of_stock, parent, false), options, listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OutOfStockHolder) holder).setItemData(items.get(position));
    }
}
