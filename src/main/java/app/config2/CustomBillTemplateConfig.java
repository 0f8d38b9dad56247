/*
 * Adds a free-form content string to the bill settings, left empty when the JSON has no content
 * key.
 */
package app.config2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CustomBillTemplateConfig extends BillConfig implements Serializable {

    @SerializedName("content")
    private String content = "";

    public final String getContent() {
        return content;
    }

}
