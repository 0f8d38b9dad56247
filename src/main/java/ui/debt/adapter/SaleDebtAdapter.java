/*
 * Lists Transaction entries in a RecyclerView as DebtSelectHolder rows from the sale-debt layout,
 * each holder given the context and DebtPaidListener. The list is kept by reference, with one view
 * type per position.
 */
package ui.debt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.debt.DebtPaidListener;
import com.norrevik.fabi.holder.debt.DebtSelectHolder;

import debt.Transaction;

import java.util.ArrayList;

public class SaleDebtAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Transaction> transactions;
    private DebtPaidListener listener;

    public SaleDebtAdapter(Context context, ArrayList<Transaction> transactions, DebtPaidListener listener) {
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
        // Holders are pooled by view type, so with the type equal to the position a holder made
        // for one position is only reused for that same position.
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Transaction transaction = transactions.get(position);
        // The cast holds because onCreateViewHolder returns DebtSelectHolder whatever the
        // viewType.
        DebtSelectHolder debtPaidHolder = (DebtSelectHolder) holder;
        debtPaidHolder.bind(transaction);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating without a parent ignores the root's XML layout parameters, which is why they
        // are set on the next line.
        View itemView = inflater.inflate(R.layout.adapter_list_sale_debt, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DebtSelectHolder(context, itemView, listener);
    }


}
