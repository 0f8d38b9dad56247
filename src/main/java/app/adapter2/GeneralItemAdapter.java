package app.adapter2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

import app.holder.report.ReportRowHolder;
import app.report.ItemTypeSummary;
import report.ReportMarker;

/**
 * Lists the best selling item types of the report: colour, name and quantity sold.
 */
public class GeneralItemAdapter extends BaseListAdapter<ItemTypeSummary, ReportMarker> {

    public GeneralItemAdapter(Context context, ArrayList<ItemTypeSummary> items, ReportMarker listener) {
        super(context, items, listener, R.layout.adapter_report_item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemTypeSummary item = items.get(position);
        bindRow(holder, item.getColor(), item.getItemTypeName(),
                "x" + CurrencyFormat.formatPlainAmount(item.getTotalQuantitySold()), item.getRevenueNet());
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new ReportRowHolder(context, v);
    }
}
