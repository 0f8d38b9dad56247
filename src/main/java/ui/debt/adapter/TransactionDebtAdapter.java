/*
 * Lists Transaction entries in a RecyclerView as DebtDetailHolder rows from the transaction-debt
 * layout, each holder given the context and DebtItemListener. Ids and view types both equal the
 * position.
 */
package ui.debt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.debt.DebtDetailHolder;
import com.norrevik.fabi.holder.debt.DebtItemListener;

import debt.Transaction;

import java.util.ArrayList;

public class TransactionDebtAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Transaction> transactions;
    private DebtItemListener listener;

    public TransactionDebtAdapter(Context context, ArrayList<Transaction> transactions, DebtItemListener listener) {
        this.context = context;
        this.transactions = transactions;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        // Reads the live list, so the row count follows the caller's changes once the adapter is
        // notified.
        return transactions.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Since holders are pooled by view type, a holder created for one position is only
        // recycled into that same position.
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // get throws IndexOutOfBoundsException when the position is not below the list size.
        Transaction transaction = transactions.get(position);
        DebtDetailHolder debtNumberHolder = (DebtDetailHolder) holder;
        debtNumberHolder.bind(transaction);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent the root's XML layout parameters are dropped, so width and height are
        // set explicitly.
        View itemView = inflater.inflate(R.layout.adapter_transaction_debt, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DebtDetailHolder(context, itemView, listener);
    }


}
