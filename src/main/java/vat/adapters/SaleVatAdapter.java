/*
 * RecyclerView adapter listing SaleVatInvoice items: each row is inflated from adapter_sale_vat
 * into a VatInvoiceHolder that receives the export listener, and binding passes the invoice at
 * that position to the holder. The adapter keeps the caller's list itself, so changes to it need a
 * notify call.
 */
package vat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.vat.ExportVatListener;
import com.norrevik.fabi.holder.vat.VatInvoiceHolder;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

import java.util.ArrayList;

public class SaleVatAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SaleVatInvoice> items;
    private ExportVatListener listener;
    private LayoutInflater inflater;

    public SaleVatAdapter(Context context, ArrayList<SaleVatInvoice> items, ExportVatListener listener) {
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
        // Ids equal positions, so an insert, removal or reorder changes the id of every later
        // item.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast to VatInvoiceHolder below relies on onCreateViewHolder producing no other
        // holder type.
        SaleVatInvoice item = items.get(position);
        ((VatInvoiceHolder) viewHolder).bind(item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With no parent given, the row's XML root layout params are lost, so the next line
        // restores match-parent width and wrap-content height.
        View view = inflater.inflate(R.layout.adapter_sale_vat, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new VatInvoiceHolder(context, view, listener);
    }

}
