/*
 * Converts between epoch milliseconds, Date objects and text through shared static
 * SimpleDateFormat instances, and defines a few duration constants. Formatting methods take a long
 * or a Date and apply one fixed pattern. Parsing methods take a string in one fixed pattern and,
 * on a parse failure, return a fallback instead of throwing: the current time, the epoch instant,
 * zero, or the input itself. formatRelativeDay and timeAgo compare against the device clock, and
 * formatRelativeDay reads its labels from app string resources through App.getInstance(). Patterns
 * use the default locale and time zone, except the Locale.US time format.
 */
package com.norrevik.fabi.util;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused")
public class DateUtils {
    /**
     * Millisecond spans built from one another; WEEK_IN_MILLIS is 7 × 24 × 60 × 60,000 =
     * 604,800,000.
     */
    private static final long MINUTE_IN_MILLIS = 60000;
    private static final long HOUR_IN_MILLIS = 60 * MINUTE_IN_MILLIS;
    private static final long DAY_IN_MILLIS = 24 * HOUR_IN_MILLIS;
    private static final long WEEK_IN_MILLIS = 7 * DAY_IN_MILLIS;

    public static final String TIME_PATTERN = "HH:mm";
    /**
     * Each static formatter is one instance shared by every method that names it, and it uses the
     * default locale, so MMM month names follow the device language.
     */
    public static SimpleDateFormat DATE_DMY_SPACE_FORMAT = new SimpleDateFormat("dd/MM yyyy");
    public static SimpleDateFormat DATE_TEXT_MONTH_TIME_FORMAT = new SimpleDateFormat("dd MMM, yyyy, HH:mm");
    public static SimpleDateFormat DATE_TEXT_MONTH_FORMAT = new SimpleDateFormat("dd MMM, yyyy");
    public static SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MMM d");
    public static SimpleDateFormat MONTH_YEAR_FORMAT = new SimpleDateFormat("MMM, yyyy");
    public static SimpleDateFormat DAY_MONTH_FORMAT = new SimpleDateFormat("dd/MM");
    public static SimpleDateFormat TIME_HM_FORMAT = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat MONTH_SLASH_YEAR_FORMAT = new SimpleDateFormat("MM/yyyy");
    public static SimpleDateFormat DAY_OF_MONTH_FORMAT = new SimpleDateFormat("dd");

    public static SimpleDateFormat DATE_TIME_DASH_SECONDS_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    public static SimpleDateFormat DATE_TIME_DASH_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    /**
     * Same pattern as DATE_TIME_ISO_SECONDS_FORMAT; the methods below use the latter.
     */
    public static SimpleDateFormat DATE_TIME_ISO_PRIMARY_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat DATE_DASH_FORMAT = new SimpleDateFormat("dd-MM-yyyy");
    public static SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Day without a leading zero and two spaces between the year and the time; formatDotted prints
     * with it.
     */
    public static SimpleDateFormat DATE_DOT_TIME_FORMAT = new SimpleDateFormat("d.MM.yyyy  HH:mm");

    /**
     * 3,600,000, equal to HOUR_MILLIS below.
     */
    public static long ONE_HOUR_MILLIS = 60 * 60 * 1000L;

