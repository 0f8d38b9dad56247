package app.account;

import java.io.Serializable;

public class UserPermissions implements Serializable {

    /**
     * This starts as a default Permissions, granting only its three true-by-default flags.
     */
    @mc.b_2("PERMISSIONS")
    public Permissions permissions = new Permissions();

}
