package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
public class ListItemAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<PromotionGroup> items;
    private final ListCallback listener;
    private final LayoutInflater inflater;

    public ListItemAdapter(Context context, ArrayList<PromotionGroup> items, ListCallback listener) {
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
        PromotionGroup item = items.get(position);
        if (item.getColor() != null) {
            row.colorView.setBackgroundColor(Color.parseColor(item.getColor()));
        }
        row.nameView.setText(item.getPromotionName());
        row.quantityView.setText("x" + CurrencyFormat.formatPlainAmount(item.getTotalBill()));
        row.priceView.setText(CurrencyFormat.formatWithCurrency(item.getRevenueNet()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_report_item, parent, false);
        return new ReportRowHolder(context, v);
    }
}
