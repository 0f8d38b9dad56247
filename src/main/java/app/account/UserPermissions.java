package app.account;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class UserPermissions implements Serializable {

    /**
     * This starts as a default Permissions, granting only its three true-by-default flags.
     */
    @SerializedName("PERMISSIONS")
    public Permissions permissions = new Permissions();

}
