/*
 * Lists Sale records as DepositSaleHolder rows under date headers, and lets a text query narrow
 * the rows. Each row's header id is derived from its sale's process time, and the header holder is
 * bound with that same time. getFilter hands out a SaleDepositFilter over a snapshot of the
 * current rows. When results are published, the filter rewrites the adapter's own list in place
 * and calls notifyDataSetChanged, so the caller's list object changes too.
 */
package com.norrevik.fabi.adapter.deposit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.deposit.DateHeaderHolder;
import com.norrevik.fabi.holder.deposit.DepositActionListener;
import com.norrevik.fabi.holder.deposit.DepositSaleHolder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import app.stickyheader.StickyHeaderAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SaleDepositAdapter extends RecyclerView.Adapter implements
    StickyHeaderAdapter {

  private Context context;
  private LayoutInflater inflater;
  private ArrayList<Sale> items;
  private DepositActionListener listener;

  public SaleDepositAdapter(Context context, ArrayList<Sale> items,
      DepositActionListener listener) {
    this.context = context;
    this.items = items;
    this.listener = listener;
    this.inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // A null parent gives the inflated root no params, so they are set explicitly.
    View view = inflater.inflate(R.layout.adapter_sale_deposit, null);
    view.setLayoutParams(new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    return new DepositSaleHolder(context, view, listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((DepositSaleHolder) holder).bind(items.get(position));
  }

  @Override
  public int getItemViewType(int position) {
    // With one view type per position, holders are never shared between positions.
    return position;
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
  public long getHeaderId(int position) {
    SimpleDateFormat sdf = DateUtils.DATE_DASH_FORMAT;
    // Rows whose process times format to the same string get the same header id.
    String dateKey = sdf.format(items.get(position).getExtraData().getProcessTime());
    long hashKey = dateKey.hashCode();
    // The hash can be negative, so it is flipped; for example, -1234 becomes 1234. The multiply is
    // done in long, so a hash of Integer.MIN_VALUE becomes 2147483648 instead of overflowing.
    if (hashKey < 0) {
      hashKey = hashKey * -1L;
    }

    return hashKey;
  }

  @Override
  public RecyclerView.ViewHolder onCreateHeaderViewHolder() {
    View view = inflater.inflate(R.layout.item_header_time_deposit, null);

    return new DateHeaderHolder(context, view);
  }

  @Override
  public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The header is bound from the sale at this position, so it shows that sale's own process
    // time.
    Sale item = items.get(position);
    ((DateHeaderHolder) holder).bind(item.getExtraData().getProcessTime());
  }

  /**
   * Every call returns a new filter built over a copy of the adapter's current list.
   */
  public Filter getFilter() {
    // The snapshot is taken at call time, so a filter obtained after an earlier one has published
    // starts from the already narrowed rows.
    return new SaleDepositFilter(SaleDepositAdapter.this, new ArrayList<>(items));
  }

  /**
   * Matches the query against its fixed snapshot. As with android.widget.Filter, performFiltering
   * runs on a worker thread and publishResults on the main thread, so only the publish step
   * touches the adapter.
   */
  public class SaleDepositFilter extends Filter {

    SaleDepositAdapter adapter;
    List<Sale> items;
    List<Sale> filteredItems;

    public SaleDepositFilter(SaleDepositAdapter adapter, List<Sale> items) {
      this.adapter = adapter;
      this.items = items;
      this.filteredItems = new ArrayList<>();
    }

    @Override
    public FilterResults performFiltering(CharSequence charSequence) {
      List<Sale> filteredItems = new ArrayList<>();
      FilterResults filterResults = PosHelper.filterResults(filteredItems);
      // A null or empty query keeps every sale from the snapshot.
      if (charSequence == null || charSequence.length() == 0) {
        filteredItems.addAll(items);
      } else {
        // Matching is a contains check of this key against lowercased, normalized fields, so the
        // key can hit anywhere inside a phone or name.
        String filterPattern = PosHelper.searchKey(charSequence);
        for (Sale item : items) {
          SaleData saleData = item.getExtraData();
          // The phone is tested first and the name only when the phone misses, so a sale is added
          // at most once even when both match.
          String customerPhone = KeyboardUtils.normalizePhone(saleData.getCustomerPhone());
          String customerPhoneLC = KeyboardUtils.normalize(customerPhone.toLowerCase());
          if (customerPhoneLC.contains(filterPattern)) {
            filteredItems.add(item);
          } else {
            String customerName = saleData.getCustomerName();
            customerName = KeyboardUtils.normalize(customerName.toLowerCase());
            if (customerName.contains(filterPattern)) {
              filteredItems.add(item);
            }
          }
        }
      }

      filterResults.values = filteredItems;
      filterResults.count = filteredItems.size();

      return filterResults;
    }

    @Override
    public void publishResults(CharSequence charSequence,
        FilterResults filterResults) {
      // Null results leave the list as it was, but the notify below still runs.
      if (filterResults != null && filterResults.values != null) {
        adapter.items.clear();
        // This clears and refills the list the adapter was constructed with, not a copy.
        adapter.items.addAll((List<Sale>) filterResults.values);
      }

      adapter.notifyDataSetChanged();
    }
  }
}
