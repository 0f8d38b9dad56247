package com.norrevik.fabi.fragment.o2o;

import android.view.View;

public final class FullscreenUiListener implements View.OnSystemUiVisibilityChangeListener {
  public final View view;

  public FullscreenUiListener(View view) {
    this.view = view;
  }

  @Override
  public final void onSystemUiVisibilityChange(int visibility) {
    // Bit 4 is SYSTEM_UI_FLAG_FULLSCREEN; when it clears, the flags are reapplied.
    if ((visibility & 4) == 0) {
      this.view.setSystemUiVisibility(5894);
    }
  }
}
