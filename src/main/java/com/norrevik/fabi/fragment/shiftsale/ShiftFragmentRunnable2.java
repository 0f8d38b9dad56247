/*
 * Bundles deferred ShiftFragment tasks into one Runnable whose code picks the task: dialogs,
 * expected cash, closing, printing, progress control, list reloads or an automatic logout. Codes 5
 * and 7 both clear and reload the open-shift lists, and code 7 dismisses progress first.
 */
package com.norrevik.fabi.fragment.shiftsale;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;

import app.account.UserSession;

public final class ShiftFragmentRunnable2 implements Runnable {
  public final int action;
  public final ShiftFragment fragment;

  public ShiftFragmentRunnable2(ShiftFragment fragment, int i) {
    this.action = i;
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    switch (action) {
      case 0: {
        ShiftFragment.showShiftSettingsDialog(fragment);
        return;
      }
      case 1: {
        ShiftFragment.showExpectedCash(fragment);
        return;
      }
      case 2: {
        ShiftFragment.closeShift(fragment);
        return;
      }
      case 3: {
        ShiftFragment.printShiftReport(fragment);
        return;
      }
      case 4: {
        ShiftFragment.showProgressDialog(fragment);
        return;
      }
      case 5: {
        ShiftFragment shiftFragment = fragment;
        shiftFragment.clearShiftLists();
        shiftFragment.loadOpenShifts();
        return;
      }
      case 6: {
        fragment.dismissProgress();
        return;
      }
      case 7: {
        ShiftFragment shiftFragment = fragment;
        shiftFragment.dismissProgress();
        // The lists are cleared before loading so the reload starts from empty lists.
        shiftFragment.clearShiftLists();
        shiftFragment.loadOpenShifts();
        break;
      }
      default: {
        fragment.getClass();
        // Any code above 7 logs out. The server logout request is sent only when a device token is
        // stored, but the local UserSession logout always runs afterwards, with or without a
        // token.
        PosApiService service = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
        String deviceCode = App.getInstance().getLocalDataStore().getToken();
        if (deviceCode != null) {
          ApiRequest request = new ApiRequest();
          request.enqueue2(service.logoutUser(deviceCode), new ShiftNewCallback(3), new NoOpCallback(16));
        }
        UserSession.logout("Shift auto logout");
      }
    }
  }
}
