/*
 * Binds OrderItem entries to FoodbookItemHolder rows, each built with the context and the shared
 * FoodbookListener. The list is the caller's own, held by reference.
 */
package com.norrevik.fabi.adapter.foodbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.foodbook.FoodbookItemHolder;
import com.norrevik.fabi.holder.foodbook.FoodbookListener;
import com.norrevik.fabi.model.foodbook.OrderItem;

import java.util.ArrayList;

public class OrderItemHubAdapter extends RecyclerView.Adapter {

  private static final String TAG = "OrderItemHubAdapter";

  // Context
  private Context context;
  private LayoutInflater inflater;

  // Listener
  private FoodbookListener listener;

  private ArrayList<OrderItem> items;

  public OrderItemHubAdapter(Context context,
      ArrayList<OrderItem> items,
      FoodbookListener listener) {
    this.items = items;
    this.context = context;
    this.listener = listener;
    this.inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * There is no getItemViewType override, so all rows share one view type and a holder created
   * here can be rebound to any position.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // A null parent gives the root no params, hence the explicit full-width, wrap-height params.
    View view = inflater.inflate(R.layout.adapter_item_order_hub, null);
    view.setLayoutParams(new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    return new FoodbookItemHolder(context,
            view,
            listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((FoodbookItemHolder) holder).bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    // The id is simply the position, so it changes if rows are inserted or removed ahead of it.
    return position;
  }
}
