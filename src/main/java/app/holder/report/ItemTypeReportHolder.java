/*
 * Shows one ItemTypeSales entry in a shift report row. inflate builds the row from the categories
 * layout and finds its views. bind, which needs inflate first, writes the type name, the total
 * count as a plain amount and the total amount with currency.
 */
package app.holder.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import app.report2.ItemTypeSales;

public class ItemTypeReportHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView billNumberView;
	private TextView revenueView;

	private ItemTypeSales item;
	private double value;
	private TextView extraView;

	public ItemTypeReportHolder(Context context, double value) {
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
    	item = (ItemTypeSales) data;
		// Sales with the type id ITEM_TYPE_OTHER show the fixed string resource orther instead of
		// their stored name; every other id shows getItemTypeName as it is.
		if ("ITEM_TYPE_OTHER".equals(item.getItemTypeId())){
			PosHelper.setText(nameView, R.string.orther);
		}else{
			nameView.setText(item.getItemTypeName());
		}

		billNumberView.setText(CurrencyFormat.formatPlainAmount(item.getTotalCount()));
		revenueView.setText(CurrencyFormat.formatWithCurrency(item.getTotalAmount()));
    }
}
