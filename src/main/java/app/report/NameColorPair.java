/*
 * Serializable name and colour pair whose fields map to the JSON keys through Gson annotations;
 * the values are set only by the constructor.
 */
package app.report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class NameColorPair implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("color")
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
