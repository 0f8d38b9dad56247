/*
 * Holds a promotion's combo flag, its combo id and the order source ids it is limited to, as read
 * from the promotion's extra_data JSON.
 */
package com.norrevik.fabi.model.promotion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ComboInfo implements Serializable {

    @SerializedName("is_combo")
    private int isCombo = 0;

    @SerializedName("combo_id")
    private String comboId;

    @SerializedName("sources")
    private ArrayList<String> sources = new ArrayList<>();


    /**
     * The id counts only when is_combo is nonzero; with is_combo 0 any stored combo_id is hidden
     * and the empty string is returned.
     */
    public final String getComboId() {
        if(isCombo == 0){
            return "";
        }
        return comboId;
    }

    /**
     * Recreates the list when deserialization left it null, so callers can iterate the result
     * without a null check.
     */
    public final ArrayList getSources()
    {
        if(sources == null)
        {
            sources = new ArrayList<>();
        }

        return sources;
    }
}
