/*
 * Describes a per-day quantity cap for a list of item IDs, mapped from JSON by Gson, and decides
 * whether that cap applies right now. isActiveNow checks an epoch-millisecond date window and then
 * an optional weekday bitmask. loadDailyQuantities reads the stored list back from shared
 * preferences as untyped JSON.
 */
package com.norrevik.fabi.model.item;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import com.google.gson.annotations.SerializedName;

public class DailyQuantityLimit implements Serializable {
    /**
     * Weekday bitmask in which the day with Calendar.DAY_OF_WEEK value d uses bit 2^d, so Sunday
     * (1) is 2 and Saturday (7) is 128; 0 means every day.
     */
    @SerializedName("time_sale_date_week")
    private int timeSaleDateWeek;
    @SerializedName("id")
    private String dailyQuantityId;
    @SerializedName("quantity_per_day")
    private double quantityPerDay;
    @SerializedName("from_date")
    private long fromDate;
    @SerializedName("to_date")
    private long toDate;
    @SerializedName("item_list")
    private ArrayList<String> itemList = new ArrayList<>();
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("time_update")
    private long timeUpdate;
    @SerializedName("require_update")
    private String requireUpdate;

    public DailyQuantityLimit() {
    }

    /**
     * A missing value, an empty value or a parse error gives an empty list. Because the element
     * type is Object, Gson fills the list with generic maps and primitives, not DailyQuantityLimit
     * instances.
     */
    public static ArrayList loadDailyQuantities(){
        ArrayList<Object> list = new ArrayList<>();
        String dataJson = new PrefsHelper(App.getInstance(), "DATA_COUNT_ITEM").getString("DATA_COUNT_ITEM", "");
        if (!TextUtils.isEmpty(dataJson)) {
            try {
                Type type = new TypeToken<ArrayList<Object>>(){}.getType();
                Gson gson = new Gson();
                list = gson.fromJson(dataJson, type);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return list;
    }

    public String getDailyQuantityId() {
        return dailyQuantityId;
    }

    public ArrayList getItemList() {
        return itemList;
    }

    /**
     * Returns "" instead of null, so callers can compare or concatenate without a null check.
     */
    public String getLastUpdate() {
        if (TextUtils.isEmpty(lastUpdate)) {
            return "";
        }
        return lastUpdate;
    }

    public double getQuantityPerDay() {
        return quantityPerDay;
    }

    public String getRequireUpdate() {
        if (TextUtils.isEmpty(requireUpdate)) {
            return "";
        }
        return requireUpdate;
    }

    public long getTimeUpdate() {
        return timeUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setTimeUpdate(long timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    /**
     * @return used to check whether it is within the date range and available on this [DAY]
     */
    public boolean isActiveNow(){
        long time = System.currentTimeMillis();
        // Both bounds are inclusive, so a current time equal to fromDate or toDate still passes.
        if (time > toDate || time < fromDate) return false;
        if (timeSaleDateWeek != 0) {
            // Example: timeSaleDateWeek 6 sets bits 2 and 4. On Monday dayAvailable is 4 and 4 & 6
            // = 4, so the limit is active; Tuesday gives 8 & 6 = 0.
            long dayAvailable = (long) Math.pow(2, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
            if ((dayAvailable & timeSaleDateWeek) > 0) return true;
            else return false;
        }
        return true;
    }

}
