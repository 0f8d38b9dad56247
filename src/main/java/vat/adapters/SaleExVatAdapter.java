/*
 * RecyclerView adapter listing Sale items: onCreateViewHolder inflates adapter_sale_ex_vat rows
 * into ExportVatHolder instances wired to the order listener, and onBindViewHolder hands the Sale
 * at each position to the holder's bind. The list is kept by reference, so the caller must notify
 * the adapter after changing it.
 */
package vat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.vat.ExportVatHolder;
import com.norrevik.fabi.holder.vat.OrderActionListener;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class SaleExVatAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Sale> items;
    private OrderActionListener listener;
    private LayoutInflater inflater;

    public SaleExVatAdapter(Context context, ArrayList<Sale> items, OrderActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while items are not inserted,
        // removed or reordered.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast to ExportVatHolder below holds because onCreateViewHolder only ever creates
        // that holder type.
        Sale item = items.get(position);
        ((ExportVatHolder) viewHolder).bind(item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent drops the layout params of the XML root; the next line sets
        // full width and wrap-content height instead.
        View view = inflater.inflate(R.layout.adapter_sale_ex_vat, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ExportVatHolder(context, view, listener);
    }

}
