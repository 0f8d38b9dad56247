/*
 * Gson-mapped coordinate list, initialised empty so getCoordinates returns a non-null list unless
 * setCoordinates replaces it.
 */
package com.norrevik.fabi.model.ahamove;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Geometry implements Serializable {
    @SerializedName("coordinates")
    protected ArrayList<Double> coordinates = new ArrayList<>();

    public final ArrayList<Double> getCoordinates() {
        return coordinates;
    }

    /**
     * The raw ArrayList parameter skips element type checks.
     */
    public final void setCoordinates(ArrayList coordinates) {
        this.coordinates = coordinates;
    }
}
