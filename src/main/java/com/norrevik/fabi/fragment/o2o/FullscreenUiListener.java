/*
 * Keeps a view in sticky immersive fullscreen by hiding the status and navigation bars again
 * whenever the system shows them.
 */
package com.norrevik.fabi.fragment.o2o;

import android.view.View;

public final class FullscreenUiListener implements View.OnSystemUiVisibilityChangeListener {
  public final View view;

  public FullscreenUiListener(View view) {
    this.view = view;
  }

  @Override
  public final void onSystemUiVisibilityChange(int visibility) {
    // Bit 4 is View.SYSTEM_UI_FLAG_FULLSCREEN, so a cleared bit means the status bar has come
    // back.
    if ((visibility & 4) == 0) {
      this.view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  }
}
