/*
 * Shows a list of customers in a RecyclerView, one StoreHolder per row inflated from the
 * customer-in-debt layout. The list is held by reference, so changes to it need the matching
 * notify call. The listener set through setListener is handed to each holder as it is created, and
 * each bind passes the customer at that position to its holder.
 */
package ui.debt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.debt.DebtStoreListener;
import com.norrevik.fabi.holder.debt.StoreHolder;
import com.norrevik.fabi.model.store.Customer;

import java.util.ArrayList;

public class CustomerInDebtAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ItemRecyleAdapter";
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<Customer> customers;
    private DebtStoreListener listener;

    public CustomerInDebtAdapter(Activity activity, ArrayList<Customer> customers) {
        this.activity = activity;
        this.customers = customers;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only holders created after this call receive the listener; rows already created keep the one
     * they were built with, possibly null.
     */
    public void setListener(DebtStoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position and
        // every distinct position inflates a new row.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Customer customer = customers.get(position);
        StoreHolder storeHolder = (StoreHolder) holder;
        storeHolder.bind(customer);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_customer_in_debt, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new StoreHolder(activity, itemView, listener);
    }


}
