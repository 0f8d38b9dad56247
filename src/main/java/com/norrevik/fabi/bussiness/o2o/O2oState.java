/*
 * Static checks that decide whether automatic O2O handling applies, all read from the current
 * session settings and store data. isO2oEnabled and getDisabledReason test the same conditions in
 * the same order: settings loaded, O2O enabled, an auto-confirm mode on, and the device type
 * supported. getDisabledReason names the first condition that fails, or returns "".
 * isSourceExcluded and isO2oAllowed answer separate questions about single tables and sync.
 */
package com.norrevik.fabi.bussiness.o2o;

import app.config.PosSettings;
import app.config.SessionInfo;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;

public class O2oState {
    public static final String EMPTY = "";
    public static final String REASON_NOT_READY = "not-ready";
    public static final String REASON_DISABLED = "o2o-disabled";
    public static final String REASON_AUTO_OFF = "auto-off";
    public static final String REASON_NOT_SERVER = "not-server";

    private O2oState() {
    }

    public static boolean isO2oEnabled() {
        PosSettings config = getConfig();
        // Auto mode counts as on when either the store's post-paid auto-confirm flag or the buffet
        // auto-confirm setting is set.
        if (config == null || !config.isEnableO2o() || (!isAutoModeOn() && !config.isAutoConfirmO2oBuffet())) {
            return false;
        }
        PosSettings config2 = getConfig();
        return config2 != null && config2.isDeviceTypeSupported();
    }

    public static PosSettings getConfig() {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        if (posConfig == null) {
            return null;
        }
        return posConfig.getSettings();
    }

    public static boolean isAutoModeOn() {
        App app = App.getInstance();
        StoreInfo posData = app.getPosData();
        if (posData == null) {
            return false;
        }
        StoreConfig extraData = posData.getExtraData();
        // Only the exact value 1 turns post-paid auto mode on.
        return extraData != null && extraData.autoConfirmO2oPostPaid == 1;
    }

    /**
     * Example: with the list " A1, B2 ,C3", a table named "B2 " matches because both sides are
     * trimmed. A null or blank name, or an empty list, never matches.
     */
    public static boolean isSourceExcluded(String tableName) {
        PosSettings config = getConfig();
        if (config == null) {
            return false;
        }
        String excluded = config.getListTableNotSer();
        if (excluded != null && !excluded.isEmpty() && tableName != null) {
            String trim = tableName.trim();
            if (!trim.isEmpty()) {
                String[] split = excluded.split(",");
                for (String entry : split) {
                    if (trim.equals(entry.trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isO2oAllowed() {
        PosSettings config = getConfig();
        if (config == null) {
            return false;
        }
        // Sync is allowed when the synO2oBuffet setting is 1 or the store data enables
        // table-status sync; with no store data, only the setting decides.
        boolean allowedBySettings = config.synO2oBuffet == 1;
        App app = App.getInstance();
        StoreInfo posData = app.getPosData();
        if (posData == null) {
            return allowedBySettings;
        }
        StoreConfig extraData = posData.getExtraData();
        return (extraData != null && extraData.isSyncTableStatusO2o()) || allowedBySettings;
    }

    public static String getDisabledReason() {
        PosSettings config = getConfig();
        if (config == null) {
            return REASON_NOT_READY;
        }
        if (!config.isEnableO2o()) {
            return REASON_DISABLED;
        }
        if (!isAutoModeOn() && !config.isAutoConfirmO2oBuffet()) {
            return REASON_AUTO_OFF;
        }
        // An empty string means every check passed, which matches isO2oEnabled returning true.
        return !config.isDeviceTypeSupported() ? REASON_NOT_SERVER : "";
    }
}
