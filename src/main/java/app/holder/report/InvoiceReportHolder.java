package app.holder.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import app.report2.Transaction;

/**
 * A row of the shift report for an edited or deleted bill: its short id, the action and the
 * amount.
 */
public class InvoiceReportHolder extends BaseViewHolder {

	private TextView billNumberView;
	private TextView nameView;
	private TextView revenueView;

	public InvoiceReportHolder(Context context) {
		super(context);
	}

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_item_shift_report, null);
		billNumberView = view.findViewById(R.id.bill_number);
		nameView = view.findViewById(R.id.name);
		revenueView = view.findViewById(R.id.revenue);
		setView(view);
		view.setTag(this);
    }

    public void bind(Object data) {
    	// data must be an app.report2.Transaction, or the cast throws.
		Transaction bill = (Transaction) data;
		billNumberView.setText("#" + bill.getShortTranId());
		nameView.setText(bill.getStatus());
		revenueView.setText(CurrencyFormat.formatWithCurrency(bill.getTotalAmount()));
    }
}
