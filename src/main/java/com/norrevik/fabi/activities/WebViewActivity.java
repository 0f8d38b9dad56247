/*
 * Hosts a WebViewChatBotFragment in a sensor-landscape screen with no home bar. The URL comes from
 * the KEY_DATA extra.
 */
package com.norrevik.fabi.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.WebViewChatBotFragment;

public class WebViewActivity extends BaseActivity {

  @Override
  public final int getLayoutId() {
    return R.layout.activity_fragment_no_homebar;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    App.getInstance().getClass();
    // The orientation is requested before super.onCreate runs BaseActivity's setup.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    super.onCreate(savedInstanceState);
    Intent in = getIntent();
    // If the extra is missing this is null, and it is passed to the fragment unchanged.
    String url = in.getStringExtra("KEY_DATA");
    replaceFragment(R.id.content, new WebViewChatBotFragment(url), false);
  }
}
