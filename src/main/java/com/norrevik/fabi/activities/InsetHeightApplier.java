/*
 * Sizes a spacer view to the height of one system bar and fills it with a colour each time window
 * insets are applied. insetType 0 uses the navigation bar's bottom inset, and every other value
 * uses the status bar's top inset. The insets are returned unchanged.
 */
package com.norrevik.fabi.activities;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.view.ViewGroup;

public final class InsetHeightApplier implements OnApplyWindowInsetsListener {
  public final int color;
  public final int insetType;

  public InsetHeightApplier(int color, int insetType) {
    this.insetType = insetType;
    this.color = color;
  }

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
    switch (insetType) {
      default:
        {
          // Top: status bar
          int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
          // The view must already have layout params, as it does once inflated inside a parent.
          // Only their height is changed.
          ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
          layoutParams.height = statusBarHeight;
          v.setLayoutParams(layoutParams);
          v.setBackgroundColor(color);
          break;
        }
      case 0:
        {
          // Bottom: navigation bar
          int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
          ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
          layoutParams.height = navigationBarHeight;
          v.setLayoutParams(layoutParams);
          v.setBackgroundColor(color);
          break;
        }
    }
    return insets;
  }
}
