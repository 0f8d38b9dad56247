package app.config2;

import java.io.Serializable;

import json.JsonKey;

public class CustomBillTemplateConfig extends BillConfig implements Serializable {

    @JsonKey("content")
    private String content = "";

    public final String getContent() {
        return content;
    }

}
