/*
 * Lists DebtSummary entries in a RecyclerView, one DebtCountHolder per row from the
 * debt-management layout, each given the constructor's context and DebtCountListener. Positions
 * index straight into the list, which is held by reference.
 */
package ui.debt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.debt.DebtCountHolder;
import com.norrevik.fabi.holder.debt.DebtCountListener;
import com.norrevik.fabi.model.sale.Sale;

import debt.DebtSummary;

import java.util.ArrayList;

public class DebtManagementAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DebtSummary> debts;
    private DebtCountListener listener;
    private Sale sale;

    public DebtManagementAdapter(Context context, ArrayList<DebtSummary> debts, DebtCountListener listener) {
        this.context = context;
        this.debts = debts;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so no holders are created or bound.
        return debts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DebtSummary summary = debts.get(position);
        // The cast holds because onCreateViewHolder only makes DebtCountHolder; with the default
        // single view type a holder can be rebound at any position.
        DebtCountHolder debtCountHolder = (DebtCountHolder) holder;
        debtCountHolder.bind(summary);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is passed to inflate, so the root's XML layout parameters are not applied and
        // are replaced by full width and content height.
        View itemView = inflater.inflate(R.layout.adapter_debt_management, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DebtCountHolder(context, itemView, listener);
    }


}
