/*
 * Shows membership promotions in a RecyclerView, one row per promotion. Each row is built as a
 * DiscountMemberHolder wired to the discount listener and bound to the promotion at its position.
 * The list belongs to the caller and is read live on each count and bind.
 */
package com.norrevik.fabi.adapter.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.promotion.MembershipPromotion;

import java.util.ArrayList;

import com.norrevik.fabi.fragment.saleprogram.discount.DiscountListener;
import app.promotion.holder.DiscountMemberHolder;

public class DiscountAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<MembershipPromotion> items;
    private LayoutInflater inflater;

    private DiscountListener listener;

    public DiscountAdapter(Context context, ArrayList<MembershipPromotion> items, DiscountListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_discount, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DiscountMemberHolder(context, view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((DiscountMemberHolder) viewHolder).bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the row it was first
        // made for.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
