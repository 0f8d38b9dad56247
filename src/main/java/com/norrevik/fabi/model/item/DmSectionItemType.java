/*
 * Describes a section of item types, possibly with nested child sections in listExpand, and stores
 * lists of them as JSON in a dedicated preferences file. Each list sits under the key
 * "KEY_TYPE_SECTION" followed by a caller's key, so saveSections, loadSections and hasSavedSection
 * agree when given the same key. loadAllSections reads the entry whose suffix is empty.
 */
package com.norrevik.fabi.model.item;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.util.PrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DmSectionItemType {
    @SerializedName("index")
    private int sectionIndex;
    @SerializedName("name")
    private String name;
    @SerializedName("itemTypeId")
    private String itemTypeId;
    @SerializedName("itemClassId")
    private String itemClassId;
    @SerializedName("itemClassName")
    private String itemClassName;
    @SerializedName("sort")
    private int sort;
    /**
     * Nested sections use this same class, so Gson writes and reads the whole tree in one JSON
     * string.
     */
    @SerializedName("listExpand")
    private ArrayList<DmSectionItemType> listExpand=new ArrayList<>();

    public static boolean hasSavedSection(Context context,String key){
        PrefsHelper iPosGlobal=new PrefsHelper(context, "KEY_TYPE_SECTION");
        // Only checks that the key exists; a stored empty or malformed string still counts as
        // saved, while loadSections would return an empty list for it.
        return iPosGlobal.contains("KEY_TYPE_SECTION"+key);
    }

    public static ArrayList<DmSectionItemType>loadAllSections(Context context){
        return loadSections(context,"");
    }

    public static ArrayList<DmSectionItemType> loadSections(Context context,String key){
        return loadSectionsByKey(context,key,"");
    }

    private static ArrayList<DmSectionItemType> loadSectionsByKey(Context context,String key,String id){
        PrefsHelper iPosGlobal=new PrefsHelper(context, "KEY_TYPE_SECTION");
        // Since loadSections always passes an empty id, the key matches the one saveSections
        // writes, e.g. key "A1" reads "KEY_TYPE_SECTIONA1".
        String data=iPosGlobal.getString("KEY_TYPE_SECTION"+key+id,"");
        ArrayList<DmSectionItemType> itemCounts=new ArrayList<>();
        if(!TextUtils.isEmpty(data)){
            try {
                Type type=new TypeToken<List<DmSectionItemType>>(){}.getType();
                // On a parse failure the exception is printed and the empty list below is
                // returned.
                return new Gson().fromJson(data,type);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return itemCounts;
    }

    public static void saveSections(Context context,ArrayList<DmSectionItemType> itemList,String key){
        PrefsHelper iPosGlobal=new PrefsHelper(context, "KEY_TYPE_SECTION");
        String data=new Gson().toJson(itemList);
        iPosGlobal.putString("KEY_TYPE_SECTION"+key,data);
    }

    public DmSectionItemType() {
    }

    public DmSectionItemType(String name, String id) {
        this.name = name;
        this.itemTypeId = id;
    }

    public int getSectionIndex() {
        return sectionIndex;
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

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Only index and name appear; the other fields are left out of the text.
        return "DmSectionItemType{" +
                "index=" + sectionIndex +
                ", name='" + name + '\'' +
                '}';
    }
}
