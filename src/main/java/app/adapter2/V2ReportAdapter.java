package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.report.ReportTopSourceCallback;
import com.norrevik.fabi.fragment.report.ReportTopSourceFragment;
import com.norrevik.fabi.model.reportv2.SourceReport;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

import app.holder.report.ReportRowHolder;
import callback.ReportSourceCallback;

/**
 * Lists the sale sources of the report: colour, name, bill count and net revenue. A tapped row
 * opens the sales of that source; the listener must be a ReportTopSourceCallback.
 */
public class V2ReportAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<SourceReport> items;
    private final ReportSourceCallback listener;
    private final LayoutInflater inflater;

    public V2ReportAdapter(Context context, ArrayList<SourceReport> items, ReportSourceCallback listener) {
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
        ReportRowHolder row = (ReportRowHolder) holder;
        SourceReport item = items.get(position);
        if (item.getColor() != null) {
            row.colorView.setBackgroundColor(Color.parseColor(item.getColor()));
        }
        row.nameView.setText(item.getSourceNameOrId());
        row.quantityView.setText("x" + item.getTotalBill());
        row.priceView.setText(CurrencyFormat.formatWithCurrency(item.getRevenueNet()));
        row.getView().setOnClickListener(v -> ReportTopSourceFragment.onSourceClicked(((ReportTopSourceCallback) listener).fragment, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_report_item, parent, false);
        return new ReportRowHolder(context, v);
    }
}
