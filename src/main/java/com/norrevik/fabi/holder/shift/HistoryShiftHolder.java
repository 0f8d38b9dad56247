/*
 * Shows one shift in the shift history list. The row carries start date and time, short shift id
 * with user name, total amount and order count. An open shift shows a colored status badge in the
 * end-time view; a closed shift shows its end time and a start–end date range. The row is tagged
 * with this holder and given an ActionClickListener with code 17. onView hands the bound shift to
 * the fragment exposed by the HistoryShiftCallback listener so it can open the shift detail.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.fragment.shiftsale.HistoryShiftCallback;
import com.norrevik.fabi.fragment.shiftsale.HistoryShiftFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

import app.report2.Shift;
import text.TextJoiner;

public class HistoryShiftHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private Shift shift;

    private TextView timeOpenView;
    private TextView timeEndView;
    private TextView dateView;
    private TextView orderCountView;
    private TextView infoView;
    private TextView totalAmountView;


    private HistoryListener listener;

    private ShiftManager shiftManager;

    public HistoryShiftHolder(Context context, View itemView, HistoryListener listener) {
        super(context, itemView);
        this.listener = listener;
        // The manager is fetched once, but bind queries its current shift on every call, so the
        // badge follows whichever shift is current at bind time.
        this.shiftManager = App.getInstance().getShiftManager();

        View view = getView();
        timeOpenView = view.findViewById(R.id.time_open);
        timeEndView = view.findViewById(R.id.time_end);
        dateView = view.findViewById(R.id.date);
        orderCountView = view.findViewById(R.id.number_order);
        totalAmountView = view.findViewById(R.id.total_amount);
        infoView = view.findViewById(R.id.info);

        getView().setTag(this);
        //set click listener
        getView().setOnClickListener(new ActionClickListener(this, 17));
    }


    public final void bind(Object object) {
        shift = (Shift) object;

        // The formatted start date is kept in a variable because the closed-shift branch reuses it
        // to build the date range.
        String startDate = DateUtils.MONTH_DAY_FORMAT.format(shift.getStartDate());

        dateView.setText(startDate);
        timeOpenView.setText(DateUtils.formatTime(shift.getStartDate()));
        infoView.setText("#" + shift.getShortShiftId() + " - " + shift.getUserName());
        // An open shift gets white text and horizontal padding of 10. When its shiftId matches the
        // manager's current shift, the background is red and the text is replaced with
        // R.string.ca_hientai. Otherwise the background is bg_blue and the text stays
        // R.string.dang_mo. The null check lets the open branch run when the manager has no shift.
        if (shift.isOpening()) {
            timeEndView.setText(resources.getString(R.string.dang_mo));
            timeEndView.setTextColor(resources.getColor(R.color.white));
            timeEndView.setPadding(10, 0, 10, 0);
            if (shiftManager.getShift() != null && shiftManager.getShift().getShiftId().equals(shift.getShiftId())) {
                timeEndView.setBackgroundColor(resources.getColor(R.color.red));
                timeEndView.setText(R.string.ca_hientai);
            } else {
                timeEndView.setBackgroundColor(resources.getColor(R.color.bg_blue));
            }
        } else {
            // Background, padding and text color are reset explicitly because a recycled row may
            // still carry the open-shift badge styling from an earlier bind.
            timeEndView.setText(DateUtils.formatTime(shift.getEndDate()));
            // The date text is the start date joined by " - " to the end date, both in
            // MONTH_DAY_FORMAT.
            dateView.setText(TextJoiner.join(startDate, " - ").
                    append(DateUtils.MONTH_DAY_FORMAT.format(shift.getEndDate())).toString());
            timeEndView.setBackgroundColor(Color.TRANSPARENT);
            timeEndView.setPadding(0, 0, 0, 0);
            timeEndView.setTextColor(resources.getColor(R.color.text_gray));
        }
        totalAmountView.setText(CurrencyFormat.formatWithCurrency(shift.getAmount()));
        // The order count is followed by a space and the R.string.donhang label.
        orderCountView.setText(shift.getNumberOrder() + " " + resources.getString(R.string.donhang));
    }

    /**
     * This needs a prior bind, since it passes the shift field. The listener must be a
     * HistoryShiftCallback, or the cast throws.
     */
    public static void onView(HistoryShiftHolder holder) {
        ((HistoryShiftCallback) holder.listener).fragment.openShiftDetail(holder.shift);
    }
}
