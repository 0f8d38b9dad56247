/*
 * Shows the splash layout, starts the sync services, logs analytics flags, and after 1.5 s routes
 * to the next screen. The delayed DelayedLaunchTask with id 3 calls navigateNext, which may
 * restart the vice screen. It then opens registration when there is no device code, login when no
 * user is signed in, or the main screen otherwise, and finishes the splash. onDestroy cancels the
 * pending runnable so navigation does not run after the splash is gone.
 */
package com.norrevik.fabi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.IntentFactory;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.vicescreen.DualScreenActivity;
import com.norrevik.fabi.vicescreen.ViceScreenManager;
import app.account.UserSession;
import app.config.SessionInfo;

import java.io.File;

public class SplashActivity extends AppCompatActivity {

  private PrefsHelper prefs;
  private Handler handler;
  /**
   * This is built while fields initialise, before onCreate. It only runs after onCreate has set
   * prefs and posted it.
   */
  private Runnable splashRunnable =
      new DelayedLaunchTask(this, 3);

  public static void navigateNext(SplashActivity activity) {
    SessionInfo session = App.getInstance().getPosConfig();

    // Re-open vice screen if overlay permission is granted
    if (session.isViceScreenEnabled() && Settings.canDrawOverlays(activity)) {
      SessionInfo posSession = App.getInstance().getPosConfig();
      // activity.prefs must be set already, and onCreate assigns it before scheduling the
      // runnable.
      String typeImage =
          activity.prefs.getString("TYPE_VIDEO_OR_IMAGE", DualScreenActivity.imageTypeTag);
      String videoPath = activity.prefs.getString("VIDEO_PATH", "");
      // Any type other than video starts the vice screen. Video also needs a non-empty path to a
      // file that exists. Otherwise QR mode starts it, so it is started at most once.
      if (!DualScreenActivity.videoTypeTag.equals(typeImage)) {
        App.getInstance().getClass();
        ViceScreenManager.getInstance().postStart();
      } else if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
        App.getInstance().getClass();
        ViceScreenManager.getInstance().postStart();
      } else if ("TYPE_DORVAFEN_QR".equals(posSession.getDisplayQrType())) {
        App.getInstance().getClass();
        ViceScreenManager.getInstance().postStart();
      }
    }

    Intent intent;
    UserSession userSession = App.getInstance().getLocalDataStore();
    // Device registration is checked before login, so an unregistered device never reaches login.
    if (TextUtils.isEmpty(session.getDeviceCode())) {
      intent = new Intent(activity, RegisterDeviceActivity.class);
    } else if (!userSession.isLoggedIn()) {
      intent = new Intent(activity, LoginActivity.class);
    } else {
      intent = IntentFactory.createMainIntent(activity);
    }
    // CLEAR_TOP together with the finish below removes the splash from the back stack.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    activity.finish();
  }

  @Override
  public void finish() {
    super.finish();
    // Passing zeros turns off the exit animation.
    overridePendingTransition(0, 0);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    long beginTime = System.currentTimeMillis();
    setContentView(R.layout.activity_splash);
    AppEvents.startSyncService();
    prefs = App.getInstance().getPrefs();
    handler = new Handler();
    handler.removeCallbacks(splashRunnable);
    handler.postDelayed(splashRunnable, 1500);
    AppEvents.startSyncServiceForDelete();
    AnalyticsLogger.logAreaManager();
    AnalyticsLogger.logReceiveOnline();
    AnalyticsLogger.logMultiSource();
    AnalyticsLogger.logDualScreen();
    System.currentTimeMillis();
  }

  @Override
  public final void onResume() {
    super.onResume();
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onDestroy() {
    // handler is null only if the activity is destroyed before onCreate assigned it.
    if (handler != null) {
      handler.removeCallbacks(splashRunnable);
    }
    super.onDestroy();
  }
}
