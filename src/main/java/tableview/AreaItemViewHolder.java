package tableview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.table.Floor;

import app.source.ClickDispatcher;
import app.ui.adapter.AreaItemAdapter;

/**
 * One area in an area picker: its name, shown selected when it is the adapter's selected area. A
 * tap goes to the AreaItemListener.
 */
public class AreaItemViewHolder extends RecyclerItemHolder {

    private final AreaItemAdapter adapter;
    private final AreaItemListener listener;
    private final TextView nameView;
    private Floor area;

    public AreaItemViewHolder(Context context, View view, AreaItemAdapter adapter, AreaItemListener listener) {
        super(context, view);
        this.adapter = adapter;
        this.listener = listener;
        nameView = view.findViewById(R.id.name);
        view.setOnClickListener(new ClickDispatcher(this, 3));
    }

    public static void onItemClick(AreaItemViewHolder holder) {
        if (holder.area != null && holder.listener != null) {
            holder.listener.onAreaSelected(holder.area);
        }
    }

    public final void bind(Floor area) {
        this.area = area;
        nameView.setText(area.getAreaName());
        getView().setSelected(adapter.selectedArea != null && area.getId() != null
                && area.getId().equals(adapter.selectedArea.getId()));
    }
}
