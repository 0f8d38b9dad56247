/*
 * Shows Promotion entries in a RecyclerView as CampaignHolder rows, each created with the context
 * and the shared CampaignListener. The list is held by reference, so edits made by the caller show
 * once the adapter is notified.
 */
package com.norrevik.fabi.adapter.foodbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.foodbook.CampaignHolder;
import com.norrevik.fabi.holder.foodbook.CampaignListener;
import com.norrevik.fabi.model.foodbook.Promotion;
import com.norrevik.fabi.model.table.Floor;

import java.util.ArrayList;

public class CampaignExchangeAdapter extends RecyclerView.Adapter {

  private Context context;
  private LayoutInflater inflater;
  private ArrayList<Promotion> items;
  private CampaignListener listener;

  public Floor table;

  public CampaignExchangeAdapter(Context context,
      ArrayList<Promotion> items,
      CampaignListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
    this.inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The root params are set here because inflating with a null parent leaves none.
    View view = inflater.inflate(R.layout.adapter_campain_exchange, null);
    view.setLayoutParams(new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new CampaignHolder(context, view, listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Promotion item = items.get(position);
    ((CampaignHolder) holder).bind(item);
  }

  @Override
  public int getItemViewType(int position) {
    // Returning the position as the view type gives every row its own type, so a recycled holder
    // only ever returns to the same position.
    return position;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the item id, so the id moves with the slot when the list changes.
    return position;
  }

}
