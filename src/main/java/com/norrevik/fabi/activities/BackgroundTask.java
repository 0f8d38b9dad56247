/*
 * Runs one of many short app-wide jobs, chosen by the taskId given at construction, whenever the
 * Runnable is executed. The jobs include turning on the dual-screen setting and pushing it to the
 * server, starting sync work, playing the O2O sound, showing toasts, posting EventBus and
 * window-action events, and local-server upkeep. Task 20 does no work itself and hands task 22 to
 * TaskManager. Any id that has no case starts SynService with action extra 23.
 */
package com.norrevik.fabi.activities;

import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import app.config.PosSettings;
import app.config.SessionInfo;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.ItemServiceJobs;
import com.norrevik.fabi.bussiness.network.NetworkAlertMonitor;
import com.norrevik.fabi.bussiness.o2o.O2OAutoConfirmEngine;
import com.norrevik.fabi.bussiness.o2o.O2oAlertBusiness;
import com.norrevik.fabi.bussiness.o2o.TableMissAlert;
import com.norrevik.fabi.bussiness.orderchange.TrackingSyncManager;
import com.norrevik.fabi.bussiness.payment.lock.PaymentLockRemote;
import com.norrevik.fabi.fragment.o2o.OrderO2OFragment;
import com.norrevik.fabi.fragment.o2o.client.OrderO2OClientFragment;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.eventbus.SignalEvent;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.LockReaper;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;

import java.util.Calendar;
import org.greenrobot.eventbus.EventBus;

public final class BackgroundTask implements Runnable {
  public final int taskId;

  public BackgroundTask(int taskId) {
    this.taskId = taskId;
  }

  /**
   * The ContextWrapper is not stored, so this builds the same task as the one-argument
   * constructor.
   */
  public BackgroundTask(ContextWrapper contextWrapper, int taskId) {
    this.taskId = taskId;
  }

