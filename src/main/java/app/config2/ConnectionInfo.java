/*
 * Pairs a connection type with a name. Both are set by the constructor or by Gson from
 * type_connect and name, and are read only through getters.
 */
package app.config2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ConnectionInfo implements Serializable {

    @SerializedName("type_connect")
    private String typeConnect;

    @SerializedName("name")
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
