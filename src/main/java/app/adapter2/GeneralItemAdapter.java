package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
public class GeneralItemAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<ItemTypeSummary> items;
    private final ReportMarker listener;
    private final LayoutInflater inflater;

    public GeneralItemAdapter(Context context, ArrayList<ItemTypeSummary> items, ReportMarker listener) {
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
        ItemTypeSummary item = items.get(position);
        if (item.getColor() != null) {
            row.colorView.setBackgroundColor(Color.parseColor(item.getColor()));
        }
        row.nameView.setText(item.getItemTypeName());
        row.quantityView.setText("x" + CurrencyFormat.formatPlainAmount(item.getTotalQuantitySold()));
        row.priceView.setText(CurrencyFormat.formatWithCurrency(item.getRevenueNet()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_report_item, parent, false);
        return new ReportRowHolder(context, v);
    }
}
