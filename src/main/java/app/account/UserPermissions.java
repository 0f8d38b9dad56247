package app.account;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class UserPermissions implements Serializable {

    /**
     * This starts as a default PermissionFlags, granting only its three true-by-default flags.
     */
    @SerializedName("PERMISSIONS")
    public PermissionFlags permissions = new PermissionFlags();

}
