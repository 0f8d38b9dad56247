package app.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.CurrencyFormat;

import java.util.ArrayList;

import app.holder.report.ReportRowHolder;

/**
 * Shared body of the report list adapters: the rows, their listener and one row layout. A
 * subclass makes its holder for an inflated row and binds it.
 */
public abstract class BaseListAdapter<T, L> extends RecyclerView.Adapter {
    protected final Context context;
    protected final ArrayList<T> items;
    protected final L listener;
    protected final LayoutInflater inflater;
    private final int layout;

    protected BaseListAdapter(Context context, ArrayList<T> items, L listener, int layout) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.layout = layout;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract RecyclerView.ViewHolder createHolder(View v);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(inflater.inflate(layout, parent, false));
    }

    /** Fills a plain report row: colour (when set), name, count and net revenue. */
    static ReportRowHolder bindRow(RecyclerView.ViewHolder holder, String color, String name, String quantity, double revenue) {
        ReportRowHolder row = (ReportRowHolder) holder;
        if (color != null) {
            row.colorView.setBackgroundColor(Color.parseColor(color));
        }
        row.nameView.setText(name);
        row.quantityView.setText(quantity);
        row.priceView.setText(CurrencyFormat.formatWithCurrency(revenue));
        return row;
    }
}
