package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;

import java.util.ArrayList;

import app.holder.report.ReportItemHolder;
import app.holder.report.ItemReportListener;
import com.norrevik.fabi.model.reportv2.ItemReport;

/**
 * Lists the best selling items of the report through ReportItemHolder.
 */
public class GeneralReportAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<ItemReport> items;
    private final ItemReportListener listener;
    private final LayoutInflater inflater;

    public GeneralReportAdapter(Context context, ArrayList<ItemReport> items, ItemReportListener listener) {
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
        ((ReportItemHolder) holder).bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_report_item, parent, false);
        return new ReportItemHolder(context, v, listener);
    }
}
