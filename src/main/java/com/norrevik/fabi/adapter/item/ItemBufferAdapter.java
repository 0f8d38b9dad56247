/*
 * Shows items as counter rows in a RecyclerView, each drawn by an ItemCounterHolder that gets the
 * key string and the listener. One constructor takes the key directly; the other takes a sale,
 * uses sale.getSourceDeli() as the key and makes every row bind together with that sale. The
 * listener comes in later through setFragment.
 */
package com.norrevik.fabi.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.base.IndexCallbackDispatcher;
import com.norrevik.fabi.holder.item.BuffetListener;
import com.norrevik.fabi.holder.item.ItemCounterHolder;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class ItemBufferAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ItemRecyleAdapter";

    private final ArrayList<ItemDetail> items;
    /**
     * Passed to every holder when it is created; taken from the sale when the sale constructor is
     * used.
     */
    private final String saleKey;
    private final Activity activity;
    private final LayoutInflater inflater;
    private BuffetListener listener;
    /**
     * Stays null with the key-only constructor, which makes rows use the plain bind.
     */
    private Sale sale;

    public ItemBufferAdapter(Activity activity, ArrayList<ItemDetail> items, String saleKey) {

        this.activity = activity;
        this.items = items;
        this.saleKey = saleKey;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public ItemBufferAdapter(Activity activity, ArrayList<ItemDetail> items, Sale sale) {

        this.activity = activity;
        this.items = items;
        this.sale = sale;
        this.saleKey = sale.getSourceDeli();

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * The listener is read only when a holder is created, so this has to be called before rows are
     * first laid out; holders made earlier keep the listener they were built with.
     */
    public final void setFragment(IndexCallbackDispatcher fragment) {
        this.listener = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // A null root drops the XML layout params, so width and height are set by hand.
        View view = inflater.inflate(R.layout.adapter_item_buffe, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemCounterHolder(activity, view, saleKey, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemCounterHolder itemHolder = (ItemCounterHolder) holder;
        // Uses bindWithSale when the adapter was built with a sale, plain bind otherwise.
        if (sale != null) {
            itemHolder.bindWithSale(items.get(position), sale);
        } else {
            itemHolder.bind(items.get(position));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