  @Override
  public void run() {
    switch (taskId) {
      case 0:
        {
          // Mark the vice screen as in use and push the settings to the server
          PosSettings settingInfo = PosHelper.settings();
          // Runs only while dual screen is still off. The flag is set on the shared settings
          // object, copied into the session, and sent with createPosDevice. If it is already on,
          // nothing is sent.
          if (!settingInfo.isDualScreenEnable()) {
            settingInfo.setDualScreenEnable(true);
            ApiRequest request = new ApiRequest();
            PosApiService service = PosHelper.posApi();
            SessionInfo session = App.getInstance().getPosConfig();
            session.setSettings(settingInfo);
            // Both callbacks are NoOpCallback instances, with ids 3 and 2.
            request.enqueue(
                service.createPosDevice(session),
                new NoOpCallback(3),
                new NoOpCallback(2));
          }
          return;
        }
      case 1:
        SynService.startPendingSync();
        return;
      case 2:
        // Any exception from reconcileClock is discarded, so the task ends quietly.
        try {
          ItemServiceJobs.reconcileClock();
        } catch (Exception ignored) {
        }
        return;
      case 3:
        NetworkAlertMonitor.showAlert();
        return;
      case 4:
        O2OAutoConfirmEngine.onLockReleased();
        return;
      case 5:
        // An exception from triggerRun("tick") is discarded.
        try {
          O2OAutoConfirmEngine.triggerRun("tick");
        } catch (Exception ignored) {
        }
        return;
      case 6:
        TableMissAlert.refresh();
        return;
      case 7:
        {
          String TAG = PaymentLockRemote.TAG;
          // A failed post is logged under "PaymentLockRemote", and scheduleExpiryRefresh still
          // runs afterward.
          try {
            EventBus.getDefault().post(new SignalEvent());
          } catch (Exception t) {
            Log.e("PaymentLockRemote", "notifyChanged error", t);
          }
          PaymentLockRemote.scheduleExpiryRefresh();
          return;
        }
      case 8:
        // Cases 8 and 9 post the same CANTEEN_SCAN window action.
        AppEvents.postWindowAction("CANTEEN_SCAN");
        return;
      case 9:
        AppEvents.postWindowAction("CANTEEN_SCAN");
        return;
      case 10:
        int defaultCode = OrderO2OFragment.NewOrderReceiver.defaultCode;
        // Cases 10 and 11 both play the O2O sound.
        App.getInstance().getSoundManager().playO2o();
        return;
      case 11:
        int newOrderType = OrderO2OClientFragment.NewOrderReceiver.NEW_ORDER_TYPE;
        App.getInstance().getSoundManager().playO2o();
        return;
      case 12:
        AppEvents.postSingleDialog();
        return;
      case 13:
        // In the TYPE_DORVAFEN_QR display mode, CLEAR_QR is posted before VIDEO_FULLSCREEN. Every
        // other mode posts only VIDEO_FULLSCREEN.
        if ("TYPE_DORVAFEN_QR".equals(App.getInstance().getPosConfig().getDisplayQrType())) {
          AppEvents.postWindowAction("CLEAR_QR");
        }
        AppEvents.postWindowAction("VIDEO_FULLSCREEN");
        return;
      case 14:
        // Cases 14 to 17 all show the same close-shift failure toast.
        ToastUtil.showToastResId(R.string.close_shift_fail);
        return;
      case 15:
        ToastUtil.showToastResId(R.string.close_shift_fail);
        return;
      case 16:
        ToastUtil.showToastResId(R.string.close_shift_fail);
        return;
      case 17:
        ToastUtil.showToastResId(R.string.close_shift_fail);
        return;
      case 18:
        // Cases 18 and 19 post a ServerResponseEvent carrying the success or the error onboarding
        // action.
        ServerResponseEvent event = new ServerResponseEvent("ACTION_MOMO_ONBOARD_SUCCESS");
        EventBus.getDefault().post(event);
        return;
      case 19:
        ServerResponseEvent failEvent = new ServerResponseEvent("ACTION_MOMO_ONBOARD_ERROR");
        EventBus.getDefault().post(failEvent);
        return;
      case 20:
        // Passes a new task 22 to TaskManager.execute, which in turn calls syncTrackingData(true).
        TaskManager.getInstance().execute(new BackgroundTask(22));
        return;
      case 21:
        TrackingSyncManager.syncTrackingData(false);
        PrefsHelper prefs = App.getInstance().getPrefs();
        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DAY_OF_YEAR);
        // The stored day-of-year defaults to 0. DAY_OF_YEAR runs from 1 to 366, so the first run
        // always differs and triggers a reset. Example: stored 45, today 46, so COUNT_PRINT_AEON
        // becomes 0 and TIME_PRINT_AEON becomes 46. Note that putInt takes the value first and the
        // key second.
        int oldDate = prefs.getInt(0, "TIME_PRINT_AEON");
        // Reset the daily AEON print counter on a new day
        if (currentDay != oldDate) {
          prefs.putInt(0, "COUNT_PRINT_AEON");
          prefs.putInt(currentDay, "TIME_PRINT_AEON");
        }
        break;
      case 22:
        TrackingSyncManager.syncTrackingData(true);
        return;
      case 23:
        O2oAlertBusiness.getInstance().triggerAlert("fcm");
        break;

      case 24:
        LocalServerManager.reloadServer();
        return;
      case 25:
        LocalServerManager.broadcastOrderControl();
        return;
      case 26:
        LocalServerManager.clearTables();
        return;
      case 27:
        LocalServerManager.getOfflineStore();
        return;
      case 28:
        // Any exception while reaping stale locks is discarded.
        try {
          LockReaper.reapStaleLocks();
        } catch (Exception ignored) {
        }
        return;
      default:
        // This is the fallback for every id with no case. It starts SynService through
        // startServiceSafely with ACTION_SERVICE_SYN set to 23.
        Intent intentService = new Intent(App.getInstance(), SynService.class);
        intentService.putExtra("ACTION_SERVICE_SYN", 23);
        SynService.startServiceSafely(App.getInstance(), intentService);
        return;
    }
  }
}
