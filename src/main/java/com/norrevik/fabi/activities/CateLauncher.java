/*
 * Provides two static launchers for the category screen. openCateWithTab always opens CateActivity
 * with TYPE 96 and an initial QR-log tab. openCateByDevice chooses the activity class from the
 * device settings and sends TYPE 7.
 */
package com.norrevik.fabi.activities;

import android.content.Context;
import android.content.Intent;

import app.config.PosSettings;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;

public class CateLauncher {

  public static void openCateWithTab(Context context, int tabIndex) {
    Intent cate = new Intent(context, CateActivity.class);
    cate.putExtra("TYPE", 96);
    cate.putExtra("qr_log_initial_tab", tabIndex);
    context.startActivity(cate);
  }

  public static void openCateByDevice(Context context) {
    PosSettings settingInfo = PosHelper.settings();
    Intent cate;
    // Checks run in order: POS mini wins first. The phone layout needs both device type two and
    // the phone-UI flag. Anything else falls back to CateActivity.
    if (settingInfo.isPosMini()) {
      cate = new Intent(context, CatePosMiniActivity.class);
    } else if (settingInfo.isDeviceTypeTwo() && settingInfo.isEnableUiPhone()) {
      cate = new Intent(context, CatePhoneActivity.class);
    } else {
      cate = new Intent(context, CateActivity.class);
    }
    cate.putExtra("TYPE", 7);
    context.startActivity(cate);
  }
}
