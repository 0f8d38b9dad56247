package app.adapter2;

import android.content.Context;
import android.view.View;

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
public class BillAdapter extends BaseListAdapter<Transaction, BillEditListener> implements StickyHeaderAdapter {

    public BillAdapter(Context context, ArrayList<Transaction> items, BillEditListener listener) {
        super(context, items, listener, R.layout.adapter_bill_edit_delete);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BillEditHolder) holder).bind(items.get(position));
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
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
