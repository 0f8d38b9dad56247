/*
 * Row holder that shows a UnitInfo's name and reports clicks on the whole row to an
 * ItemClickListener, passing whichever unit bind last stored.
 */
package app.ui.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.source.ClickDispatcher;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.other.UnitInfo;

public class ItemHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private UnitInfo item;
    private ItemClickListener listener;

    private TextView nameView;

    public ItemHolder(Context context, View itemView, ItemClickListener listener) {
        super(context, itemView);

        this.listener = listener;

        nameView = getView().findViewById(R.id.name);

        getView().setOnClickListener(new ClickDispatcher(this, 8));
    }

    /**
     * Forwards the unit that is currently bound; before the first bind this passes null.
     */
    public static void notifyClick(ItemHolder holder) {
        holder.listener.onItemSelected(holder.item);
    }

    @Override
    public final void bind(Object data) {
        // Data must be a UnitInfo, otherwise the cast throws ClassCastException.
        this.item = (UnitInfo) data;
        nameView.setText(this.item.getUnitName());
    }
}
