/*
 * Runs MainActivity's start-up checks, chosen by taskId. Task 0 checks for an app update, syncs
 * analytics, warns once about the time zone, compares the local clock with server time, and
 * forwards the launch TYPE extra. Task 1 probes at most once a day for a presentation display
 * while dual screen is off. When it finds one, it posts BackgroundTask 0 and then, 3 s later, task
 * 2. Task 2 starts the vice screen, or asks for overlay permission. Any other id enforces the
 * SHIFT.VIEW permission when shift checking is on. State kept between runs lives in
 * main.sessionManager.
 */
package com.norrevik.fabi.activities;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import app.config.SessionInfo;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.AppUpdateChecker;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.vicescreen.DualScreenActivity;
import com.norrevik.fabi.vicescreen.ViceScreenManager;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;
import org.greenrobot.eventbus.EventBus;

public final class MainStartupTask implements Runnable {
  public final MainActivity activity;
  public final int taskId;

  public MainStartupTask(MainActivity activity, int taskId) {
    this.taskId = taskId;
    this.activity = activity;
  }

  @Override
  public void run() {
    final MainActivity main = activity;
    switch (taskId) {
      case 1:
        {
          if (!App.getInstance().getPosConfig().getSettings().isDualScreenEnable()) {
            long lastCheck = main.sessionManager.getLong("CHECK_VICE_SCREEN", 0);
            long now = System.currentTimeMillis();
            // 24 h is 86,400,000 ms. A missing CHECK_VICE_SCREEN reads as 0, so the first run
            // always probes.
            if (now - lastCheck >= 24 * 60 * 60 * 1000) { // at most once a day
              DisplayManager displayManager =
                  (DisplayManager) main.getSystemService(Context.DISPLAY_SERVICE);
              Display[] displays = displayManager.getDisplays();
              // Look for a secondary presentation display to use as the vice screen
              for (Display display : displays) {
                String name = display.getName();
                int flags = display.getFlags();
                boolean isSecure = (flags & Display.FLAG_SECURE) != 0;
                boolean isProtected = (flags & Display.FLAG_SUPPORTS_PROTECTED_BUFFERS) != 0;
                boolean isPresentation = (flags & Display.FLAG_PRESENTATION) != 0;
                // A display qualifies only when it has all three flags. The break means at most
                // one qualifying display is acted on.
                if (isSecure && isProtected && isPresentation) {
                  main.uiHandler.post(new BackgroundTask(main, 0));
                  main.uiHandler.postDelayed(new MainStartupTask(main, 2), 3000);
                  break;
                } else {
                  display.getFlags();
                  display.getName();
                }
              }
              // The timestamp is saved whether or not a display matched, so the next probe waits a
              // full day.
              main.sessionManager.putLong("CHECK_VICE_SCREEN", now);
            }
          }
          return;
        }
      case 2:
        // Without overlay permission, PermissionDialog offers to request it instead.
        if (Settings.canDrawOverlays(main)) {
          SessionInfo session = App.getInstance().getPosConfig();
          String typeImage =
              main.sessionManager.getString("TYPE_VIDEO_OR_IMAGE", DualScreenActivity.imageTypeTag);
          String videoPath = main.sessionManager.getString("VIDEO_PATH", "");
          // A non-video type starts the vice screen. Video also needs a non-empty path to a file
          // that exists. Failing that, the QR display mode starts it. The screen is started at
          // most once.
          if (!DualScreenActivity.videoTypeTag.equals(typeImage)) {
            App.getInstance().getClass();
            ViceScreenManager.getInstance().postStart();
          } else if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
            App.getInstance().getClass();
            ViceScreenManager.getInstance().postStart();
          } else if ("TYPE_DORVAFEN_QR".equals(session.getDisplayQrType())) {
            App.getInstance().getClass();
            ViceScreenManager.getInstance().postStart();
          }
        } else {
          new PermissionDialog(main, main).show();
        }
        break;
      default:
        // When shift checking is on and the user lacks SHIFT.VIEW, a LogoutConfirmDialog is shown
        // that neither the back key nor an outside touch can dismiss.
        if (App.getInstance().getPosConfig().getSettings().isCheckShift()) {
          if (!PosHelper.hasPermission("SHIFT.VIEW")) {
            LogoutConfirmDialog dialog = new LogoutConfirmDialog(main, main);
            dialog.setOkText(R.string.btn_ok);
            dialog.centerOkButton();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
          }
        }
        break;
      case 0:
        AppUpdateChecker.checkAndShow(this.activity, this.activity.resultLauncher);
        AnalyticsLogger.syncUserProperties();
        TimeZone timeZone = TimeZone.getDefault();
        // This is the short standard-time display name of the default zone, for example
        // "GMT+07:00".
        String s2 = timeZone.getDisplayName(false, TimeZone.SHORT).trim();
        int countGmt = main.sessionManager.getInt(0, "TIME");
        // TIME stays 0 until the warning has been shown. Setting it to 1 means the dialog appears
        // only once.
        if (!"GMT+07:00".equals(s2) && countGmt == 0) {
          new TimeZoneDialog(main, main).show();
          main.sessionManager.putInt(1, "TIME");
        }
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        long timeCurrent = cal.getTimeInMillis();
        long timeSyn = App.getInstance().getPosConfig().getServerTime();
        // A year before 2025 shows the sync dialog with true. Otherwise the dialog is shown with
        // false when server time is known (above 0) and the local clock is more than 6 h
        // (21,600,000 ms) behind it. Example: server 100,000,000, local 70,000,000. The threshold
        // is 78,400,000, so the dialog is shown.
        if (year < 2025) {
          main.createSyncStatusDialog(timeCurrent, timeSyn, true).show();
        } else if (timeSyn > 0 && timeCurrent < (timeSyn - 6 * 60 * 60 * 1000)) {
          main.createSyncStatusDialog(timeCurrent, timeSyn, false).show();
        }
        String type = main.getIntent().getStringExtra("TYPE");
        if (!TextUtils.isEmpty(type)) {
          // Forward the navigation type from the launch intent
          ServerResponseEvent event = new ServerResponseEvent("ACTINON_NAVIGAITON");
          // The action name is used as it stands. Receivers must match it exactly.
          event.setData(type);
          EventBus.getDefault().post(event);
        }
        break;
    }
  }
}
