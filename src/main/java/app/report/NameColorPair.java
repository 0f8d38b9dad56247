package app.report;

import java.io.Serializable;

import json.JsonKey;

public class NameColorPair implements Serializable {

    @JsonKey("name")
    private String name;

    @JsonKey("color")
    private String color;

    public NameColorPair(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public final String getColor() {
        return this.color;
    }

    public final String getName() {
        return this.name;
    }
}
