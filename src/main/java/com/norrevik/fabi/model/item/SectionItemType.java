/*
 * Groups item types into named sections that can nest through listExpand; the sections are kept
 * per store as a JSON array in shared preferences. loadSectionItemTypes reads a store's sections
 * back into that tree with a fresh Gson instance, and hasSectionItemTypes tells whether a value
 * exists for the store.
 */
package com.norrevik.fabi.model.item;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.util.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class SectionItemType {
    private static final String TAG = "CLASS";
    @SerializedName("index")
    private int index;
    @SerializedName("itemTypeId")
    private String itemTypeId;
    @SerializedName("name")
    private String name;
    /**
     * Holds child sections of the same type. Both constructors start it empty, and Gson goes
     * through the no-arg constructor, so the list stays empty when the key is missing.
     */
    @SerializedName("listExpand")
    private ArrayList<SectionItemType> listExpand;
    @SerializedName("itemClassId")
    private String itemClassId;
    @SerializedName("itemClassName")
    private String itemClassName;
    @SerializedName("sort")
    private int sort;

    /**
     * The second argument becomes itemTypeId; index and sort stay 0.
     */
    public SectionItemType(String name, String uid) {
        this.listExpand = new ArrayList<>();
        this.name = name;
        this.itemTypeId = uid;
    }

    public SectionItemType() {
        this.listExpand = new ArrayList<>();
    }

    public int getIndex() {
        return index;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only index and name appear, for example DmSectionItemType{index=2, name='Drinks'}.
     */
    @Override
    public String toString() {
        return "DmSectionItemType{" +
                "index=" + index +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Each store has its own key, "KEY_TYPE_SECTION" + storeUid, so store "S1" reads
     * "KEY_TYPE_SECTIONS1". A missing value, an empty value or a parse failure gives an empty
     * list.
     */
    public static ArrayList<SectionItemType> loadSectionItemTypes(Context context, String storeUid){
        ArrayList<SectionItemType> list = new ArrayList<>();
        String dataJson = new PrefsHelper(context, "KEY_TYPE_SECTION").getString("KEY_TYPE_SECTION" + storeUid, "");
        if (!TextUtils.isEmpty(dataJson)) {
            try {
                Type type = new TypeToken<ArrayList<SectionItemType>>() {}.getType();
                Gson gson = new Gson();
                // On a parse error this assignment never happens, so the empty list created at the
                // top is returned.
                list = gson.fromJson(dataJson, type);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return list;
    }

    public static boolean hasSectionItemTypes(Context context, String storeId){
        // Checks only that the key exists, so a stored empty string returns true here even though
        // loadSectionItemTypes gives an empty list for it.
        return new PrefsHelper(context, "KEY_TYPE_SECTION").contains("KEY_TYPE_SECTION" + storeId);
    }

}
