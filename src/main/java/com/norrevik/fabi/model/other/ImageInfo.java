/*
 * Gson holder for one image URL read from the image_url key, exposed through a getter only.
 */
package com.norrevik.fabi.model.other;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("image_url")
    private String imageUrl;


    public final String getImageUrl() {
        return imageUrl;
    }
}
