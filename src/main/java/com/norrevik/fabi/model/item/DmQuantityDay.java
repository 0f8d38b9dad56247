/*
 * Models a per-day quantity rule for a list of items, valid between two epoch-millisecond bounds
 * and optionally only on chosen weekdays. The whole list is saved to and loaded from its own
 * preferences file as one JSON string. Each entry answers whether it applies now and whether its
 * last update differs from the required one.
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
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DmQuantityDay implements Serializable{
    @SerializedName("id")
    private String quantityId;
    @SerializedName("from_date")
    private long fromDate;
    @SerializedName("to_date")
    private long toDate;
    @SerializedName("time_sale_date_week")
    private int timeSaleDateWeek;
    @SerializedName("quantity_per_day")
    private double quantityPerDay;
    @SerializedName("item_list")
    private ArrayList<String> itemList=new ArrayList<>();
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("require_update")
    private String requireUpdate;
    @SerializedName("time_update")
    private long timeUpdate;

    public static void saveAll(ArrayList<DmQuantityDay> itemList){
        // saveAll and loadAll open the same file name and key, so the two must stay in step.
        PrefsHelper iPosGlobal=new PrefsHelper(App.getInstance(), "DATA_COUNT_ITEM");
        String data=new Gson().toJson(itemList);
        iPosGlobal.putString("DATA_COUNT_ITEM",data);
    }

    public static ArrayList<DmQuantityDay> loadAll(){
        PrefsHelper iPosGlobal=new PrefsHelper(App.getInstance(), "DATA_COUNT_ITEM");
        String data=iPosGlobal.getString("DATA_COUNT_ITEM","");
        ArrayList<DmQuantityDay> itemCounts=new ArrayList<>();
        if(!TextUtils.isEmpty(data)){
            try {
                Type type=new TypeToken<List<DmQuantityDay>>(){}.getType();
                // Returns Gson's list directly; the empty list below is used only when nothing is
                // stored or parsing throws.
                return new Gson().fromJson(data,type);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return itemCounts;
    }

    public boolean isPendingSync(){
        // Null and empty count as equal through the getters, so an entry with neither value set is
        // not pending.
        return !getLastUpdate().equals(getRequireUpdate());
    }

    public boolean isActiveToday(){
        if(!isInRange()) return false;
        // timeSaleDateWeek is a bitmask over DAY_OF_WEEK values; 0 means every day
        if(timeSaleDateWeek==0) return true;
        Calendar calendar=Calendar.getInstance();
        int dayWeek=calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Monday (2) gives bit value 4; with
        // a mask of 6, Sunday (2) and Monday (4) match while Tuesday (8) does not.
        double weekday=Math.pow(2,dayWeek);
        return ((long) weekday & timeSaleDateWeek)>0;
    }

    public boolean isInRange(){
        long now=System.currentTimeMillis();
        // Both ends are inclusive and compared against the device clock in milliseconds.
        return now<=toDate && now>=fromDate;
    }

    public ArrayList<String> getItemList() {
        return itemList;
    }

    public String getLastUpdate() {
        return TextUtils.isEmpty(lastUpdate)?"":lastUpdate;
    }

    public double getQuantityPerDay() {
        return quantityPerDay;
    }

    public String getQuantityId() {
        return quantityId;
    }

    public String getRequireUpdate() {
        return TextUtils.isEmpty(requireUpdate)?"":requireUpdate;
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
}
