/*
 * Shows one unpaid SaleItem in a list row. inflate must run before bind, creating the row and
 * finding its two text views. bind writes the item name followed by its quantity in brackets and
 * puts the amount with currency in the quantity view.
 */
package app.holder.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.model.sale.SaleItem;
import com.norrevik.fabi.util.CurrencyFormat;

public class UnpaidItemHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView quantityView;

	private SaleItem item;

	public UnpaidItemHolder(Context context) {
		super(context);
	}

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_list_unpaid_items, null);
		nameView = view.findViewById(R.id.name);
		quantityView = view.findViewById(R.id.quantity);
		setView(view);
		view.setTag(this);
    }

    public void bind(Object data) {
    	item = (SaleItem) data;

    	String name = item.getItemName() + " (" + CurrencyFormat.formatPlainAmount(item.getQuantity()) + ")";
		nameView.setText(name);
		quantityView.setText(CurrencyFormat.formatWithCurrency(item.getAmount()));
    }
}
