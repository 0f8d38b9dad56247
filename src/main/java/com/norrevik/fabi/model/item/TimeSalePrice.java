package com.norrevik.fabi.model.item;

import java.io.Serializable;
import java.util.Calendar;

import com.google.gson.annotations.SerializedName;

/**
 * A time-limited price. fromDate and toDate are epoch milliseconds. timeSaleDateWeek and
 * timeSaleHourDay are bitmasks, where 0 means no restriction.
 */
public class TimeSalePrice implements Serializable {
    @SerializedName("from_date")
    private long fromDate;
    @SerializedName("to_date")
    private long toDate;
    @SerializedName("time_sale_date_week")
    private int timeSaleDateWeek;
    @SerializedName("time_sale_hour_day")
    private int timeSaleHourDay;
    @SerializedName("price")
    private double price;


    public long getFromDate() {
        return fromDate;
    }

    public double getPrice() {
        return price;
    }

    public int getTimeSaleDateWeek() {
        return timeSaleDateWeek;
    }

    public int getTimeSaleHourDay() {
        return timeSaleHourDay;
    }

    public long getToDate() {
        return toDate;
    }

    /**
     * @return used to check if it is available on this time or not
     */
    public boolean isWithinDateRange() {
        long time = System.currentTimeMillis();
        // Both bounds are inclusive. With fromDate and toDate left at 0, the current time is never
        // inside the range.
        if (time <= toDate && time >= fromDate) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return used to check whether if it is available on this week date
     */
    public boolean isValidWeekday() {
        long dayAvailable;
        if (timeSaleDateWeek == 0) {
            return true;
        } else {
            // Bit n stands for Calendar.DAY_OF_WEEK n, with Sunday = 1 through Saturday = 7, so
            // bit 0 is unused. For example, Monday gives 2^2 = 4. The weekday comes from the
            // device's default time zone.
            dayAvailable = (long) Math.pow(2, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
            if ((dayAvailable & timeSaleDateWeek) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return used to check if [weekDay] is in weekdays available
     * use SUNDAY = 1, MONDAY =2, ...
     */
    public boolean isWeekdayEnabled(int weekDay) {
        // There is no zero shortcut here. A mask of 0 returns false for every day, unlike
        // isValidWeekday.
        long wednesday = (long) Math.pow(2, weekDay);
        if ((wednesday & timeSaleDateWeek) > 0) {
            return true;
        }
        return false;
    }

    /**
     * @return used to check whether if it is available on this hour
     */
    public boolean isValidHour() {
        long hourAvailable;
        if (timeSaleHourDay == 0) {
            return true;
        } else {
            // HOUR_OF_DAY runs 0–23, so bits 0–23 are used and all fit in the int mask. For
            // example, 14:xx gives 2^14 = 16384.
            hourAvailable = (long) Math.pow(2, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
            if ((hourAvailable & timeSaleHourDay) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return used to check if [hour] is in hours available
     */
    public boolean isHourEnabled(int hour) {
        // As in isWeekdayEnabled, a mask of 0 reports every hour as disabled.
        long checkHour = (long) Math.pow(2, hour);
        if ((checkHour & timeSaleHourDay) > 0) {
            return true;
        }
        return false;
    }

    /**
     * @return used to check whether if it is available on this [DAY] and [HOUR]
     */
    public boolean isAvailableNow(){
        // All three checks must pass. An unset date range makes this false even when the masks are
        // 0.
        if (isValidWeekday() && isValidHour() && isWithinDateRange()){
            return true;
        } else {
            return false;
        }
    }


    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setTimeSaleDateWeek(int timeSaleDateWeek) {
        this.timeSaleDateWeek = timeSaleDateWeek;
    }

    public void setTimeSaleHourDay(int timeSaleHourDay) {
        this.timeSaleHourDay = timeSaleHourDay;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
    }


}
