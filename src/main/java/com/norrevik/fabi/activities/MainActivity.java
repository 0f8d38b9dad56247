/*
 * Hosts the main sales screen and runs app startup around it. onCreate asks for storage permission
 * and refreshes the shift. It warns when no local IP address is found and may show an update
 * reminder based on the stored server version. It then starts device sync, hands work to
 * MainStartupTask both on the main-thread handler and on TaskManager, and shows HomeFragment.
 * onResume queues another MainStartupTask each time, and onDestroy sends a sync-service action
 * unless the user left by the double back press.
 */
package com.norrevik.fabi.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.AppUpdateChecker;
import com.norrevik.fabi.bussiness.util.PermissionHelper;
import com.norrevik.fabi.fragment.HomeFragment;
import com.norrevik.fabi.model.other.LocationInfo;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.NetworkUtil;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.ToastUtil;

public class  MainActivity extends BaseActivity {

    public static final int INITIAL_STATE = 0;
    boolean backPressedOnce = false;
    private PermissionHelper permissionHelper;
    private boolean exiting = false;
    private static final String notShowUpdatePopKey = "NOT_SHOW_UPDATE_POP2";
    /**
     * Both launchers are registered in field initializers because androidx requires
     * registerForActivityResult before the activity is started; results return to
     * MainActivityResultCallback, index 0 here and 1 for the overlay launcher.
     */
    ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new MainActivityResultCallback(this, 0));
    private final ActivityResultLauncher<Intent> overlayPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new MainActivityResultCallback(this, 1));

    private static final long exitConfirmDelay = 2000;

    /** Runs the startup steps (MainStartupTask) on the main thread. */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens the system overlay-permission page for this package through overlayPermissionLauncher;
     * if no activity handles that intent, the exception is caught and nothing else happens.
     */
    public static void requestOverlayPermission(MainActivity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.overlayPermissionLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_no_homebar;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so the index 0 startup task repeats each time the screen returns,
        // 100 ms later.
        uiHandler.postDelayed(new MainStartupTask(this, 0), 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);
        permissionHelper.requestStoragePermission();
        App.getInstance().getShiftManager().refreshShift();
        // The index 3 task waits 1000 ms on the main looper, while the index 1 task below runs on
        // the TaskManager pool; onDestroy drops any handler posts still pending.
        uiHandler.postDelayed(new MainStartupTask(this, 3), 1000);
        String LocalIpAddress = NetworkUtil.getLocalIpAddresses();
        // An empty result from getLocalIpAddresses shows the warning dialog once during creation,
        // with check and dismiss buttons.
        if (TextUtils.isEmpty(LocalIpAddress)) {
            WarningDialog warningDialog = new WarningDialog(this, this);
            warningDialog.setOkText(R.string.btn_kiemtra);
            warningDialog.setCancelText(R.string.dismiss);
            warningDialog.show();
        }

        if (!App.getInstance().getPosConfig().getSettings().isUpToDate()) {
            int versionCode = 0;
            String VersServer = sessionManager.getString("KEY_VERSERVER", "");
            // A missing or empty KEY_VERSERVER skips the reminder; an unparsable value leaves
            // versionCode at 0, so "abc" gives 0 < 324 and the dialog shows, while "330" shows
            // nothing.
            if (VersServer != null && !VersServer.isEmpty()) {
                try {
                    versionCode = Integer.parseInt(VersServer);
                } catch (Exception e) {
                }

                // Servers older than version 324 need the update reminder
                if (versionCode < 324) {
                    UpdateReminderDialog updateReminderDialog = new UpdateReminderDialog(this, this);
                    updateReminderDialog.setupButtons();
                    updateReminderDialog.show();
                }
            }
        }
        SynService.startDeviceSync();
        SaleIdUtil.warmUp();
        TaskManager.getInstance().execute(new MainStartupTask(this, 1));
        if (App.isDebugEnabled()) {
            AppEvents.startSyncServiceWith(this);
        }

        replaceFragment(R.id.content, new HomeFragment(), false);
        String activityTitle = getString(R.string.ban_hang);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(activityTitle);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent imagePath) {
        super.onActivityResult(requestCode, resultCode, imagePath);
        // Only request 1001 with RESULT_OK is handled, posting the LocationInfo from KEY_DATA
        // through AppEvents; other results go only to super.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            LocationInfo locationInfo = (LocationInfo) imagePath.getSerializableExtra("KEY_DATA");
            AppEvents.postLoadLocation(locationInfo);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes every pending post on uiHandler so no queued MainStartupTask runs after
        // destruction.
        uiHandler.removeCallbacksAndMessages(null);
        // exiting is true only after the confirmed back press, which already stopped the sync
        // service; any other destroy sends ACTION_SERVICE_SYN 2 to SynService.
        if (!exiting) {
            Intent intent = new Intent(App.getInstance(), SynService.class);
            intent.putExtra("ACTION_SERVICE_SYN", 2);
            SynService.startServiceSafely(App.getInstance(), intent);
        }

    }

    /**
     * Clears any dialog AppUpdateChecker still holds before checking again, and passes
     * resultLauncher so the outcome reaches callback index 0.
     */
    public final void requestBluetoothAccess() {
        AppUpdateChecker.dismissDialog();
        AppUpdateChecker.checkAndShow(this, resultLauncher);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(grantResults, requestCode);
    }

    /**
     * Formats both epoch-millisecond timestamps and returns a non-cancelable WrongTimeDialog
     * without showing it, so the caller must call show; a lastSyncTimestamp of 0 or less yields
     * the not-synced text.
     */
    public final WrongTimeDialog createSyncStatusDialog(long localTimestamp, long lastSyncTimestamp, boolean dismissOnConfirm) {
        // Định dạng thời gian thiết bị
        String deviceTimeStr = DateUtils.DATE_TEXT_MONTH_TIME_FORMAT.format(localTimestamp);
        // Định dạng thời gian đồng bộ cuối cùng hoặc thông báo "Chưa đồng bộ"
        String lastInvoiceTimeStr = (lastSyncTimestamp > 0)
                ? DateUtils.DATE_TEXT_MONTH_TIME_FORMAT.format(lastSyncTimestamp)
                : "Chưa đồng bộ";
        // Khởi tạo WrongTimeDialog
        WrongTimeDialog wrongTimeDialog = new WrongTimeDialog(this, this, deviceTimeStr, lastInvoiceTimeStr, dismissOnConfirm);
        // Thiết lập các nút cho dialog
        wrongTimeDialog.setupButtons();
        // Không cho phép hủy dialog
        wrongTimeDialog.setCancelable(false);
        // Trả về dialog vừa tạo
        return wrongTimeDialog;
    }

    @Override
    public final void onBackPressed() {
        // The first press only shows the exit prompt and starts CooldownTimer with
        // exitConfirmDelay for both arguments; a press while backPressedOnce is still true stops
        // SynService, sets exiting and lets the activity finish.
        if (!backPressedOnce) {
            ToastUtil.showToastText(getString(R.string.exit_ask));
            backPressedOnce = true;
            new CooldownTimer(this, exitConfirmDelay, exitConfirmDelay).start();
        } else {
            SynService.stopSyncService(this);
            exiting = true;
            super.onBackPressed();
        }
    }


}
