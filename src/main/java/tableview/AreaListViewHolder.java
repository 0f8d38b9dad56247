package tableview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.table.Floor;

import app.source.ClickDispatcher;

/**
 * One area in the area management list: its name and description, dimmed when inactive. A tap
 * goes to the AreaListListener.
 */
public class AreaListViewHolder extends RecyclerItemHolder {

    private final AreaListListener listener;
    private final TextView nameView;
    private final TextView descriptionView;
    private Floor area;

    public AreaListViewHolder(Context context, View view, AreaListListener listener) {
        super(context, view);
        this.listener = listener;
        nameView = view.findViewById(R.id.name);
        descriptionView = view.findViewById(R.id.description);
        view.setOnClickListener(new ClickDispatcher(this, 2));
    }

    public static void onItemClick(AreaListViewHolder holder) {
        if (holder.area != null && holder.listener != null) {
            holder.listener.onAreaClick(holder.area);
        }
    }

    public final void bind(Floor area) {
        this.area = area;
        nameView.setText(area.getAreaName());
        descriptionView.setText(area.getDescription());
        getView().setAlpha(area.getActive() == 1 ? 1f : 0.5f);
    }
}
