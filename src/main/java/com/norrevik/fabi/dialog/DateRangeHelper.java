/*
 * Parses two dash-formatted date strings into a range label, and builds the seven-item range popup
 * used in mode 1 of DateFilterMenuListener. formatDateRange compares a single-day range's day of
 * year and year with yesterday and today, and gives a named label for those. Any other range is
 * written as both dates with localised from and to prefixes. Labels come from App.getStringRes, so
 * the app instance must exist when either method runs.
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


public class DateRangeHelper {

    public static String formatDateRange(String fromDate, String toDate) {
        try {
            // A string that does not match DATE_DASH_FORMAT makes parse throw. That lands in the
            // catch below, which returns the raw input.
            Date startDate = DateUtils.DATE_DASH_FORMAT.parse( fromDate );

            Date endDate = DateUtils.DATE_DASH_FORMAT.parse( toDate );

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);

            Calendar nowCalendar = Calendar.getInstance();

            int startDay = startCalendar.get( Calendar.DAY_OF_YEAR );
            int endDay = endCalendar.get( Calendar.DAY_OF_YEAR );
            int currentDay = nowCalendar.get( Calendar.DAY_OF_YEAR );
            int startYear = startCalendar.get( Calendar.YEAR );
            int currentYear = nowCalendar.get( Calendar.YEAR );

            if ( startDay == endDay ) {

                // Yesterday means the start day and year equal those of the calendar day before
                // today, including across New Year.
                Calendar yesterdayCalendar = Calendar.getInstance();
                // Example: on 1 Jan 2025 this becomes 31 Dec 2024, day 366 of 2024, so a start of
                // 31 Dec 2024 gets the yesterday label.
                yesterdayCalendar.add( Calendar.DAY_OF_YEAR, -1 );
                if ( startDay == yesterdayCalendar.get( Calendar.DAY_OF_YEAR )
                        && startYear == yesterdayCalendar.get( Calendar.YEAR ) ) {

                    String yesterday = App.getInstance().getStringRes( R.string.yesterday );

                    // Yesterday keeps the date in brackets, while the today branch returns the
                    // bare word.
                    return yesterday + " (" + DateUtils.DATE_DASH_FORMAT.format( startCalendar.getTime() ) + ")";

                } else if ( startDay == currentDay
                        && startYear == currentYear ) {

                    return App.getInstance().getStringRes( R.string.to_day );
                } else {

                    // A single day that is neither yesterday nor today still uses the from/to
                    // form, with the same date on both sides. Each side is its label followed by
                    // ': ', and the two halves are joined by ' - '.
                    String from = App.getInstance().getStringRes( R.string.from );
                    String to = App.getInstance().getStringRes( R.string.to );

                    return new StringBuilder( from ).append( ": " )
                            .append( DateUtils.DATE_DASH_FORMAT.format( startCalendar.getTime() ) )
                            .append( " - " )
                            .append( to ).append( ": " )
                            .append( DateUtils.DATE_DASH_FORMAT.format( endCalendar.getTime() ) ).toString();
                }

            } else {
                // Ranges spanning different days of the year use the same from/to text as the
                // single-day fallback above.
                String from = App.getInstance().getStringRes( R.string.from );
                String to = App.getInstance().getStringRes( R.string.to );

                return new StringBuilder( from ).append( ": " )
                        .append( DateUtils.DATE_DASH_FORMAT.format( startCalendar.getTime() ) )
                        .append( " - " )
                        .append( to ).append( ": " )
                        .append( DateUtils.DATE_DASH_FORMAT.format( endCalendar.getTime() ) ).toString();
            }

        } catch ( Exception e ) {
            e.printStackTrace();
            // The fallback is built from the unparsed strings, so an unparsable pair shows exactly
            // as passed, joined by ' - '.
            return fromDate + " - " + toDate;
        }
    }

    public static void showDateMenu( final BaseActivity context, View view, final DateRangeListener listener ) {
        final PopupMenu popup = new PopupMenu(context, view, Gravity.END);
        final String to_day = App.getInstance().getStringRes( R.string.to_day );
        final Menu items = popup.getMenu();
        // Ids run 0 to 6 and each order is id plus one, so the items appear in id order. The ids
        // are what the click listener receives.
        items.add(Menu.NONE, 0, 1, to_day);
        final String yesterday = App.getInstance().getStringRes( R.string.yesterday );
        items.add(Menu.NONE, 1, 2, yesterday);
        final String day_7 = App.getInstance().getStringRes( R.string.day_7 );
        items.add(Menu.NONE, 2, 3, day_7);
        final String day_30 = App.getInstance().getStringRes( R.string.day_30 );
        items.add(Menu.NONE, 3, 4, day_30);
        final String thismonth = App.getInstance().getStringRes( R.string.thismonth );
        items.add(Menu.NONE, 4, 5, thismonth);
        final String prev_month = App.getInstance().getStringRes( R.string.prev_month );
        items.add(Menu.NONE, 5, 6, prev_month);
        final String custom = App.getInstance().getStringRes( R.string.tuychinh );
        items.add(Menu.NONE, 6, 7, custom);
        popup.setOnMenuItemClickListener(new DateFilterMenuListener(1, listener, context));
        popup.show();
    }
}
