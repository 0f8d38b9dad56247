/*
 * Holds revenue and transaction count for one weekday and turns the weekday code from JSON into a
 * display name. getLocalizedDayName compares dayOfWeek with the seven uppercase constants and
 * returns the matching string resource through App.getInstance().getStringRes.
 */
package report;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DayOfWeekRevenue implements Serializable {

    /**
     * These constants are public and not final, so assigning a new value to one changes which
     * incoming day code getLocalizedDayName matches.
     */
    public static String THURSDAY = "THURSDAY";
    public static String FRIDAY = "FRIDAY";
    public static String SATURDAY = "SATURDAY";
    public static String SUNDAY = "SUNDAY";
    public static String MONDAY = "MONDAY";
    public static String TUESDAY = "TUESDAY";
    public static String WEDNESDAY = "WEDNESDAY";

    @SerializedName("day_of_week")
    private String dayOfWeek;

    @SerializedName("revenue")
    private float revenue;

    @SerializedName("transaction_quantity")
    private float transactionQuantity;

    /**
     * Calling equals on the constant means a null dayOfWeek does not throw: no branch matches and
     * null is returned. Matching is case-sensitive, so "monday" or any other unknown code falls
     * through and is returned unchanged.
     */
    public String getLocalizedDayName() {
        if (SUNDAY.equals(dayOfWeek)) {
            return App.getInstance().getStringRes(R.string.chu_nhat);
        } else if (MONDAY.equals(dayOfWeek)) {
            return App.getInstance().getStringRes(R.string.thu_2);
        } else if (TUESDAY.equals(dayOfWeek)) {
            return App.getInstance().getStringRes(R.string.thu_3);
        } else if (WEDNESDAY.equals(dayOfWeek)) {
            return App.getInstance().getStringRes(R.string.thu_4);
        } else if (THURSDAY.equals(dayOfWeek)) {
            return App.getInstance().getStringRes(R.string.thu_5);
        } else if (FRIDAY.equals(dayOfWeek)) {
            return App.getInstance().getStringRes(R.string.thu_6);
        } else if (SATURDAY.equals(dayOfWeek)) {
            return App.getInstance().getStringRes(R.string.thu_7);
        }

        return dayOfWeek;
    }

    public float getRevenue() {
        return revenue;
    }
}
