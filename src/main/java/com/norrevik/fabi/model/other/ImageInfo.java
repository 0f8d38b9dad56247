package com.norrevik.fabi.model.other;

import java.io.Serializable;

import json.JsonKey;

/**
 * Holds only image_url, which is null until set.
 */
public class ImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonKey("image_url")
    private String imageUrl;


    public final String getImageUrl() {
        return imageUrl;
    }
}
