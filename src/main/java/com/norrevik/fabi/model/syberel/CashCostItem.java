package com.norrevik.fabi.model.syberel;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * type holds one of the TYPE_ constants. typeDescription, typeCost and category start as "" rather
 * than null.
 */
public class CashCostItem implements Serializable {
    public static final String TYPE_COST = "COST";
    public static final String TYPE_REVENUE = "REVENUE";
    public static final String TYPE_COST_TOOL = "COST_TOOL";
    public static final String TYPE_ZERO_COST = "ZERO_COST";
    public static final String TYPE_DEBT = "DEBT";

    @mc.b_2("id")
    protected String id;
    @mc.b_2("profession_id")
    protected String professionId;
    @mc.b_2("profession_name")
    protected String professionName;
    @mc.b_2("image")
    protected String image;
    @mc.b_2("type")
    protected String type;
    @mc.b_2("amount")
    protected double amount;
    @mc.b_2("type_description")
    protected String typeDescription = "";
    @mc.b_2("type_cost")
    protected String typeCost = "";
    @mc.b_2("profession_image")
    protected String professionImage;
    @mc.b_2("cost")
    protected double cost;
    @mc.b_2("category")
    protected String category = "";

    /**
     * Null or empty json gives a new empty list, and so does any exception while parsing, after
     * its stack trace is printed. Callers cannot tell a failed parse from an empty one.
     */
    public static ArrayList parseList(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return (ArrayList) App.getInstance().getGson().d(json, new DmProfession$1().d());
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
