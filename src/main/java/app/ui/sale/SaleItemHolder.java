package app.ui.sale;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import bill.BillRecord;
import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;

/**
 * Shows one BillRecord as a row with its name and its sale's currency-formatted total, and passes
 * taps and long presses on the row to an ItemListener. The constructor looks up both text views
 * and attaches click handlers once. bind() then fills the row and remembers the record, and the
 * static notify methods hand that remembered record to the listener.
 */
public class SaleItemHolder extends RecyclerItemHolder {

    /**
     * Constant view type an adapter can use to pick this holder.
     */
    public static final int VIEW_TYPE = 0;

    private TextView nameView, amountView;
    /**
     * The record from the most recent bind(). It is null until bind() runs.
     */
    private BillRecord item;
    private ItemListener listener;

    public SaleItemHolder(Context context, View view, ItemListener listener) {
        super(context, view);
        this.listener = listener;

        View parent = getView();
        nameView = parent.findViewById(R.id.name);
        amountView = parent.findViewById(R.id.amount);
        // Registered once per holder rather than on each bind, so rebinding only swaps the item
        // field that the notify methods read.
        getView().setOnClickListener(new ActionClickListener(this, 29));
        getView().setOnLongClickListener(new LongClickDispatcher(this, 11));
    }

    @Override
    public final void bind(Object data) {
        // The cast throws ClassCastException for anything that is not a BillRecord. The record is
        // kept so later click notifications report this row.
        item = (BillRecord) data;
        // getSale() must return a sale, otherwise reading the total throws a NullPointerException.
        Sale sale = item.getSale();
        nameView.setText(item.getName());
        amountView.setText(CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));
    }

    // Forward click and long click events of the item view to the listener
    public static void notifyClick(SaleItemHolder holder) {
        // If no bind() has happened yet, the listener receives null. A null listener passed to the
        // constructor makes this throw.
        holder.listener.onItemClick(holder.item);
    }

    public static void notifyLongClick(SaleItemHolder holder) {
        // Same as notifyClick, but routed to onItemLongClick with the last bound record.
        holder.listener.onItemLongClick(holder.item);
    }
}
