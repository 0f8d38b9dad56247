/*
 * Holds a role as read by Gson and answers role checks by comparing roleId with the string
 * constants; id and roleName take no part in the checks.
 */
package app.account;

import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

public class Role implements Serializable {

    public static String CASHIER = "CASHIER";
    public static String MANAGER_OFFICE = "MANAGER_OFFICE";
    public static String FRANCHISEE_OWNER = "FRANCHISEE_OWNER";
    /**
     * The constant's value is ITSUPPORT with no underscore, and comparisons use the value, not the
     * field name.
     */
    public static String IT_SUPPORT = "ITSUPPORT";
    public static String OWNER = "OWNER";
    public static String MANAGER = "MANAGER";
    public static String ORDER = "ORDER";

    @SerializedName("reject_permissions")
    private ArrayList<String> rejectPermissions = new ArrayList<>();

    @SerializedName("id")
    private String id;

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("role_name")
    private String roleName;

    /**
     * Returns the list field itself, so edits by the caller change this role's list.
     */
    public final ArrayList getRejectPermissions() {
        return this.rejectPermissions;
    }

    public final String getRoleName() {
        return this.roleName;
    }

    /**
     * Exact, case-sensitive match; a null roleId gives false because the constant is the receiver
     * of equals.
     */
    public final boolean isFranchiseeOwner() {
        if (FRANCHISEE_OWNER.equals(roleId)) {
            return true;
        }
        return false;
    }

    public final boolean isOrder() {
        if (ORDER.equals(roleId)) {
            return true;
        }
        return false;
    }

    /**
     * Only isOwner ignores case, so "owner" matches here. It returns false when
     * roleId is null, like the other checks.
     */
    public final boolean isOwner() {
        if (roleId != null && OWNER.equals(roleId.toUpperCase())) {
            return true;
        }
        return false;
    }
}
