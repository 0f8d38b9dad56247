package com.norrevik.fabi.activities;

import android.provider.Settings;

import androidx.activity.result.ActivityResult;

import com.google.android.gms.maps.model.LatLng;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.vicescreen.ViceScreenManager;

import java.util.Objects;
import androidx.activity.result.ActivityResultCallback;
import com.google.android.gms.maps.GoogleMap;

/**
 * One object serves both activity results and map picks. callbackId affects only onActivityResult.
 */
public final class ActivityCallbacks implements ActivityResultCallback, GoogleMap.OnMapClickListener {
  public final int callbackId;
  public final BaseActivity mainActivity;

  public ActivityCallbacks(BaseActivity mainActivity, int callbackId) {
    this.callbackId = callbackId;
    this.mainActivity = mainActivity;
  }

  @Override
  public void onActivityResult(Object result) {
    // The cast runs before the switch, so onActivityResult needs a MainActivity even for id 0.
    final MainActivity self = (MainActivity) mainActivity;
    ActivityResult res = (ActivityResult) result;
    switch (callbackId) {
      case 0:
        {
          Objects.toString(res);
          return;
        }
      default:
        {
          Objects.toString(res);
          // Non-zero ids start the vice screen only if overlay permission is granted at the time
          // the result arrives.
          if (Settings.canDrawOverlays(self)) {
            App.getInstance().getClass();
            ViceScreenManager.getInstance().postStart();
          }
          return;
        }
    }
  }

  @Override
  public void onMapClick(LatLng latLng) {
    // onMapClick needs mainActivity to be a MapActivity.
    MapActivity.handleLocationPicked((MapActivity) mainActivity, latLng);
  }
}
