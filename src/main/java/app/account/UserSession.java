/*
 * Holds the signed-in user's role, permissions, stores, account, token and company, and persists
 * them as Gson JSON under the USER_INFO preference. loadCurrentSession reads the session, first
 * converting a KEY_MEMBER2 entry into this format and, once while a flag is unset, every "US-"
 * entry. saveSession writes it back after trimming the store list, and logout blanks it. The
 * account getters delegate to the nested UserAccount and the company checks to TicketInfo, each
 * returning a default when that part is missing.
 */
package app.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.eventbus.PlainMessageEvent;
import com.norrevik.fabi.model.other.DateRange;
import com.norrevik.fabi.model.store.StoreBase;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PrefsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.config.SessionInfo;
import org.greenrobot.eventbus.EventBus;
import com.google.gson.annotations.SerializedName;
import text.TextJoiner;

/**
 * The session is stored under "USER_INFO", run through KeyboardUtils.encode after JSON serialization.
 */
public class UserSession implements Serializable {

    /**
     * Preference key of an int flag. A stored 1 means the "US-" entries were already converted;
     * any other value runs the conversion.
     */
    public static final String MIGRATED_USER_KEY = "MIGRAGTE_USER";

    private static final String TAG = "of.h";

    @SerializedName("user_role")
    private Role userRole = new Role();

    @SerializedName("user_permissions")
    private FloorPlan userPermissions = new FloorPlan();

    @SerializedName("stores")
    private ArrayList<StoreBase> stores = new ArrayList();

    @SerializedName("user")
    private UserAccount user = new UserAccount();

    /**
     * Holds a real token, or the "POS_AUTO_LOGIN" marker set by the KEY_MEMBER2 conversion.
     */
    @SerializedName("token")
    private String token;

    @SerializedName("company")
    private TicketInfo company;

