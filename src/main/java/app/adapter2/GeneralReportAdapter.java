package app.adapter2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.holder.report.ReportItemHolder;
import app.holder.report.ItemReportListener;
import com.norrevik.fabi.model.reportv2.ItemReport;

/**
 * Lists the best selling items of the report through ReportItemHolder.
 */
public class GeneralReportAdapter extends BaseListAdapter<ItemReport, ItemReportListener> {

    public GeneralReportAdapter(Context context, ArrayList<ItemReport> items, ItemReportListener listener) {
        super(context, items, listener, R.layout.adapter_report_item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReportItemHolder) holder).bind(items.get(position));
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new ReportItemHolder(context, v, listener);
    }
}
