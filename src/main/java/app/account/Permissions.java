package app.account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import json.JsonKey;

public class Permissions implements Serializable {

    /**
     * Both fields start non-null, so an object built without JSON has empty permissions.
     */
    @JsonKey("POS")
    public UserPermissions pos = new UserPermissions();

    @JsonKey("areas_tables_permission")
    public Map<String, ArrayList<String>> areasTablesPermission = new HashMap();
}