    /**
     * Fixed to Locale.US rather than the default locale; only parseTimeHm uses it.
     */
    static SimpleDateFormat TIME_HM_US_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);
    public static SimpleDateFormat DATE_TIME_SLASH_FORMAT = new SimpleDateFormat("dd/MM/yyyy, HH:mm");
    public static SimpleDateFormat DATE_TIME_SLASH_SECONDS_FORMAT = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss");
    public static SimpleDateFormat DATE_SLASH_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

    public static SimpleDateFormat DATE_TIME_ISO_SECONDS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static long SECOND_MILLIS = 1000;
    public static long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static long DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * 86,400,000 − 1,000 = 86,399,000, which added to a local midnight gives 23:59:59.000 of that
     * day; parseDateEndOfDay relies on it.
     */
    public static long END_OF_DAY_OFFSET_MILLIS = DAY_MILLIS - SECOND_MILLIS;

    // So giay tu ngay hien tai den ngay truyen vao
    public static long secondsUntil(String date) {
        // Built on each call with the same pattern as DATE_TIME_ISO_SECONDS_FORMAT, so the input
        // must be yyyy-MM-dd HH:mm:ss in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        long ms;
        try {
            Date futureDate = sdf.parse(date);
            // Negative when the given moment is already past, so the result can be below zero.
            ms = futureDate.getTime() - calendar.getTime().getTime();
            // Integer division truncates toward zero: 1,999 ms gives 1 and -1,999 ms gives -1.
            ms = ms / 1000;
        } catch (Exception e) {
            // Any exception, including a parse failure, yields 0, the same value as a moment equal
            // to now.
            ms = 0;
        }
        return ms;
    }

    public static String currentDateTime() {
        return DATE_TIME_ISO_SECONDS_FORMAT.format(new Date());
    }

    public static String formatDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return DATE_TEXT_MONTH_FORMAT.format(calendar.getTime());
    }
    
    public static String formatDateTimeText(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return DATE_TEXT_MONTH_TIME_FORMAT.format(calendar.getTime());
    }

    public static String reformatDateTime(String date) {
        // If parsing fails, the input is shown as given ("" for null), not the current time.
        Date d;
        try {
            // Input must match yyyy-MM-dd HH:mm:ss; the output uses the text-month form with
            // minutes, dropping the seconds.
            d = DATE_TIME_ISO_SECONDS_FORMAT.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            return date == null ? "" : date;
        }
        return DATE_TEXT_MONTH_TIME_FORMAT.format(d);
    }

    public static String formatDotted(long date) {
        // DateFormat.format(Object) accepts the boxed long as epoch milliseconds.
        return DATE_DOT_TIME_FORMAT.format(date);
    }

    public static String formatTime(long date) {
        return TIME_HM_FORMAT.format(date);
    }

    /**
     * "Yesterday" and "today" compare the day of year and the year, so on the first day of a year
     * the last day of the previous year is yesterday. Future dates fall through to the weekday
     * label.
     */
    public static String formatRelativeDay(long date) {
        Calendar sel = Calendar.getInstance();
        sel.setTimeInMillis(date);
        Calendar now = Calendar.getInstance();
        int nowInYear = now.get(Calendar.DAY_OF_YEAR);
        int selInYear = sel.get(Calendar.DAY_OF_YEAR);
        // Despite its name, this holds the year of the given date, not the current year; the two
        // year checks below compare it with yesterday's year and today's year.
        int nowInYearNumber = sel.get(Calendar.YEAR);
        int nowInCurrentYearNumber = now.get(Calendar.YEAR);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (selInYear == yesterday.get(Calendar.DAY_OF_YEAR) && nowInYearNumber == yesterday.get(Calendar.YEAR)) {
            return App.getInstance().getString(R.string.yesterday) + ", " +
                    DATE_TIME_SLASH_FORMAT.format(date);
        } else if (selInYear == nowInYear && nowInYearNumber == nowInCurrentYearNumber) {
            return App.getInstance().getString(R.string.to_day) + ", " +
                    DATE_TIME_SLASH_FORMAT.format(date);
        }
        // Reached for any date that is neither today nor yesterday, however far away; DAY_OF_WEEK
        // runs from 1 (Calendar.SUNDAY) to 7 (Calendar.SATURDAY), each mapped to its own string
        // resource.
        switch (sel.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return App.getInstance().getString(R.string.chu_nhat) + ", " +
                        DATE_TIME_SLASH_FORMAT.format(date);
            case 2:
                return App.getInstance().getString(R.string.thu_2) + ", " +
                        DATE_TIME_SLASH_FORMAT.format(date);
            case 3:
                return App.getInstance().getString(R.string.thu_3) + ", " +
                        DATE_TIME_SLASH_FORMAT.format(date);
            case 4:
                return App.getInstance().getString(R.string.thu_4) + ", " +
                        DATE_TIME_SLASH_FORMAT.format(date);
            case 5:
                return App.getInstance().getString(R.string.thu_5) + ", " +
                        DATE_TIME_SLASH_FORMAT.format(date);
            case 6:
                return App.getInstance().getString(R.string.thu_6) + ", " +
                        DATE_TIME_SLASH_FORMAT.format(date);
            case 7:
                return App.getInstance().getString(R.string.thu_7) + ", " +
                        DATE_TIME_SLASH_FORMAT.format(date);
        }
        // Calendar reports DAY_OF_WEEK only as 1–7, so one of the cases above returns before this
        // line.
        return "";
    }

    public static String timeAgo(long date) {
        long current = System.currentTimeMillis();
        long gap = current - date;
        // Both divisions truncate toward zero: a gap of 125 minutes gives minute 125 and hour 2.
        long minute = gap / (60 * 1000);
        long hour = gap / (60 * 60 * 1000);
        // Gaps under one minute, and negative gaps for future times, both print as "1p".
        if (minute <= 0) {
            return 1 + "p";
        } else if (hour <= 0) {
            return minute + "p";
        } else {
            // Minutes past the whole hours: 125 − 2 × 60 = 5, giving "2h:5p"; a 45-minute gap
            // takes the branch above and gives "45p".
            long minuteInHour = minute - hour * 60;
            return hour + "h:" + minuteInHour + "p";
        }
    }

    public static Date parseTimeHm(String dateStr) {
        Date date = null;
        try {
            // Only the hour and minute are read; every other field keeps SimpleDateFormat's
            // default.
            date = TIME_HM_US_FORMAT.parse(dateStr);
        } catch (ParseException e) {
            // On a ParseException the result is the epoch instant, Date(0); other exception types
            // are not caught here.
            return new Date(0);
        }

        return date;
    }

    public static Date parseDateTimeDash(String dateStr) {
        Date date = null;
        try {
            date = DATE_TIME_DASH_FORMAT.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not parse yields the current time rather than null.
            return Calendar.getInstance().getTime();

        }

        return date;
    }

    public static Date parseDateTimeDashSeconds(String dateStr) {
        Date date = null;
        try {
            date = DATE_TIME_DASH_SECONDS_FORMAT.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // Same fallback as parseDateTimeDash, but the pattern also requires seconds.
            return Calendar.getInstance().getTime();

        }

        return date;
    }


    public static long parseDateTimeIsoMillis(String dateTime) {
        try {
            // Catches any Exception, not only ParseException, and falls back to the current time
            // in milliseconds.
            return DATE_TIME_ISO_SECONDS_FORMAT.parse(dateTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return Calendar.getInstance().getTimeInMillis();
        }
    }

    public static Date parseDateDash(String dateStr) {
        Date date = null;
        try {
            date = DATE_DASH_FORMAT.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // A successful parse gives local midnight of the given day; a failure falls back to
            // the current time.
            return Calendar.getInstance().getTime();

        }

        return date;
    }

    public static long parseDateEndOfDay(String dateStr) {
        Date date = null;
        try {
            date = DATE_DASH_FORMAT.parse(dateStr);
            // Midnight plus 86,399,000 ms lands on 23:59:59 of that day, an inclusive upper bound
            // for the day.
            return date.getTime() + END_OF_DAY_OFFSET_MILLIS;
        } catch (ParseException e) {
            e.printStackTrace();
            // A failure returns the current time without the end-of-day offset.
            return Calendar.getInstance().getTimeInMillis();
        }
    }
}
