package com.norrevik.fabi.model;

import json.JsonKey;

import java.io.Serializable;

public class BaseEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored serialized entities readable after compatible edits.
     */
    private static final long serialVersionUID = 1L;

    @JsonKey("Is_Active")
    private int isActive = 0;
}
