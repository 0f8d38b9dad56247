package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.holder.report.TransactionHolder;
import app.holder.report.PaymentMethodListener;
import com.norrevik.fabi.model.reportv2.PaymentMethodReport;

/**
 * Lists the payment method totals of the report through TransactionHolder.
 */
public class PaymentReportAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<PaymentMethodReport> items;
    private final PaymentMethodListener listener;
    private final LayoutInflater inflater;

    public PaymentReportAdapter(Context context, ArrayList<PaymentMethodReport> items, PaymentMethodListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TransactionHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_report_item, parent, false);
        return new TransactionHolder(context, v, listener);
    }
}