    /**
     * Empty input, or a decode or JSON failure, leaves the blank SavedSession created first, so
     * callers get an object rather than an exception.
     */
    public static SavedSession parseSession(String rawUserSession) {
        SavedSession loginSession = new SavedSession();
        if (!TextUtils.isEmpty(rawUserSession)) {
            try {
                String userSession = KeyboardUtils.decode(rawUserSession);
                loginSession = new Gson().fromJson(userSession, SavedSession.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return loginSession;
    }

    // Converts sessions stored in older formats before reading the current one.
    public static SavedSession loadCurrentSession() {
        PrefsHelper prefsHelper = App.getInstance().getPrefs();
        String userInfo = prefsHelper.getString("USER_INFO", "");
        // The old KEY_MEMBER2 entry is considered only when no current session exists, so an
        // existing USER_INFO value always wins.
        if (TextUtils.isEmpty(userInfo)) {
            String rawUserInfo;
            PrefsHelper prefsHelper2 = App.getInstance().getPrefs();
            rawUserInfo = prefsHelper2.getString("KEY_MEMBER2", "");
            if (!TextUtils.isEmpty(rawUserInfo)) {
                UserInfo userInfoParse = UserInfo.parse(rawUserInfo);
                UserSession userSession = new UserSession();
                UserAccount userAccount = new UserAccount();
                userAccount.setId(userInfoParse.getId());
                userAccount.setEmail(userInfoParse.getEmail());
                // getDisplayName already falls back to the email, so an empty full name is stored
                // as the email.
                userAccount.setFullName(userInfoParse.getDisplayName());
                userAccount.setPhone(userInfoParse.getPhone());
                userAccount.setPassword(userInfoParse.getPassword());
                // The session gets one store, the current POS store data, and none from the old
                // record.
                StoreInfo storeInfo = App.getInstance().getPosData();
                ArrayList trackableSplashData = new ArrayList();
                trackableSplashData.add(storeInfo);
                // Only the first role is kept; with no roles a default Role is used.
                if (userInfoParse.getRoles().isEmpty()) {
                    userSession.userRole = new Role();
                } else {
                    userSession.userRole = (Role) userInfoParse.getRoles().get(0);
                }
                userSession.stores = trackableSplashData;
                userSession.user = userAccount;
                // The old token itself is not kept; the marker lets isLoggedIn report true while
                // getToken still returns "".
                if (userInfoParse.hasToken()) {
                    userSession.token = "POS_AUTO_LOGIN";
                }
                // saveSession drops the store unless its id matches the POS config's store uid,
                // then writes USER_INFO.
                userSession.saveSession();
                // Removing the old key stops the conversion from running again on the next load.
                prefsHelper2.remove("KEY_MEMBER2");
                // Re-read because saveSession just wrote USER_INFO; without this the empty string
                // read above would be parsed and a blank session returned.
                userInfo = prefsHelper.getString("USER_INFO", "");
            }
        }
        PrefsHelper prefsHelperCurrent = App.getInstance().getPrefs();
        if (prefsHelperCurrent.getInt(0, MIGRATED_USER_KEY) != 1) {
            Iterator itAllPrefs = prefsHelperCurrent.getAll().keySet().iterator();
            while (itAllPrefs.hasNext()) {
                String loginKey = (String) itAllPrefs.next();
                // Each "US-" entry is rewritten under "U2-" plus its email; one with no email is
                // only removed. These sessions carry no token.
                if (loginKey.startsWith("US-")) {
                    String rawUserInfo = prefsHelperCurrent.getString(loginKey, "");
                    if (!TextUtils.isEmpty(rawUserInfo)) {
                        UserInfo userInfo2 = UserInfo.parse(rawUserInfo);
                        UserSession userSession = new UserSession();
                        UserAccount userAccount = new UserAccount();
                        userAccount.setEmail(userInfo2.getEmail());
                        userAccount.setFullName(userInfo2.getDisplayName());
                        userAccount.setPhone(userInfo2.getPhone());
                        userAccount.setId(userInfo2.getId());
                        userAccount.setPassword(userInfo2.getPassword());
                        StoreInfo storeInfo = App.getInstance().getPosData();
                        ArrayList trackableSplashData = new ArrayList();
                        trackableSplashData.add(storeInfo);
                        if (userInfo2.getRoles().isEmpty()) {
                            userSession.userRole = new Role();
                        } else {
                            userSession.userRole = (Role) userInfo2.getRoles().get(0);
                        }
                        userSession.stores = trackableSplashData;
                        userSession.user = userAccount;
                        // Serialized directly rather than through saveSession, so the store list
                        // is not filtered against the POS config and USER_INFO is left untouched.
                        Gson gson = new Gson();
                        String serializedSession = gson.toJson(userSession);
                        serializedSession = KeyboardUtils.encode(serializedSession);
                        prefsHelperCurrent.remove(loginKey);
                        if (!TextUtils.isEmpty(userSession.user.getEmail())) {
                            prefsHelperCurrent.putString("U2-" + userSession.user.getEmail(), serializedSession);
                        }
                    } else {
                        prefsHelperCurrent.remove(loginKey);
                    }
                }
            }
            // Set after the loop, so the scan runs at most once while the flag stays 1.
            prefsHelperCurrent.putInt(1, MIGRATED_USER_KEY);
        }
        // For an empty string this yields a blank SavedSession whose isLoggedIn is false.
        return parseSession(userInfo);
    }

    /**
     * Blanks USER_INFO rather than removing it, so the next loadCurrentSession sees an empty value
     * and falls through to the KEY_MEMBER2 check. It then reloads local data, clears the report
     * date range and posts a PlainMessageEvent; for scenario X its text is "logout from X".
     */
    public static void logout(String logOutScenario) {
        App.getInstance().getPrefs().putString("USER_INFO", "");
        App.getInstance().loadLocalDataStore();
        App.getInstance().setReportDateRange(new DateRange("", "", ""));
        PlainMessageEvent plainMessageEvent = new PlainMessageEvent(TextJoiner.concat("logout from ", logOutScenario));
        EventBus.getDefault().post(plainMessageEvent);
    }

    public final String getEmail() {
        return this.user.getEmail();
    }

    public final String getDisplayName() {
        return this.user.getDisplayName();
    }

    public final String getId() {
        return this.user.getId();
    }

    public final String getPassword() {
        return this.user.getPassword();
    }

    public final void setPassword(String password) {
        this.user.setPassword(password);
    }

    public final String getPhone() {
        return this.user.getPhone();
    }

    /**
     * A missing role reads as the literal "Error".
     */
    public final String getRoleName() {
        if (this.userRole == null) {
            return "Error";
        }
        return this.userRole.getRoleName();
    }

    public final Map getPermissions() {
        return userPermissions.tables;
    }

    /**
     * Both an empty token and the auto-login marker come back as "", so a migrated session offers
     * no real token to callers.
     */
    public final String getToken() {
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        if ("POS_AUTO_LOGIN".equals(token)) {
            return "";
        }
        return token;
    }

    public final Role getUserRole() {
        return userRole;
    }

    /**
     * With no email the user is unrestricted and every check passes. Otherwise a permission is
     * lacking exactly when the role's reject list contains it; a reject list holding "X" makes
     * hasPermission("X") false.
     */
    public final boolean lacksPermission(String permission) {
        if (TextUtils.isEmpty(user.getEmail())) {
            return false;
        }
        return userRole.getRejectPermissions().contains(permission);
    }

    public final boolean hasPermission(String permission) {
        return !lacksPermission(permission);
    }

    public final boolean companyHasBrandReport() {
        if (company == null) {
            return false;
        }
        return company.hasBrandReport();
    }

    /**
     * True for any non-empty token, including the auto-login marker that getToken hides.
     */
    public final boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    public final boolean companyHasVtsMomoHidden() {
        if (company == null) {
            return false;
        }
        return company.hasVtsMomoHidden();
    }

    public final boolean isOwnerRole() {
        if (userRole == null) {
            return false;
        }
        return userRole.isOrder();
    }

    public final boolean isManagerRole() {
        if (userRole == null) {
            return false;
        }
        return userRole.isOwner();
    }

    public final boolean companyHasSupportCenter() {
        if (company == null) {
            return false;
        }
        return company.hasSupportCenter();
    }

    public final boolean isManagerOrOwner() {
        return userRole != null && (userRole.isOwner() || userRole.isFranchiseeOwner());
    }

    // Keeps only the store of the current POS configuration and stores the session.
    public final void saveSession() {
        PrefsHelper prefsHelper = App.getInstance().getPrefs();
        Gson gson = new Gson();
        // Iterates over a copy because stores is changed inside the loop; removing from the list
        // being iterated would make its iterator throw ConcurrentModificationException.
        ArrayList userStores = new ArrayList(stores);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        Iterator storesIterator = userStores.iterator();
        while (storesIterator.hasNext()) {
            StoreBase storeBase = (StoreBase) storesIterator.next();
            // Example: stores with ids A and B and a POS store uid of B leave only B; if none
            // match, the list ends up empty.
            if (!storeBase.getId().equals(sessionInfo.getStoreUid())) {
                stores.remove(storeBase);
            }
        }
        String session = gson.toJson(this);
        session = KeyboardUtils.encode(session);
        // Overwrites any earlier session, since there is one current-session slot.
        prefsHelper.putString("USER_INFO", session);
    }

    public final void setPasswordFromString(String password) {
        this.user.setPassword(password);
    }

    public final void setToken(String token) {
        this.token = token;
    }
}
