package com.norrevik.fabi.activities;

import a1.a0_2;
import a1.o1_2;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a view to a system-bar inset and paints it with color. insetType 0 selects the bottom
 * branch and any other value the top.
 */
public final class InsetHeightApplier implements a0_2 {
  public final int color;
  public final int insetType;

  public InsetHeightApplier(int color, int insetType) {
    this.insetType = insetType;
    this.color = color;
  }

  @Override
  public o1_2 onApplyWindowInsets(View v, o1_2 insets) {
    switch (insetType) {
      default:
        {
          // Top: status bar
          int statusBarHeight = insets.a.g(1).b;
          ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
          // The height is replaced on each insets pass, so the view follows changes in bar size.
          layoutParams.height = statusBarHeight;
          v.setLayoutParams(layoutParams);
          v.setBackgroundColor(color);
          break;
        }
      case 0:
        {
          // Bottom: navigation bar
          int navigationBarHeight = insets.a.g(2).d;
          ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
          layoutParams.height = navigationBarHeight;
          v.setLayoutParams(layoutParams);
          v.setBackgroundColor(color);
          break;
        }
    }
    // Insets are returned as received; the view only copies their height.
    return insets;
  }
}
