/*
 * Lists Transaction entries in a RecyclerView through OrderHolder rows built from the sale-history
 * layout, each given the context and OrderListener. Every position is a separate view type, and
 * binding skips positions outside the list.
 */
package ui.debt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.debt.OrderHolder;
import com.norrevik.fabi.holder.debt.OrderListener;

import debt.Transaction;

import java.util.ArrayList;

public class HistorySaleDebtAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Transaction> transactions;
    private OrderListener listener;

    public HistorySaleDebtAdapter(Context context, ArrayList<Transaction> transactions, OrderListener listener) {
        this.context = context;
        this.transactions = transactions;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the type is the position, holders are pooled per position: one is only reused
        // for the row it was made for, and each new position inflates a fresh row.
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Accepts 0 through size minus 1; for an empty list the upper bound is -1, so nothing
        // binds, and an out-of-range position leaves the holder as it was.
        if (position >= 0 && position <= transactions.size() - 1) {
            Transaction transaction = transactions.get(position);
            OrderHolder orderHolder = (OrderHolder) holder;
            orderHolder.bind(transaction);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_history_sale_debt, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new OrderHolder(context, itemView, listener);
    }


}
