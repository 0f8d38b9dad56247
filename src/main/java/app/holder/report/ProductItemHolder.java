/*
 * Shows one CategoryGroup in a RecyclerView report row. The constructor finds the icon, name,
 * quantity and price views in the given item view. bind fills them with the class name, the
 * quantity sold prefixed by x and the net revenue with currency, and tints the icon with the
 * group's colour.
 */
package app.holder.report;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import report.CategoryGroup;

public class ProductItemHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private CategoryGroupListener listener;
    private ImageView iconView;
    private TextView nameView;
    private TextView quantityView;
    private TextView priceView;

    private CategoryGroup item;

    public ProductItemHolder(Context context, View itemView, CategoryGroupListener categoryListener) {
        super(context, itemView);
        this.listener = categoryListener;
        View view = getView();
        iconView = view.findViewById(R.id.stt);
        nameView = view.findViewById(R.id.item);
        quantityView = view.findViewById(R.id.quantity);
        priceView = view.findViewById(R.id.price);
    }

    public void bind(Object obj) {
        item = (CategoryGroup) obj;

        // A null colour leaves the icon's background as it was; a non-null colour must be a string
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (item.getColor() != null) {
            iconView.setBackgroundColor(Color.parseColor(item.getColor()));
        }
        this.nameView.setText(item.getItemClassName());
        this.quantityView.setText("x" + CurrencyFormat.formatPlainAmount(item.getTotalQuantitySold()));
        this.priceView.setText(CurrencyFormat.formatWithCurrency(item.getRevenueNet()));
    }

}
