/*
 * Holds one floor plan as read by Gson: an id plus a map from string keys to lists of strings,
 * under the JSON key tables.
 */
package app.account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.google.gson.annotations.SerializedName;

public class FloorPlan implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("tables")
    public Map<String, ArrayList<String>> tables = new HashMap<String, ArrayList<String>>();


}
