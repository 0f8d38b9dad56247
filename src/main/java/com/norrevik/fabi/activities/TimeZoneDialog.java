/*
 * Prompts the user to fix the time zone, using the thongbao header and the change_gmt message. OK
 * opens the system date and time settings through MainActivity and then dismisses the dialog.
 * Cancel only dismisses it. MainStartupTask shows this dialog once.
 */
package com.norrevik.fabi.activities;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class TimeZoneDialog extends AlertActionDialog {
  final MainActivity activity;

  public TimeZoneDialog(MainActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public String getHeaderText() {
    return getContext().getString(R.string.thongbao);
  }

  @Override
  public String getMessageText() {
    return getContext().getString(R.string.change_gmt);
  }

  @Override
  public void onOk() {
    Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
    activity.startActivity(intent);
    dismiss();
  }

  @Override
  public void onCancel() {
    this.dismiss();
  }
}
