package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.holder.report.BillEditHolder;
import app.stickyheader.StickyHeaderAdapter;
import com.norrevik.fabi.holder.order.TransactionIdHolder;
import app.holder.report.BillEditListener;
import report.Transaction;

/**
 * Lists the edited and deleted bills of the report through BillEditHolder, under a sticky header
 * per shift.
 */
public class BillAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {
    private final Context context;
    private final ArrayList<Transaction> items;
    private final BillEditListener listener;
    private final LayoutInflater inflater;

    public BillAdapter(Context context, ArrayList<Transaction> items, BillEditListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BillEditHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_bill_edit_delete, parent, false);
        return new BillEditHolder(context, v, listener);
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of one shift share a header; the id is the shift suffix hash made non-negative.
        return Math.abs((long) items.get(position).getShiftIdSuffix().hashCode());
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder() {
        View view = inflater.inflate(R.layout.item_header_cash_in_out_recycle, null);
        return new TransactionIdHolder(context, view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TransactionIdHolder) holder).bindItem(items.get(position).getShiftIdSuffix());
    }
}
