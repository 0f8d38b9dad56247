/*
 * Offers a dismissible update prompt, used by AppUpdateChecker.checkAndShow when no forced update
 * applies. needsUpdate compares the installed version with a Remote Config recommended version and
 * a soft version stored in preferences, and allows the prompt at most once per calendar day. The
 * day is recorded in onDialogShown, which the inherited showUpdateDialog calls only after it
 * actually shows the dialog. Text overrides supply recommend-specific strings, and forceExit only
 * dismisses the dialog.
 */
package com.norrevik.fabi.bussiness.util;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecommendUpdateChecker extends AppUpdateChecker {

    private final String recommendVersion; // phiên bản được khuyến cáo update, cho phép từ chối
    public static final String recommendVersionKey ="fabi_pos_android_version_recommend";

    private static final String lastWarnDateKey = "key_last_warn_update_date";

    public RecommendUpdateChecker(BaseActivity activity, ActivityResultLauncher<Intent> listener) {
        super(activity, listener);
        // Read once at construction, after the parent constructor has read the forced values.
        this.recommendVersion = FirebaseRemoteConfig.getInstance().getString(RecommendUpdateChecker.recommendVersionKey);
    }

    @Override
    public final String getMessage() {
        return activity.getString(R.string.mess_recommend_update);
    }

    @Override
    public final String getCancelText() {
        return activity.getString(R.string.btn_de_sau);
    }

    @Override
    public final String getTitle() {
        return activity.getString(R.string.title_recommend_update);
    }

    @Override
    public final boolean needsUpdate() {
        String ver = AppUpdateChecker.getAppVersionName();
        if (TextUtils.isEmpty(ver)) {
            return false;
        }
        String rv = recommendVersion;
        String sv;

        // A stored soft version is cleared once it is not a valid version, or once
        // isNewer(installed, stored) is false for a valid installed version.
        String str = App.getInstance().getPrefs().getString("app_update_soft_version", "");
        if (!TextUtils.isEmpty(str) &&
                ((!VersionUtils.isVersion(str)) ||
                        (VersionUtils.isVersion(ver) && !VersionUtils.isNewer(ver, str)))) {
            App.getInstance().getPrefs().putString("app_update_soft_version", "");
            str = "";
        }
        sv = str;

        boolean needUpdate = VersionUtils.isNewer(ver, rv) || VersionUtils.isNewer(ver, sv);
        if (needUpdate) {
            // Days are compared as yyyyMMdd strings formatted with Locale.US; any stored day other
            // than today, including none, allows the prompt.
            String now = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            String prev = App.getInstance().getPrefs().getString(lastWarnDateKey, "");
            // chỉ nhắc cập nhật 1 lần trong ngày
            needUpdate = !now.equals(prev);
        }
        return needUpdate;
    }

    @Override
    public final void forceExit(AlertDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onDialogShown() {
        String str = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        App.getInstance().getPrefs().putString(lastWarnDateKey, str);
    }
}
