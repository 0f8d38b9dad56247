/*
 * Shows one PromotionSummary in a shift report row built from the categories layout. inflate
 * creates the row and finds its three text views. bind, which needs inflate to have run first,
 * writes the display name, the total count and the total amount.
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

import app.report2.PromotionSummary;

public class GroupReportHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView billNumberView;
	private TextView revenueView;

	private PromotionSummary item;
	private double value;
	private TextView extraView;

	public GroupReportHolder(Context context, double value) {
		super(context);
		this.value = value;
	}

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_categories_shift_report, null);
		nameView = view.findViewById(R.id.name);
		billNumberView = view.findViewById(R.id.bill_number);
		revenueView = view.findViewById(R.id.revenue);
		setView(view);
		view.setTag(this);
    }

    public void bind(Object data) {
    	item = (PromotionSummary) data;
		nameView.setText(item.getDisplayName());

		// The total count is formatted as a plain amount without currency, unlike the total amount
		// on the next line.
		billNumberView.setText(CurrencyFormat.formatPlainAmount(item.getTotalCount()));
		revenueView.setText(CurrencyFormat.formatWithCurrency(item.getTotalAmount()));
    }
}
