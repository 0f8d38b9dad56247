/*
 * Shows VoucherCampaign entries as rows, using the VoucherHolder from the foodbook holder package,
 * which differs from the one with the same name in the holder package. Each holder receives the
 * context, this adapter and the shared VoucherListener. The list is held by reference.
 */
package com.norrevik.fabi.adapter.foodbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.foodbook.VoucherHolder;
import com.norrevik.fabi.holder.foodbook.VoucherListener;
import com.norrevik.fabi.model.foodbook.VoucherCampaign;
import com.norrevik.fabi.model.table.Floor;

import java.util.ArrayList;

public class VoucherByMemberAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<VoucherCampaign> items;
    private VoucherListener listener;

    public Floor table;

    public VoucherByMemberAdapter(Context context,
                                  ArrayList<VoucherCampaign> items,
                                  VoucherListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null-parent inflate drops the root's params, so full-width, wrap-height params are set
        // by hand.
        View view = inflater.inflate(R.layout.adapter_voucher_by_member_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The adapter passes itself in, so each holder keeps a reference back to it.
        return new VoucherHolder(context, view, this, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoucherCampaign item = items.get(position);
        ((VoucherHolder) holder).bind(item);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so holders never move between
        // positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id and shifts when the list changes.
        return position;
    }

}
