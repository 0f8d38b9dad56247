/*
 * Shows one ItemReport in a RecyclerView report row. The constructor looks up the icon, name,
 * quantity and price views once. bind fills them with the item name, the quantity sold after an x
 * (for two sold, x followed by the formatted 2) and the net revenue with currency.
 */
package app.holder.report;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.reportv2.ItemReport;
import com.norrevik.fabi.util.CurrencyFormat;

public class ReportItemHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private ItemReportListener listener;
    private ImageView iconView;
    private TextView nameView;
    private TextView quantityView;
    private TextView priceView;

    private ItemReport item;

    public ReportItemHolder(Context context, View itemView, ItemReportListener categoryListener) {
        super(context, itemView);
        this.listener = categoryListener;
        View view = getView();
        iconView = view.findViewById(R.id.stt);
        nameView = view.findViewById(R.id.item);
        quantityView = view.findViewById(R.id.quantity);
        priceView = view.findViewById(R.id.price);
    }

    public void bind(Object obj) {
        item = (ItemReport) obj;

        // A null colour leaves the icon's background unchanged; a non-null colour must be a string
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (item.getColor() != null) {
            iconView.setBackgroundColor(Color.parseColor(item.getColor()));
        }
        this.nameView.setText(item.getItemName());
        this.quantityView.setText("x" + CurrencyFormat.formatPlainValue(item.getQuantitySold()));
        this.priceView.setText(CurrencyFormat.formatWithCurrency(item.getRevenueNet()));
    }

}
