/*
 * Holds POS permissions and a map of string lists; both fields start non-null, so an absent JSON
 * key leaves them empty.
 */
package app.account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class Permissions implements Serializable {

    @SerializedName("POS")
    public UserPermissions pos = new UserPermissions();

    @SerializedName("areas_tables_permission")
    public Map<String, ArrayList<String>> areasTablesPermission = new HashMap();
}
