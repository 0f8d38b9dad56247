/*
 * Gson-mapped named section with an index and an area id. Unlike the other table models here, it
 * does not implement Serializable.
 */
package com.norrevik.fabi.model.table;

import com.google.gson.annotations.SerializedName;

public class SectionArea {
    @SerializedName("name")
    private String name;
    @SerializedName("index")
    private int index;
    @SerializedName("area_id")
    private String areaId;

    public SectionArea() {}

    public String getAreaId() {
        // Replaces a null area id with "" and stores it, so this getter never returns null.
        if(areaId == null) areaId = "";
        return areaId;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SectionArea(String name, String areaId) {
        this.name = name;
        this.areaId = areaId;
    }

    @Override
    public String toString() {
        // Prints the index and name under the label "DmSectionArea"; the area id is left out.
        return "DmSectionArea{" +
                "index=" + index +
                ", name='" + name + '\'' +
                '}';
    }
}
