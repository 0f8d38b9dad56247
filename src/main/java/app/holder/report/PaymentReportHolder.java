/*
 * Shows one payment method's sales in a shift report row. inflate builds the row and finds its
 * views, and bind, which needs inflate first, fills them from a PaymentMethodSales.
 */
package app.holder.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import app.report2.PaymentMethodSales;

public class PaymentReportHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView countView;
	private View lineView;

	private PaymentMethodSales payment;

	public PaymentReportHolder(Context context) {
		super(context);
	}

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_payment_shift_report, null);
		nameView = view.findViewById(R.id.name);
		countView = view.findViewById(R.id.count);
		lineView = view.findViewById(R.id.line);
		setView(view);
		view.setTag(this);
    }

    public void bind(Object data) {
    	
    	payment = (PaymentMethodSales) data;
		// The name carries the count in brackets; for example, a method named Card used 3 times
		// reads Card followed by (3), with the count formatted as a plain amount. The money total
		// goes into the count view.
		nameView.setText(payment.getPaymentMethodName() + " (" + CurrencyFormat.formatPlainAmount(payment.getTotalCount()) + ")");
		countView.setText(CurrencyFormat.formatWithCurrency(payment.getTotalAmount()));
    }
}
