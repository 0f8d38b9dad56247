/*
 * Shows one PaymentMethodReport in a RecyclerView report row. The constructor looks up the name,
 * quantity, price and colour views. bind writes the method name, a line made of the transaction
 * label, a colon and the bill count, and the total amount with currency, then tints the colour
 * swatch.
 */
package app.holder.report;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import com.norrevik.fabi.model.reportv2.PaymentMethodReport;

public class TransactionHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private PaymentMethodListener listener;
    private TextView nameView;
    private TextView quantityView;
    private TextView priceView;
    private ImageView colorView;

    private PaymentMethodReport item;

    public TransactionHolder(Context context, View itemView, PaymentMethodListener categoryListener) {
        super(context, itemView);
        this.listener = categoryListener;
        View view = getView();
        nameView = view.findViewById(R.id.item);
        quantityView = view.findViewById(R.id.quantity);
        priceView = view.findViewById(R.id.price);
        colorView = view.findViewById(R.id.color);
    }

    public void bind(Object obj) {
        item = (PaymentMethodReport) obj;

        this.nameView.setText(item.getPaymentMethodName());
        // A fresh builder on each bind keeps the label and count from earlier binds from piling
        // up.
        StringBuilder builder = new StringBuilder();
        PosHelper.appendLabel(R.string.transaction, ": ", builder);
        this.quantityView.setText(builder.append(CurrencyFormat.formatPlainAmount(item.getTotalBill())).toString());
        this.priceView.setText(CurrencyFormat.formatWithCurrency(item.getTotalAmount()));
        // Without a colour the swatch keeps its previous background; with one, the string must be
        // parseable by Color.parseColor or it throws.
        if (item.getColor() != null) {
            colorView.setBackgroundColor(Color.parseColor(item.getColor()));
        }
    }

}
