/*
 * Shows one PaymentMethodSummary in a shift report row. inflate builds the row and finds its
 * views. bind, which needs inflate first, writes the method name with its count in brackets and
 * puts the total amount with currency in the count view.
 */
package app.holder.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import app.report2.PaymentMethodSummary;
import text.TextJoiner;

public class PaymentSummaryHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView countView;
	private View lineView;

	private PaymentMethodSummary payment;

	public PaymentSummaryHolder(Context context) {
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
    	payment = (PaymentMethodSummary) data;
    	String paymentName = payment.getPaymentMethodName() + " (" + CurrencyFormat.formatPlainAmount(payment.getTotalCount()) + ")";
		// A second line is added only when the summary has a non-empty currency; it shows the
		// tendered total formatted with that currency code.
		if (payment.getCurrency() != null && !payment.getCurrency().isEmpty()){

			double tenderAmount = payment.getTotalTenderAmount();
			String currencyString = CurrencyFormat.formatWithCurrencyCode(payment.getCurrency(), tenderAmount);
			// Change is appended only when it is positive, after a middle-dot separator, as the
			// tien_thua label followed by the change amount. Unlike the tender, the change uses
			// the default currency formatting, not the summary's code.
			if(payment.getTotalChangeAmount() > 0){
				StringBuilder sb = TextJoiner.join(currencyString, " \u00b7 ");
				sb.append(App.getInstance().getStringRes(R.string.tien_thua)).append(" ");
				sb.append(CurrencyFormat.formatWithCurrency(payment.getTotalChangeAmount()));
				currencyString = sb.toString();
			}

			paymentName = TextJoiner.concat(paymentName, "\n", currencyString);
		}
		nameView.setText(paymentName);

		countView.setText(CurrencyFormat.formatWithCurrency(payment.getTotalAmount()));
    }
}
