package app.adapter2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.report.ReportTopSourceCallback;
import com.norrevik.fabi.fragment.report.ReportTopSourceFragment;
import com.norrevik.fabi.model.reportv2.SourceReport;

import java.util.ArrayList;

import app.holder.report.ReportRowHolder;
import callback.ReportSourceCallback;

/**
 * Lists the sale sources of the report: colour, name, bill count and net revenue. A tapped row
 * opens the sales of that source; the listener must be a ReportTopSourceCallback.
 */
public class V2ReportAdapter extends BaseListAdapter<SourceReport, ReportSourceCallback> {

    public V2ReportAdapter(Context context, ArrayList<SourceReport> items, ReportSourceCallback listener) {
        super(context, items, listener, R.layout.adapter_report_item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SourceReport item = items.get(position);
        ReportRowHolder row = bindRow(holder, item.getColor(), item.getSourceNameOrId(), "x" + item.getTotalBill(), item.getRevenueNet());
        row.getView().setOnClickListener(v -> ReportTopSourceFragment.onSourceClicked(((ReportTopSourceCallback) listener).fragment, item));
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new ReportRowHolder(context, v);
    }
}
