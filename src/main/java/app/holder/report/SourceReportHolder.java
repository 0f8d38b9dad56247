package app.holder.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import app.report2.SourceSummary;

/**
 * A row of the shift report for a sale source: its name with the bill count, and its revenue.
 */
public class SourceReportHolder extends BaseViewHolder {

	private TextView nameView;
	private TextView revenueView;

	public SourceReportHolder(Context context) {
		super(context);
	}

    public final void inflate(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.adapter_source_shift_report, null);
		nameView = view.findViewById(R.id.name);
		revenueView = view.findViewById(R.id.revenue);
		setView(view);
		view.setTag(this);
    }

    public void bind(Object data) {
    	// data must be a SourceSummary, or the cast throws.
		SourceSummary source = (SourceSummary) data;
		nameView.setText(source.getDisplayName() + " (" + CurrencyFormat.formatPlainAmount(source.getTotalCount()) + ")");
		revenueView.setText(CurrencyFormat.formatWithCurrency(source.getTotalAmount()));
    }
}
