/*
 * Decides whether the installed app must or should be updated, and shows a single update dialog
 * for it. checkAndShow first copies several Firebase Remote Config values into the app
 * preferences. It then builds a checker whose constructor reads the target version and blacklist
 * from the same config. A forced check runs needsUpdate over several version sources and shows a
 * non-cancelable dialog; otherwise a RecommendUpdateChecker runs the same showUpdateDialog with
 * its own test and texts. The shown dialog is tracked in static state shared by both classes, so a
 * forced dialog replaces a showing recommended one, while a recommended checker never replaces any
 * showing dialog.
 */
package com.norrevik.fabi.bussiness.util;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertDialogFactory;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.vicescreen.ViceScreenImageUrls;
import app.config.SessionInfo;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class AppUpdateChecker {

    public static final String voucherGrabKey = "voucher_grab";
    public static String versionKey ="fabi_pos_android_version";
    public static String messageUpdateKey ="fabi_pos_message_update";
    public static String androidLinkUpdateKey ="fabi_pos_android_link_update";
    public static String phoneSupportKey ="fabi_pos_phone_support";
    public static String stethoKey ="android_stetho";
    public static String blackListVersionKey ="fabi_black_list_version";
    public static String supportChatKey ="support_chat";

    private static final String logTag = "com.norrevik.fabi.bussiness.util.l";

    /**
     * Supplies the dialog context and the title, message and button strings.
     */
    protected final BaseActivity activity;
    protected final ActivityResultLauncher<Intent> listener;

    protected final String message; // Thông báo cập nhật
    protected final String link; // Link lấy version mới
    protected final String version; // Version mới
    protected final String blackList;

    /**
     * Static, so one dialog is tracked across every checker instance, forced and recommended
     * alike; the weak reference does not keep the dialog reachable on its own.
     */
    private static WeakReference<Dialog> dialogRef;
    /**
     * True when the tracked dialog came from a RecommendUpdateChecker and can be cancelled, false
     * for a forced dialog; it only has meaning while the dialog behind dialogRef is still showing.
     */
    private static boolean dialogCancelable;

    /**
     * Config values are read once into final fields, so values fetched later only take effect in a
     * new checker; the message comes from resources, not from config.
     */
    public AppUpdateChecker(BaseActivity activity, ActivityResultLauncher<Intent> listener) {
        this.activity = activity;
        this.listener = listener;

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        this.message = activity.getString(R.string.mess_update);
        this.link = remoteConfig.getString(androidLinkUpdateKey);
        this.version = remoteConfig.getString(versionKey);
        this.blackList = remoteConfig.getString(AppUpdateChecker.blackListVersionKey);
    }

    /**
     * Clears the shared reference before dismissing, so even when dismiss throws, the next check
     * sees no dialog and may show a new one; errors from dismiss are swallowed.
     */
    public static void dismissDialog() {
        Reference<Dialog> wr = dialogRef;
        Dialog dialog;
        if (wr == null) {
            dialog = null;
        } else {
            dialog = wr.get();
        }
        dialogRef = null; // Bỏ tham chiếu tới dialog
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any failure, including a missing App instance, yields an empty string, which both
     * needsUpdate versions treat as no update needed.
     */
    public static String getAppVersionName() {
        try {
            PackageManager packageManager = App.getInstance().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(App.getInstance().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static void checkAndShow(BaseActivity activity, ActivityResultLauncher<Intent> listener) {
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        String voucherGrabString = rc.getString(voucherGrabKey);
        String stetho = rc.getString(AppUpdateChecker.stethoKey);
        PrefsHelper appSettings = App.getInstance().getPrefs();
        // These values are copied into preferences on every check under the keys given here.
        appSettings.putString("KEYANDROIDSTETHO", stetho);
        appSettings.putString(AppUpdateChecker.voucherGrabKey, voucherGrabString);
        appSettings.putString("PIN_SYSTEM", rc.getString("PIN_SYSTEM"));

        // putInt takes the value first and the key second; getDouble is truncated toward zero by
        // the cast, so 2.9 stores 2 and -1.5 stores -1.
        appSettings.putInt((int) rc.getDouble("TIME_AIO_MOMO"), "TIME_AIO_MOMO");
        appSettings.putInt((int) rc.getDouble("socket_io_broad"), "socket_io_broad");
        appSettings.putInt((int)rc.getDouble(AppUpdateChecker.supportChatKey), "KEY_SUPPORT_CHAT");
        String cover = rc.getString("pos_cover_comuni");
        // An empty cover value falls back to a fixed banner URL, so the stored preference is never
        // empty.
        if (TextUtils.isEmpty(cover)) {
            cover = "https://static.example/test/banner.jpg";
        }
        appSettings.putString("pos_cover_comuni", cover);
        String vscNode = rc.getString(ViceScreenImageUrls.IMAGE_DIR);
        // Unlike the cover, an empty image directory leaves the previously stored preference
        // untouched.
        if (!TextUtils.isEmpty(vscNode)) {
            appSettings.putString(ViceScreenImageUrls.IMAGE_DIR, vscNode);
        }

        AppUpdateChecker checker = new AppUpdateChecker(activity, listener);
        // The forced check comes first; the recommended check runs only when no forced update
        // applies.
        if (checker.needsUpdate()) {
            checker.showUpdateDialog();
        } else {
            Reference<Dialog> wr = dialogRef;
            Dialog dialog;
            if (wr == null) {
                dialog = null;
            } else {
                dialog = wr.get();
            }
            boolean isShowing = dialog != null && dialog.isShowing();
            // Không còn cần cập nhật bắt buộc: đóng dialog bắt buộc đang hiện
            DuplicatePolicy duplicatePolicy = (isShowing && !AppUpdateChecker.dialogCancelable) ? DuplicatePolicy.DISMISS : DuplicatePolicy.KEEP;
            if (duplicatePolicy == DuplicatePolicy.DISMISS) {
                dismissDialog();
            }
            // Runs even while a recommended dialog is still showing; showUpdateDialog then picks
            // KEEP and shows nothing new.
            new RecommendUpdateChecker(activity, listener).showUpdateDialog(); // Kiemtra cap nhap goi y
        }
    }
    /**
     * RecommendUpdateChecker overrides this, getCancelText and getTitle; showUpdateDialog reads
     * all three when building the dialog.
     */
    public String getMessage() {
        return message;
    }

    public String getCancelText() {
        return App.getInstance().getStringRes(R.string.thoat_app);
    }

    public String getTitle() {
        return activity.getString(R.string.title_alert);
    }

    /**
     * Returns true when any update reason applies. si records which one, checked in this order:
     * minimum version from session settings, stored forced version, blacklist, Remote Config
     * version. Only whether si is empty reaches the caller. An empty app version, or any
     * exception, gives false.
     */
    public boolean needsUpdate() {
        String si = "";
        String st = "";

        String cv = version;
        String bl = blackList;

        try {

            String ver = AppUpdateChecker.getAppVersionName();
            if (TextUtils.isEmpty(ver)) {
                return false;
            }

            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            // With no session info, mv is null and is passed to isNewer as is.
            String mv = sessionInfo == null ? null : sessionInfo.getSettings().getVersionMinimum();

            PrefsHelper appSettings = App.getInstance().getPrefs();
            // A stored forced version is removed from preferences once it is not a valid version,
            // or once isNewer(installed, stored) is false for a valid installed version.
            String sv = appSettings.getString("app_update_force_version", "");
            if (!TextUtils.isEmpty(sv)) {
                if ((!VersionUtils.isVersion(sv)) ||
                        (VersionUtils.isVersion(ver) && !VersionUtils.isNewer(ver, sv))) {
                    appSettings.putString("app_update_force_version", "");
                } else {
                    st = sv;
                }
            }

            // do-while(false) acts as a breakable block: the first matching reason breaks out, so
            // later sources are not consulted; an installed version that VersionUtils does not
            // accept skips every check.
            do {
                if (!VersionUtils.isVersion(ver)) {
                    break;
                }
                if (VersionUtils.isNewer(ver, mv)) {
                    si = "device_min";
                    break;
                }
                if (VersionUtils.isNewer(ver, st)) {
                    si = "socket";
                    break;
                }
                // Exact match of a comma-separated entry on the version without build part. E.g. the
                // blacklist "1.2.3,1.2.4" matches installed "1.2.3".
                if (bl != null && !bl.trim().isEmpty() && Arrays.asList(bl.trim().split("\\s*,\\s*")).contains(VersionUtils.stripBuild(ver))) {
                    si = "blacklist";
                    break;
                }
                if (VersionUtils.isNewer(ver, cv)) {
                    si = "remote_config";
                }
            } while (false);

            return ((!TextUtils.isEmpty(si)));
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Ends the whole process with status 1; RecommendUpdateChecker overrides this to only dismiss
     * the dialog.
     */
    public void forceExit(AlertDialog dialog) {
        System.exit(1);
    }

    /**
     * Hook called right after a dialog is shown and recorded; it is empty here, and
     * RecommendUpdateChecker stores the prompt day in it.
     */
    public void onDialogShown() {
    }

    /**
     * Final, so both checkers share one policy. Nothing showing gives SHOW. A forced checker over
     * a cancelable dialog gives REPLACE. Every other case gives KEEP and returns without showing,
     * so onDialogShown is not called.
     */
    public final void showUpdateDialog() {
        if (!needsUpdate()) {
            return;
        }

        Reference<Dialog> wr = dialogRef;
        Dialog dialog;
        if (wr == null) {
            dialog = null;
        } else {
            dialog = wr.get();
        }
        boolean isShowing = dialog != null && dialog.isShowing();
        boolean isRecommend = this instanceof RecommendUpdateChecker;
        DuplicatePolicy duplicatePolicy;
        if (!isShowing) {
            duplicatePolicy = DuplicatePolicy.SHOW;
        } else if (!isRecommend && AppUpdateChecker.dialogCancelable) {
            // Dialog gợi ý đang hiện được thay bằng dialog bắt buộc
            duplicatePolicy = DuplicatePolicy.REPLACE;
        } else {
            duplicatePolicy = DuplicatePolicy.KEEP;
        }
        if (duplicatePolicy != DuplicatePolicy.KEEP) {
            if (duplicatePolicy == DuplicatePolicy.REPLACE) {
                dismissDialog();
            }
            AlertDialog alert = AlertDialogFactory.createConfirmDialog(activity, getTitle(), getMessage(), false, activity.getString(R.string.btn_capnhap), getCancelText());
            alert.setOnShowListener(new DialogShowListener(this, alert));
            
            // A recommended dialog can be closed by touching outside or by going back; a forced
            // one cannot.
            alert.setCanceledOnTouchOutside(isRecommend);

            
            alert.setCancelable(isRecommend);
            
            alert.show();
            
            // Recorded after showing, so later checks and dismissDialog find this dialog and know
            // whether it can be cancelled.
            dialogRef = new WeakReference<Dialog>(alert);
            dialogCancelable = isRecommend;
            onDialogShown();

        }
    }

}
