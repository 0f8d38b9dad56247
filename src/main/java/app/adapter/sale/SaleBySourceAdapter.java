/*
 * Feeds a RecyclerView with a list of Sale rows. onCreateViewHolder inflates the sale-by-source
 * row layout and wraps it in a SaleBySourceHolder built with the activity and listener.
 * onBindViewHolder then fetches the Sale at a position and hands it to that holder's bind. The
 * adapter keeps a reference to the caller's list, so the row count follows that list.
 */
package app.adapter.sale;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.sale.SaleBySourceHolder;
import com.norrevik.fabi.holder.sale.SaleBySourceListener;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class SaleBySourceAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<Sale> items;
    private LayoutInflater inflater;
    private SaleBySourceListener listener;

    public SaleBySourceAdapter(Activity activity, ArrayList<Sale> items, SaleBySourceListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        // The inflater is taken from the activity's system service once, at construction, and
        // reused for every row.
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Each position is reported as its own view type, so the RecyclerView only reuses a holder
        // for the same position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvh, int position) {
        // The cast holds because onCreateViewHolder only ever creates SaleBySourceHolder
        // instances.
        SaleBySourceHolder holder = (SaleBySourceHolder) rvh;
        Sale sale = items.get(position);
        holder.bind(sale);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_sale_by_source, null);
        // Inflating with a null parent drops the layout's root layout parameters, so full-width,
        // wrap-height parameters are set on the view by hand.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SaleBySourceHolder(activity, view, listener);
    }
}
