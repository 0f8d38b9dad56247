package com.norrevik.fabi.model.syberel;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Profession entry parsed from JSON. The class has a no-arg constructor, so Gson keeps field
 * initializers for keys missing from the JSON.
 */
public class DmProfession implements Serializable {
    //////Fields
    @t4.c_2("id")
    protected String rowId;
    @t4.c_2("type")
    protected String type;

    /**
     * Missing description, cost type and category stay "" rather than null.
     */
    @t4.c_2("type_description")
    protected String typeDescription = "";
    @t4.c_2("type_cost")
    protected String typeCost = "";
    @t4.c_2("category")
    protected String category = "";
    @t4.c_2("amount")
    protected double amount;
    @t4.c_2("cost")
    protected double cost;

    @t4.c_2("profession_id")
    protected String professionId;
    @t4.c_2("profession_name")
    protected String professionName;
    @t4.c_2("profession_image")
    protected String professionImage;
    @t4.c_2("image")
    protected String image;


    /////Methods


    public static ArrayList<DmProfession> parseList(String json) {
        try {
            // Empty or null input, and any parse failure, give a new empty list. A JSON null
            // literal still yields null.
            if (!TextUtils.isEmpty(json)) {
                Type itemListType = new TypeToken<List<DmProfession>>() {
                }.getType();

                return App.getInstance().getGson().fromJson(json, itemListType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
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
