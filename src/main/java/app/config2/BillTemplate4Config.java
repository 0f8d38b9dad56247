package app.config2;

import java.io.Serializable;

import json.JsonKey;

public class BillTemplate4Config extends BillConfig implements Serializable {

    @JsonKey("logo")
    private String logo = "";

    public final String getLogo() {
        return logo;
    }

}
