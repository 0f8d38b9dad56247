package app.adapter2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.dialog.ListCallback;
import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

import app.holder.report.ReportRowHolder;
import report.PromotionGroup;

/**
 * Lists the promotions of the report: colour, name, bill count and net revenue.
 */
public class ListItemAdapter extends BaseListAdapter<PromotionGroup, ListCallback> {

    public ListItemAdapter(Context context, ArrayList<PromotionGroup> items, ListCallback listener) {
        super(context, items, listener, R.layout.adapter_report_item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromotionGroup item = items.get(position);
        bindRow(holder, item.getColor(), item.getPromotionName(),
                "x" + CurrencyFormat.formatPlainAmount(item.getTotalBill()), item.getRevenueNet());
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View v) {
        return new ReportRowHolder(context, v);
    }
}
