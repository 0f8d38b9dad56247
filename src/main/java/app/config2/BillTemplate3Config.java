package app.config2;

import java.io.Serializable;

import json.JsonKey;

public class BillTemplate3Config extends BillConfig implements Serializable {

    @JsonKey("percent_title")
    private String percentTitle;

    @JsonKey("logo")
    private String logo = "";

    public final String getLogo() {
        return logo;
    }

    public final String getPercentTitle() {
        return percentTitle;
    }

}
