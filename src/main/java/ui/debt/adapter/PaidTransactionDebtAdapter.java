/*
 * Lists Transaction entries in a RecyclerView as PaymentHolder rows from the paid-transaction
 * layout, each given the context and PaymentListener. The list is kept by reference and indexed
 * directly by position.
 */
package ui.debt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.debt.PaymentHolder;
import com.norrevik.fabi.holder.debt.PaymentListener;

import debt.Transaction;

import java.util.ArrayList;

public class PaidTransactionDebtAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Transaction> transactions;
    private PaymentListener listener;

    public PaidTransactionDebtAdapter(Context context, ArrayList<Transaction> transactions, PaymentListener listener) {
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
        // Ids equal positions, so an item's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Holders are pooled by view type, so with the type equal to the position a holder made
        // for one row is only reused for that same row.
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // get throws IndexOutOfBoundsException if the position is not below the list size, so the
        // list must not shrink without notifying the adapter.
        Transaction transaction = transactions.get(position);
        PaymentHolder itemHolder = (PaymentHolder) holder;
        itemHolder.bind(transaction);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_list_paid_transaction_debt, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PaymentHolder(context, itemView, listener);
    }


}
