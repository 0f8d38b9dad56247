/*
 * Binds a CashReportRow to a header row that shows its text and, in parentheses, its count.
 */
package app.syberel.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.syberel.CashReportRow;

public class HeaderHolder extends RecyclerItemHolder {

    public static final int TYPE_HEADER = 0;
    private TextView nameView;
    private TextView countView;

    public HeaderHolder(Context context, View view) {
        super(context, view);
        View v = this.getView();
        nameView = v.findViewById(R.id.header_name);
        countView = v.findViewById(R.id.header_count);
    }

    /**
     * Accepts any Object but casts it to CashReportRow, so another type throws ClassCastException;
     * a count of 3 shows as (3).
     */
    public void bind(Object object) {
        CashReportRow report = (CashReportRow) object;
        nameView.setText(report.getText());
        countView.setText("(" + report.getCount() + ")");
    }

}
