/*
 * Customization definition that holds the item's name in German and English and its list of
 * CustomizationGroup options, serialized with Gson under the keys shown. getOptions returns the
 * stored list itself, which is null until one is set or read from JSON.
 */
package com.norrevik.fabi.model.customization;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class CustomizationOption implements Serializable {
    @SerializedName("Item_Name_De")
    private String nameDe;
    @SerializedName("Item_Name_En")
    private String nameEn;
    @SerializedName("LstItem_Options")
    private ArrayList<CustomizationGroup> options;

    public final ArrayList<CustomizationGroup> getOptions() {
        return options;
    }

    public final void setOptions(ArrayList options) {
        this.options = options;
    }

    public final void setNameDe(String nameDe) {
        this.nameDe = nameDe;
    }

    public final void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }
}
