/*
 * Lists debt entries of type Customer in a RecyclerView, binding each to a StoreDebtHolder built
 * from the debts row layout with the constructor's context and DebtListener. The list is kept by
 * reference, so callers must notify the adapter after changing it.
 */
package ui.debt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.debt.DebtListener;
import com.norrevik.fabi.holder.debt.StoreDebtHolder;
import com.norrevik.fabi.model.sale.Sale;

import debt.Customer;

import java.util.ArrayList;

public class DebtAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Customer> debts;
    private DebtListener listener;
    private Sale sale;

    public DebtAdapter(Context context, ArrayList<Customer> debts, DebtListener listener) {
        this.context = context;
        this.debts = debts;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        return debts.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Customer customer = debts.get(position);
        StoreDebtHolder storeDebtHolder = (StoreDebtHolder) holder;
        storeDebtHolder.bind(customer);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with no parent drops the layout root's XML layout parameters, so full width
        // and content height are set explicitly on the next line.
        View itemView = inflater.inflate(R.layout.adapter_debts, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new StoreDebtHolder(context, itemView, listener);
    }


}
