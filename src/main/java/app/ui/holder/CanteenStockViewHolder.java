/*
 * Shows one canteen stock report row: a name plus a pre and a now set of count, completed and
 * stock figures. The text views are looked up once in the constructor. bind fills them from the
 * report it is given and keeps that report in a field.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.canteen.CanteenStockReport;
import com.norrevik.fabi.util.CurrencyFormat;

public class CanteenStockViewHolder extends RecyclerItemHolder {

    public static final int DEFAULT_VIEW_TYPE = 0;

    private TextView nameView;
    private TextView preCountView;
    private TextView preCompletedView;
    private TextView preStockView;
    private TextView nowCountView;
    private TextView nowCompleteView;
    private TextView nowStockView;
    private CanteenStockReport stock;

    public CanteenStockViewHolder(Context context, View view) {
        super(context, view);
        // Views are found under the root returned by the base class's getView.
        View v = getView();
        nameView = v.findViewById(R.id.name);
        preCountView = v.findViewById(R.id.pre_count);
        preCompletedView = v.findViewById(R.id.pre_completed);
        preStockView = v.findViewById(R.id.pre_stock);
        nowCountView = v.findViewById(R.id.now_count);
        nowCompleteView = v.findViewById(R.id.now_complete);
        nowStockView = v.findViewById(R.id.now_stock);
    }

    @Override
    public final void bind(Object object) {
        // Any object other than a CanteenStockReport throws ClassCastException here.
        stock = (CanteenStockReport) object;

        nameView.setText(stock.getName());

        // Each of the six figures is formatted by CurrencyFormat.formatPlainAmount, the pre values
        // first, then the now values.
        preCountView.setText(CurrencyFormat.formatPlainAmount(stock.getPreCount()));
        preCompletedView.setText(CurrencyFormat.formatPlainAmount(stock.getPreCompleted()));
        preStockView.setText(CurrencyFormat.formatPlainAmount(stock.getPreStock()));

        nowCountView.setText(CurrencyFormat.formatPlainAmount(stock.getNowCount()));
        nowCompleteView.setText(CurrencyFormat.formatPlainAmount(stock.getNowCompleted()));
        nowStockView.setText(CurrencyFormat.formatPlainAmount(stock.getNowStock()));
    }
}
