/*
 * Response listing Delivery features under JSON key features. The list starts empty, and
 * getFeatures returns that same list as a raw ArrayList.
 */
package com.norrevik.fabi.model.ahamove;

import com.google.gson.annotations.SerializedName;

import app.net.response.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceFeatures extends BaseResponse implements Serializable {
    @SerializedName("features")
    protected ArrayList<Delivery> features = new ArrayList<>();

    public final ArrayList getFeatures() {
        return features;
    }
}
