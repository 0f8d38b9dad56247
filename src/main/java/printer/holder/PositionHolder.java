/*
 * Shows the name of one PrinterPosition and, on tap, opens the create dialog of
 * PositionPrinterManageFragment for that entry. The holder keeps the last bound entry so the
 * static click handler can pass it on.
 */
package printer.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;
import com.norrevik.fabi.fragment.printer.positon.PositionPrinterManageFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;

import app.config2.PrinterPosition;

import app.source.ClickDispatcher;

public class PositionHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;


    private PositionListener listener;
    private TextView nameText;
    private PrinterPosition category;


    public PositionHolder(Context context, View itemView, PositionListener listener) {
        super(context, itemView);
        this.listener = listener;
        this.nameText = (TextView) getView().findViewById(R.id.name);

        // The whole row is the tap target.
        getView().setOnClickListener(new ClickDispatcher(this, 26));
    }

    /**
     * Requires the listener to be an OrderActionDispatcher whose target is a
     * PositionPrinterManageFragment, otherwise a cast throws; before any bind the dialog receives
     * null.
     */
    public static void onItemClick(PositionHolder holder) {
        PositionListener listener = holder.listener;
        PrinterPosition category = holder.category;
        ((PositionPrinterManageFragment) ((OrderActionDispatcher) listener).target).showCreateDialog(category);

    }

    public final void bind(Object entry) {
        PrinterPosition categoryItem = (PrinterPosition) entry;
        this.category = categoryItem;
        String label = categoryItem.getPrinterPositionName();
        this.nameText.setText(label);

    }

}
