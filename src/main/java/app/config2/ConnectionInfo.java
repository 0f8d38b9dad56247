package app.config2;

import java.io.Serializable;

import json.JsonKey;

public class ConnectionInfo implements Serializable {

    @JsonKey("type_connect")
    private String typeConnect;

    @JsonKey("name")
    private String name;

    public ConnectionInfo(String type, String name) {
        this.typeConnect = type;
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final String getTypeConnect() {
        return typeConnect;
    }

}
