/*
 * Turns a start and end calendar into a short label, and shows a three-item popup for picking a
 * day. formatDateLabel compares only the day of year and year of each calendar with the current
 * clock. It returns a fixed word for tomorrow or today, and the formatted start date otherwise.
 * showDateMenu passes the choice to DateFilterMenuListener in mode 2 with the caller's
 * DateRangeListener2.
 */
package com.norrevik.fabi.dialog;

import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.DateUtils;

import java.util.Calendar;
import java.util.Date;


public class DateLabelHelper {

    public static String formatDateLabel( Calendar startCal, Calendar endCal ) {
        try {
            Date startDate = startCal.getTime();
            Date endDate = endCal.getTime();
            // Working copies are built from the two times, so the caller's calendars are not moved
            // by the date arithmetic below.
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime( startDate );
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime( endDate );
            Calendar nowCalendar = Calendar.getInstance();
            int startDay = startCalendar.get( Calendar.DAY_OF_YEAR );
            int endDay = endCalendar.get( Calendar.DAY_OF_YEAR );
            int currentDay = nowCalendar.get( Calendar.DAY_OF_YEAR );
            int startYear = startCalendar.get( Calendar.YEAR );
            int currentYear = nowCalendar.get( Calendar.YEAR );
            // Cloned from now and moved one day forward, so Calendar handles the roll-over. On 31
            // Dec 2024 it becomes day 1 of 2025, which matches a start of 1 Jan 2025.
            Calendar tomorrowCalendar = (Calendar) nowCalendar.clone();
            tomorrowCalendar.add( Calendar.DAY_OF_YEAR, 1 );
            startCal.toString();
            endCal.toString();

            if ( startDay == endDay ) {
                // The tomorrow test compares day and year of tomorrow. The today test below also
                // requires the current year.
                if ( tomorrowCalendar.get( Calendar.DAY_OF_YEAR ) == startDay && tomorrowCalendar.get( Calendar.YEAR ) == startYear ) {
                    String ngayMai = App.getInstance().getStringRes( R.string.ngay_mai );
                    return ngayMai + " (" + DateUtils.DATE_DASH_FORMAT.format( startCalendar.getTime() ) + ")";
                } else if ( currentDay == startDay && startYear == currentYear ) {
                    return App.getInstance().getStringRes( R.string.to_day );
                } else {
                    return DateUtils.DATE_DASH_FORMAT.format( startCalendar.getTime() );
                }
            } else {
                // When the two days differ, only the start date is shown; the end date is not used
                // in the label.
                return DateUtils.DATE_DASH_FORMAT.format( startCalendar.getTime() );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            // Any failure falls back to the two calendars' own toString output joined by a dash.
            return startCal + " - " + endCal;
        }
    }
    public static void showDateMenu( final BaseActivity context, View view, final DateRangeListener2 listener ) {
        final PopupMenu popup = new PopupMenu(context, view, Gravity.END);
        final String to_day = context.getResources().getString(R.string.to_day);
        final Menu items = popup.getMenu();
        // Ids 0, 1 and 6 are what the menu listener sees. Id 1 here is tomorrow, while the same id
        // means yesterday in DateRangeHelper's menu.
        items.add(Menu.NONE, 0, 1, to_day);
        final String ngaymai = context.getResources().getString(R.string.ngay_mai);
        items.add(Menu.NONE, 1, 2, ngaymai);
        final String custom = context.getResources().getString(R.string.tuychinh);
        items.add(Menu.NONE, 6, 7, custom);
        popup.setOnMenuItemClickListener(new DateFilterMenuListener(2, listener, context));
        popup.show();
    }
}
