package tableview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.model.table.DiningTable;

/**
 * One table on the floor plan. The view carries this holder as its tag, so the plan can find the
 * table behind a touched view.
 */
public class TableViewHolder2 {

    private final View itemView;
    private final TextView nameView;
    private final TableChangeListener listener;
    private final Activity activity;
    private DiningTable table;

    private TableViewHolder2(Activity activity, View itemView, TableChangeListener listener) {
        this.activity = activity;
        this.itemView = itemView;
        this.listener = listener;
        nameView = itemView.findViewById(R.id.table_name);
        itemView.setTag(this);
        itemView.setOnClickListener(v -> onItemClick(this));
        itemView.setOnLongClickListener(new LongClickDispatcher(this, 14));
    }

    public static TableViewHolder2 create(Activity activity, LayoutInflater inflater, TableChangeListener listener) {
        return new TableViewHolder2(activity, inflater.inflate(R.layout.adapter_table_item, null), listener);
    }

    public static void onItemClick(TableViewHolder2 holder) {
        if (holder.table != null && holder.listener != null) {
            holder.listener.onTableClick(holder.table);
        }
    }

    public static void onLongClick(TableViewHolder2 holder) {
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
        itemView.setBackgroundColor(activity.getResources().getColor(busy ? R.color.blue_one : R.color.white));
        if (nameView != null) {
            nameView.setTextColor(activity.getResources().getColor(busy ? R.color.white : R.color.text_36));
        }
    }

    public final View getItemView() {
        return itemView;
    }

    public final DiningTable getTable() {
        return table;
    }
}
