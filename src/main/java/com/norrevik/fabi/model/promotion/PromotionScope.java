/*
 * Holds where a promotion may apply: flags for limiting by area, table and order source, each with
 * its matching id list. The lists start empty and their getters hand out the live lists, so
 * callers read or add ids in place; this class does not tie any flag to its list.
 */
package com.norrevik.fabi.model.promotion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PromotionScope implements Serializable {

    /**
     * Gson reads and writes this field under the key desciption, spelled exactly as in the
     * annotation.
     */
    @SerializedName("desciption")
    private String description;

    @SerializedName("is_area")
    private int isArea = 0;

    @SerializedName("area_ids")
    private ArrayList<String> areaIds = new ArrayList<>();

    @SerializedName("is_table")
    private int isTable = 0;

    @SerializedName("is_source")
    private int isSource = 0;

    @SerializedName("table_ids")
    private ArrayList<String> tableIds = new ArrayList<>();

    @SerializedName("source_ids")
    private ArrayList<String> sourceIds = new ArrayList<>();


    public final ArrayList getAreaIds()
    {
        return areaIds;
    }

    public final String getDescription()
    {
        return description;
    }

    public final int getIsArea()
    {
        return isArea;
    }

    public final int getIsSource()
    {
        return isSource;
    }

    public final int getIsTable()
    {
        return isTable;
    }

    public final ArrayList getSourceIds()
    {
        return sourceIds;
    }

    public final ArrayList getTableIds()
    {
        return tableIds;
    }
    public final void setDescription(String description)
    {
        this.description = description;
    }
}
