/*
 * Shows a list of Sale records in a RecyclerView using the pay-by-PDA row layout. Each row is a
 * SaleHolder built with the context and the shared ShiftItemListener2, and it is filled from the
 * sale at its position. The view type is the position, so the view type is different for each row.
 * The caller's list is held by reference.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.shift.SaleHolder;
import com.norrevik.fabi.holder.shift.ShiftItemListener2;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class PayByPdaSaleAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Sale> items;
    private ShiftItemListener2 listener;

    public PayByPdaSaleAdapter(Context context, ArrayList<Sale> items, ShiftItemListener2 listener) {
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a new holder is created for each new position, and a
        // recycled holder is only reused for the position it was made for.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SaleHolder)holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.adapter_list_sale_pay_by_pda, null);
        // With no parent passed to inflate, the root params are dropped, so width is set to fill
        // the list and height to wrap the row.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new SaleHolder(context, v, listener);
    }

}
