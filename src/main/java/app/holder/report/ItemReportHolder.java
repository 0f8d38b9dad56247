/*
 * Shows one ItemSales line in a shift report row. inflate builds the row and keeps its name,
 * quantity and revenue views. bind, which is valid only after inflate, fills them with the item
 * name, its quantity and its revenue with currency.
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

import app.report2.ItemSales;

public class ItemReportHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView quantityView;
	private TextView revenueView;

	private ItemSales item;

	public ItemReportHolder(Context context) {
		super(context);
	}

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_item_shift_report, null);
		nameView = view.findViewById(R.id.name);
		// The quantity is written into the view whose id is bill_number.
		quantityView = view.findViewById(R.id.bill_number);
		revenueView = view.findViewById(R.id.revenue);
		setView(view);
		view.setTag(this);
    }

    public void bind(Object data) {
    	item = (ItemSales) data;
		nameView.setText(item.getItemName());
		quantityView.setText(CurrencyFormat.formatPlainValue(item.getQuantity()));
		revenueView.setText(CurrencyFormat.formatWithCurrency(item.getRevenue()));
    }
}
