package tableview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.table.DiningTable;

import app.source.ClickDispatcher;

/**
 * One table in the table management list: its name and description, dimmed when inactive. A tap
 * goes to the AreaSelectListener.
 */
public class TableAreaViewHolder extends RecyclerItemHolder {

    private final AreaSelectListener listener;
    private final TextView nameView;
    private final TextView descriptionView;
    private DiningTable table;

    public TableAreaViewHolder(Context context, View view, AreaSelectListener listener) {
        super(context, view);
        this.listener = listener;
        nameView = view.findViewById(R.id.name);
        descriptionView = view.findViewById(R.id.description);
        view.setOnClickListener(new ClickDispatcher(this, 5));
    }

    public static void onItemClick(TableAreaViewHolder holder) {
        if (holder.table != null && holder.listener != null) {
            holder.listener.onTableSelected(holder.table);
        }
    }

    public final void bind(DiningTable table) {
        this.table = table;
        nameView.setText(table.getTableName());
        descriptionView.setText(table.getDescription());
        getView().setAlpha(table.getActive() == 1 ? 1f : 0.5f);
    }
}
