/*
 * Turns a timestamp in milliseconds into a date header label. The label is the date formatted with
 * DateUtils.DATE_SLASH_FORMAT, preceded by a yesterday label, a today label or a weekday name from
 * the string resources. Yesterday and today are judged against the device clock and default
 * calendar at the moment bind runs. A header bound before midnight therefore keeps its label until
 * it is bound again.
 */
package com.norrevik.fabi.holder.deposit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.DateUtils;

import java.util.Calendar;

public class DateHeaderHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;
    private TextView label;

    public DateHeaderHolder(Context context, View itemView) {
        super(context, itemView);
        label = getView().findViewById(R.id.name);
        getView().setTag(this);
    }

    public final void bind(Object item) {
        // The item must be a Long; a null throws NullPointerException on unboxing, and any other
        // type throws ClassCastException.
        long m = (long) item;
        String msg = "";
        Calendar messageTime = Calendar.getInstance();
        messageTime.setTimeInMillis(m);

        Calendar rightNow = Calendar.getInstance();
        int currentDay = rightNow.get(Calendar.DAY_OF_YEAR);
        // Yesterday is the calendar day before today, so on 1 January the previous 31 December
        // is yesterday.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        int year = messageTime.get(Calendar.YEAR);

        StringBuilder builder = new StringBuilder();
        // Yesterday is tested first. Both tests compare the day of year and the year.
        if (messageTime.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR) && year == yesterday.get(Calendar.YEAR)) {
            PosHelper.appendLabel(R.string.yesterday, ", ", builder);
            msg = builder.append(DateUtils.DATE_SLASH_FORMAT.format(m)).toString();
        } else if ((messageTime.get(Calendar.DAY_OF_YEAR) == currentDay) && (year == rightNow.get(Calendar.YEAR))) {
            PosHelper.appendLabel(R.string.to_day, ", ", builder);
            msg = builder.append(DateUtils.DATE_SLASH_FORMAT.format(m)).toString();
        } else {
            // Any other date, including future ones such as tomorrow, gets a weekday label; the
            // seven cases cover every DAY_OF_WEEK value, so msg is always assigned.
            int day = messageTime.get(Calendar.DAY_OF_WEEK);
            switch (day) {
                case Calendar.SUNDAY:
                    PosHelper.appendLabel(R.string.chu_nhat, ", ", builder);
                    msg = builder.append(DateUtils.DATE_SLASH_FORMAT.format(m)).toString();
                    break;
                case Calendar.MONDAY:
                    PosHelper.appendLabel(R.string.thu_2, ", ", builder);
                    msg = builder.append(DateUtils.DATE_SLASH_FORMAT.format(m)).toString();
                    break;
                case Calendar.TUESDAY:
                    PosHelper.appendLabel(R.string.thu_3, ", ", builder);
                    msg = builder.append(DateUtils.DATE_SLASH_FORMAT.format(m)).toString();
                    break;
                case Calendar.WEDNESDAY:
                    PosHelper.appendLabel(R.string.thu_4, ", ", builder);
                    msg = builder.append(DateUtils.DATE_SLASH_FORMAT.format(m)).toString();
                    break;
                case Calendar.THURSDAY:
                    PosHelper.appendLabel(R.string.thu_5, ", ", builder);
                    msg = builder.append(DateUtils.DATE_SLASH_FORMAT.format(m)).toString();
                    break;
                case Calendar.FRIDAY:
                    PosHelper.appendLabel(R.string.thu_6, ", ", builder);
                    msg = builder.append(DateUtils.DATE_SLASH_FORMAT.format(m)).toString();
                    break;
                case Calendar.SATURDAY:
                    PosHelper.appendLabel(R.string.thu_7, ", ", builder);
                    msg = builder.append(DateUtils.DATE_SLASH_FORMAT.format(m)).toString();
                    break;
            }
        }
        label.setText(msg);
    }
}
