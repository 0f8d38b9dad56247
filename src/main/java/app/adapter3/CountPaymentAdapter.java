/*
 * Shows a list of PaymentEntry items as RecyclerView rows. onCreateViewHolder inflates one row
 * layout and builds a ClosePaymentHolder around it with the shared CountPaymentListener.
 * onBindViewHolder hands the entry at that position to the holder's bind. The caller's list is
 * stored, not copied, so edits to it appear after a notify call.
 */
package app.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.shift.ClosePaymentHolder;
import com.norrevik.fabi.holder.shift.CountPaymentListener;

import app.report2.PaymentEntry;

import java.util.ArrayList;

public class CountPaymentAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<PaymentEntry> items;
    private CountPaymentListener listener;

    public CountPaymentAdapter(Context context, ArrayList<PaymentEntry> items, CountPaymentListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id shifts when the list order or length changes.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClosePaymentHolder)holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.adapter_count_payment, null);
        // The row is inflated with no parent, which drops the layout's root params, so full width
        // and content height are set here explicitly.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ClosePaymentHolder(context, v, listener);
    }

}
