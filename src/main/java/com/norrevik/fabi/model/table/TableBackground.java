package com.norrevik.fabi.model.table;

import json.JsonKey;

import java.io.Serializable;

/**
 * background defaults to "" rather than null for instances built with new.
 */
public class TableBackground implements Serializable {

    @JsonKey("background")
    private String background = "";

    public String getBackground() {
        return background;
    }
}
