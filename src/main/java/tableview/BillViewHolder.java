package tableview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;

import app.source.ClickDispatcher;

/**
 * One bill in a bill list: its table name and total. A tap and a long press go to the
 * BillListener.
 */
public class BillViewHolder extends RecyclerItemHolder {

    private final BillListener listener;
    private final TextView nameView;
    private final TextView priceView;
    private Sale sale;

    public BillViewHolder(Context context, View view, BillListener listener) {
        super(context, view);
        this.listener = listener;
        nameView = view.findViewById(R.id.name);
        priceView = view.findViewById(R.id.price);
        view.setOnClickListener(new ClickDispatcher(this, 4));
        view.setOnLongClickListener(new LongClickDispatcher(this, 12));
    }

    public static void onLongClick(BillViewHolder holder) {
        if (holder.sale != null && holder.listener != null) {
            holder.listener.onBillLongClick(holder.sale);
        }
    }

    public static void onItemClick(BillViewHolder holder) {
        if (holder.sale != null && holder.listener != null) {
            holder.listener.onBillClick(holder.sale);
        }
    }

    public final void bind(Sale sale) {
        this.sale = sale;
        nameView.setText(sale.getTableNameOrEmpty());
        priceView.setText(CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));
    }
}
