package app.adapter2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.holder.report.TransactionHolder;
import app.holder.report.PaymentMethodListener;
import com.norrevik.fabi.model.reportv2.PaymentMethodReport;

/**
 * Lists the payment method totals of the report through TransactionHolder.
 */
public class PaymentReportAdapter extends BaseListAdapter<PaymentMethodReport, PaymentMethodListener> {

    public PaymentReportAdapter(Context context, ArrayList<PaymentMethodReport> items, PaymentMethodListener listener) {
        super(context, items, listener, R.layout.adapter_report_item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TransactionHolder) holder).bind(items.get(position));
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new TransactionHolder(context, v, listener);
    }
}
