/*
 * Caches the membership type list as JSON in the app preferences under one key and reads it back.
 * Only entries whose active flag is 1 are returned on load. Until saveTypes has stored something,
 * or when the stored text is empty, loadActive returns an empty list.
 */
package com.norrevik.fabi.model.foodbook;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DmMemberShipType implements Serializable{
    @SerializedName("type_id")
    private String typeId;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("id")
    private String membershipId;
    @SerializedName("active")
    private int active;

    /**
     * Replaces the whole stored list; nothing is merged with the earlier value.
     */
    public static void saveTypes(ArrayList<DmMemberShipType> typeList){
        String data=App.getInstance().getGson().toJson(typeList);
        App.getInstance().getPrefs().putString("MEMBER_SHIP_TYPE",data);
    }
    public static ArrayList<DmMemberShipType> loadActive(){
        ArrayList<DmMemberShipType> shipTypes=new ArrayList<>();
        try {
            String data=App.getInstance().getPrefs().getString("MEMBER_SHIP_TYPE","");
            if(!TextUtils.isEmpty(data)){
                Type type=new TypeToken<List<DmMemberShipType>>(){}.getType();
                // A parse failure jumps to the catch, so the method returns the still-empty list
                // instead of throwing.
                ArrayList<DmMemberShipType> allList=new Gson().fromJson(data,type);
                for (DmMemberShipType item:allList) {
                    if(item.getActive()==1)
                        shipTypes.add(item);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return shipTypes;
    }

    public int getActive() {
        return active;
    }

    /**
     * Null and empty both come back as an empty string, so callers need no null check.
     */
    public String getTypeId() {
        return TextUtils.isEmpty(typeId)?"":typeId;
    }

    public String getTypeName() {
        return TextUtils.isEmpty(typeName)?"":typeName;
    }
}
