/*
 * Shows one edited or deleted bill (a Transaction) in a report row and opens its detail when the
 * row is tapped. The constructor finds the row's text views and installs a click listener. bind
 * stores the bill and fills the views. A later tap passes that stored bill through openBill to
 * ReportBillDeleteEditFragment.openBillDetail, using the fragment held by the listener.
 */
package app.holder.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.report.ReportBillDeleteEditCallback;
import com.norrevik.fabi.fragment.report.ReportBillDeleteEditFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import report.Transaction;

public class BillEditHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private BillEditListener listener;
    private TextView billNumberView;
    private TextView statusView;
    private TextView accountView;
    private TextView timeView;
    private TextView amountView, noteView;
    private TextView amountAfterView;
    private Transaction bill;

    public BillEditHolder(Context context, View itemView, BillEditListener listener) {
        super(context, itemView);
        this.listener = listener;

        View view = getView();
        billNumberView = view.findViewById(R.id.bill_number);
        statusView = view.findViewById(R.id.status);
        accountView = view.findViewById(R.id.acount);
        timeView = view.findViewById(R.id.time);
        amountView = view.findViewById(R.id.amount);
        noteView = view.findViewById(R.id.note);
        amountAfterView = view.findViewById(R.id.amount_after);
        // Tagging the row with its holder lets code that holds only the view get back to this
        // holder.
        getView().setTag(this);
        // The tap reads the bill field at click time, so it opens whatever bill was bound last;
        // before the first bind it passes null.
        getView().setOnClickListener(v -> openBill(this));
    }

    // Hands the bill of the clicked row to the report fragment behind the listener.
    public static void openBill(BillEditHolder holder) {
        BillEditListener listener = holder.listener;
        Transaction bill = holder.bill;
        // The listener must be a ReportBillDeleteEditCallback, otherwise this cast throws
        // ClassCastException.
        ReportBillDeleteEditFragment.openBillDetail(((ReportBillDeleteEditCallback) listener).fragment, bill);
    }

    public void bind(Object data) {
        this.bill = (Transaction) data;
        this.billNumberView.setText(resources.getString(R.string.bill_code) + ": " + this.bill.getShortTranId() + "\n" + this.bill.getTableName());


        // Only the status EDIT counts as an edit; any other status, null included, is shown as a
        // delete, and only those rows can show a sale note.
        if ("EDIT".equals(this.bill.getStatus())) {
            this.statusView.setText(resources.getString(R.string.edit));
            this.statusView.setTextColor(resources.getColor(R.color.blue_one));
            this.noteView.setVisibility(View.GONE);
        } else {
            // Visibility is set on both paths, so rebinding from a bill with a note to one without
            // hides the note again.
            if (TextUtils.isEmpty(this.bill.getSaleNote())) {
                this.noteView.setVisibility(View.GONE);
            } else {
                this.noteView.setVisibility(View.VISIBLE);
            }
            this.noteView.setText(App.getInstance().getStringRes(R.string.ghi_chu) + ": " + this.bill.getSaleNote());
            this.statusView.setText(resources.getString(R.string.delete));
            this.statusView.setTextColor(resources.getColor(R.color.color2));
        }
        this.accountView.setText(bill.getEmployeeName());

        this.timeView.setText(DateUtils.DATE_TEXT_MONTH_TIME_FORMAT.format(bill.getUpdatedAt()));
        // A non-zero total shows both labelled totals, after and before. A total of exactly 0
        // shows only the original amount, unlabelled, and blanks the after line; for example,
        // total 0 and origin 120 gives a single line with 120 formatted with currency.
        if (bill.getTotalAmount() != 0) {
            this.amountAfterView.setText(resources.getString(R.string.after) + ": " + CurrencyFormat.formatWithCurrency(bill.getTotalAmount()));
            this.amountView.setText(resources.getString(R.string.before) + ": " + CurrencyFormat.formatWithCurrency(bill.getTotalAmountOrigin()));
        } else {
            this.amountView.setText(CurrencyFormat.formatWithCurrency(bill.getTotalAmountOrigin()));
            this.amountAfterView.setText("");
        }
    }
}
