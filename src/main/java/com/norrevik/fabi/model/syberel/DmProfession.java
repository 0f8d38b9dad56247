/*
 * Gson model of one profession entry, with its type, costing text, amount, cost, profession
 * details and images. parseList turns a JSON array into a list of these entries.
 */
package com.norrevik.fabi.model.syberel;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class DmProfession implements Serializable {
    //////Fields
    @SerializedName("id")
    protected String rowId;
    @SerializedName("type")
    protected String type;

    /**
     * These three text fields keep their empty-string default when the key is absent, because Gson
     * uses the implicit no-argument constructor.
     */
    @SerializedName("type_description")
    protected String typeDescription = "";
    @SerializedName("type_cost")
    protected String typeCost = "";
    @SerializedName("category")
    protected String category = "";
    @SerializedName("amount")
    protected double amount;
    @SerializedName("cost")
    protected double cost;

    @SerializedName("profession_id")
    protected String professionId;
    @SerializedName("profession_name")
    protected String professionName;
    @SerializedName("profession_image")
    protected String professionImage;
    @SerializedName("image")
    protected String image;


    /////Methods


    public static ArrayList<DmProfession> parseList(String json) {
        // Null or empty input and any parse failure give a new empty list rather than null. The
        // JSON literal null, however, makes Gson return null, and that is passed through.
        try {
            if (!TextUtils.isEmpty(json)) {
                Type itemListType = new TypeToken<List<DmProfession>>() {
                }.getType();

                return App.getInstance().getGson().fromJson(json, itemListType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call builds a new list, so changing it does not affect other callers.
        return new ArrayList<>();
    }

    public String getRowId() {
        return rowId;
    }

    public String getImage() {
        return image;
    }


    public String getProfessionId() {
        return professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getType() {
        return type;
    }
}
