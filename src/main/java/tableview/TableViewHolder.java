package tableview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.table.DiningTable;

import app.source.ClickDispatcher;

/**
 * One table in a table list: its name, coloured by whether it has open bills, highlighted when
 * selected. Taps go to the TableChangeListener.
 */
public class TableViewHolder extends RecyclerItemHolder {

    private final TableChangeListener listener;
    private final TextView nameView;
    private DiningTable table;

    public TableViewHolder(Context context, View view, TableChangeListener listener) {
        super(context, view);
        this.listener = listener;
        nameView = view.findViewById(R.id.table_name);
        view.setOnClickListener(new ClickDispatcher(this, 6));
        view.setOnLongClickListener(new LongClickDispatcher(this, 13));
    }

    public static void onItemClick(TableViewHolder holder) {
        if (holder.table != null && holder.listener != null) {
            holder.listener.onTableClick(holder.table);
        }
    }

    public static void onLongClick(TableViewHolder holder) {
        if (holder.table != null && holder.listener != null) {
            holder.listener.onTableLongClick(holder.table);
        }
    }

    public final void bind(DiningTable table) {
        this.table = table;
        if (nameView != null) {
            nameView.setText(table.getTableName());
        }
        boolean busy = table.isHaveOrder() || table.getTranIds() != null && !table.getTranIds().isEmpty();
        getView().setBackgroundColor(resources.getColor(busy ? R.color.blue_one : R.color.white));
        if (nameView != null) {
            nameView.setTextColor(resources.getColor(busy ? R.color.white : R.color.text_36));
        }
    }

    public final void setSelected(boolean selected) {
        getView().setSelected(selected);
        getView().setAlpha(selected ? 0.8f : 1f);
    }

    public final DiningTable getTable() {
        return table;
    }
}
