/*
 * Shows DeliveryVoucher entries as VoucherHolder rows, using the VoucherHolder from the holder
 * package. Each holder is given the context, a reference back to this adapter, and the shared
 * ValueListener. The list is held by reference, not copied.
 */
package com.norrevik.fabi.adapter.foodbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.delivery.DeliveryVoucher;
import com.norrevik.fabi.model.table.Floor;

import java.util.ArrayList;

import holder.VoucherHolder;
import holder.ValueListener;

public class VoucherAhamoveAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DeliveryVoucher> items;
    private ValueListener listener;

    public Floor table;

    public VoucherAhamoveAdapter(Context context,
                                 ArrayList<DeliveryVoucher> items,
                                 ValueListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root has no params after a null-parent inflate, so full width and wrap
        // height are set here.
        View view = inflater.inflate(R.layout.adapter_voucher_ahamove, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passing this gives each holder a reference to the adapter alongside the listener.
        return new VoucherHolder(context, view, this, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeliveryVoucher item = items.get(position);
        ((VoucherHolder) holder).bind(item);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are only recycled for their own position.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it follows the slot rather than the voucher.
        return position;
    }

}
