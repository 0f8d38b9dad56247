/*
 * Cost or revenue entry tied to a profession, holding an amount, a cost, a type string and
 * descriptive texts, read from JSON by Gson. parseList turns a JSON array into a list of these
 * items and falls back to a new empty list rather than returning its own null.
 */
package com.norrevik.fabi.model.syberel;

import com.google.gson.reflect.TypeToken;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class CashCostItem implements Serializable {
    /**
     * The type field holds whatever string the JSON gives; nothing in this class checks it against
     * these constants.
     */
    public static final String TYPE_COST = "COST";
    public static final String TYPE_REVENUE = "REVENUE";
    public static final String TYPE_COST_TOOL = "COST_TOOL";
    public static final String TYPE_ZERO_COST = "ZERO_COST";
    public static final String TYPE_DEBT = "DEBT";

    @SerializedName("id")
    protected String id;
    @SerializedName("profession_id")
    protected String professionId;
    @SerializedName("profession_name")
    protected String professionName;
    @SerializedName("image")
    protected String image;
    @SerializedName("type")
    protected String type;
    @SerializedName("amount")
    protected double amount;
    /**
     * These empty-string defaults survive only when the JSON leaves out the key, since Gson runs
     * the implicit no-arg constructor before it sets fields.
     */
    @SerializedName("type_description")
    protected String typeDescription = "";
    @SerializedName("type_cost")
    protected String typeCost = "";
    @SerializedName("profession_image")
    protected String professionImage;
    @SerializedName("cost")
    protected double cost;
    @SerializedName("category")
    protected String category = "";

    public static ArrayList parseList(String json) {
        // Null or empty input skips parsing; a parse exception is printed and also ends in the
        // empty list below.
        if (!TextUtils.isEmpty(json)) {
            try {
                return (ArrayList) App.getInstance().getGson().fromJson(json, new TypeToken<ArrayList<CashCostItem>>() {
                }.getType());
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return new ArrayList();
    }

    public final String getId() {
        return id;
    }

    public final String getImage() {
        return image;
    }

    public final String getProfessionId() {
        return professionId;
    }

    public final String getProfessionName() {
        return professionName;
    }

    public final String getType() {
        return type;
    }
}
