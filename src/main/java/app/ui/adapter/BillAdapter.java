/*
 * Shows Sale bills in a RecyclerView and refreshes them by diffing: updateBills compares the held
 * list with a new one through BillDiffCallback, replaces the held list's contents in place and
 * sends the resulting inserts, removals, moves and changes to this adapter. Rows are bound by
 * BillViewHolder at their position.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

import tableview.BillListener;
import tableview.BillViewHolder;

public class BillAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<Sale> bills;
    private final BillListener listener;
    private final LayoutInflater inflater;

    public BillAdapter(Context context, ArrayList<Sale> bills, BillListener listener) {
        this.context = context;
        this.bills = bills;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public final void updateBills(ArrayList<Sale> bills){
        // The diff must be computed before the clear below, because the callback reads this.bills
        // itself as the old list; the argument must also be a different list object, or clear
        // would empty it before addAll.
        BillDiffCallback callback = new BillDiffCallback(this.bills, bills);
        DiffUtil.DiffResult result =  DiffUtil.calculateDiff(callback);
        this.bills.clear();
        this.bills.addAll(bills);
        // Notifications go out only after the list holds the new items, so rebinding reads the
        // updated bills.
        result.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
    }
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_bill_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new BillViewHolder(context, view, listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BillViewHolder) holder).bind(bills.get(position));
    }

    @Override
    public final int getItemCount() {
        return bills.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}
