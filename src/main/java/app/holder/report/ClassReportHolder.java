/*
 * Shows one item class's sales in a shift report row. inflate must run first to build the row and
 * find its name, count and revenue views. bind then fills them from an ItemClassSales: the class
 * name, the quantity sold in the bill-number slot, and the net revenue with currency.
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

import report.ItemClassSales;

public class ClassReportHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView billNumberView;
	private TextView revenueView;

	private ItemClassSales item;
	private double value;
	private TextView extraView;

	public ClassReportHolder(Context context, double value) {
		super(context);
		this.value = value;
	}

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_item_class_shift_report, null);
		nameView = view.findViewById(R.id.name);
		billNumberView = view.findViewById(R.id.bill_number);
		revenueView = view.findViewById(R.id.revenue);
		setView(view);
		// The tag lets code that holds only the row view recover this holder.
		view.setTag(this);
    }

    public void bind(Object data) {
    	item = (ItemClassSales) data;
		nameView.setText(item.getItemClassName());
		billNumberView.setText(CurrencyFormat.formatPlainAmount(item.getTotalQuantitySold()));
		revenueView.setText(CurrencyFormat.formatWithCurrency(item.getRevenueNet()));
    }
}
