/*
 * Lists Transaction entries in a RecyclerView as DebtPaidHolder rows, each given the context and
 * OrderActionListener. The row layout is chosen each time a holder is created, taking the phone
 * variant when PosHelper.isPhoneLayout() returns true. Every position is its own view type, and
 * positions outside the list are not bound.
 */
package ui.debt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.debt.DebtPaidHolder;
import com.norrevik.fabi.holder.debt.OrderActionListener;

import debt.Transaction;

import java.util.ArrayList;

public class PaymentHistoryDebtAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Transaction> transactions;
    private OrderActionListener listener;

    public PaymentHistoryDebtAdapter(Context context, ArrayList<Transaction> transactions, OrderActionListener listener) {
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
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The range is 0 to size minus 1; an empty list makes the upper bound -1, so no bind
        // happens and the holder keeps whatever it showed.
        if (position >= 0 && position <= transactions.size() - 1) {
            Transaction transaction = transactions.get(position);
            DebtPaidHolder debtPaidHolder = (DebtPaidHolder) holder;
            debtPaidHolder.bind(transaction);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The phone variant of the row layout is used when y() reports true.
        View itemView = inflater.inflate(PosHelper.isPhoneLayout() ?
                R.layout.adapter_payment_history_debt_phone :
                R.layout.adapter_payment_history_debt, null);
        // The inflated root has no parent, so its XML layout parameters are dropped; full width
        // and content height are set here for either layout.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DebtPaidHolder(context, itemView, listener);
    }


}
