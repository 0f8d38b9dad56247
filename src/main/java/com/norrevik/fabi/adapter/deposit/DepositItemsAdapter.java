/*
 * Shows DailyItemSummary entries in a RecyclerView, one DepositGroupHolder per row, and each
 * holder is given the context and the shared DepositGroupListener. The list is kept by reference
 * rather than copied, so changes the caller makes to it appear once the adapter is notified.
 */
package com.norrevik.fabi.adapter.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.deposit.DepositGroupHolder;
import com.norrevik.fabi.holder.deposit.DepositGroupListener;
import com.norrevik.fabi.model.deposit.DailyItemSummary;

import java.util.ArrayList;

public class DepositItemsAdapter extends RecyclerView.Adapter {

  private Context context;
  private LayoutInflater inflater;
  private ArrayList<DailyItemSummary> items;
  private DepositGroupListener listener;

  public DepositItemsAdapter(Context context,
      ArrayList<DailyItemSummary> items,
      DepositGroupListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
    this.inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflating with a null parent leaves the root view without layout params, so full-width,
    // wrap-height params are set here by hand.
    View view = inflater.inflate(R.layout.adapter_items_deposit, null);
    view.setLayoutParams(new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    return new DepositGroupHolder(context, view, listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((DepositGroupHolder) holder).bind(items.get(position));
  }

  @Override
  public int getItemViewType(int position) {
    // Each position is its own view type, so the recycled view pool only hands a holder back to
    // the row at that same position.
    return position;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    // The id is the row's position, so it follows the slot in the list rather than the summary in
    // it.
    return position;
  }
}
