/*
 * Routes clicks to static helpers of FoodbookFragment, choosing the helper by the type fixed at
 * construction.
 */
package com.norrevik.fabi.fragment.foodbook;

import android.view.View;

public final class FoodbookClickListener implements View.OnClickListener {
  public final int type;
  public final FoodbookFragment fragment;

  public FoodbookClickListener(FoodbookFragment foodbookFragment, int i) {
    this.type = i;
    this.fragment = foodbookFragment;
  }

  @Override
  public final void onClick(View view) {
    // Types 2 and 4 to 8 each select a tab, 3 clears the search, and 9 opens the category screen.
    // Types 0 and 1 and any other value go to one of three source-config helpers, so an
    // out-of-range type lands on reopenSourceConfigDialog rather than failing.
    switch (this.type) {
      case 0:
        FoodbookFragment.openSourceConfigDialog(this.fragment);
        return;
      case 1:
        FoodbookFragment.showSourceConfigDialog(this.fragment);
        return;
      case 2:
        FoodbookFragment.selectAllTab(this.fragment);
        return;
      case 3:
        FoodbookFragment.clearSearch(this.fragment);
        return;
      case 4:
        FoodbookFragment.selectPickupTab(this.fragment);
        return;
      case 5:
        FoodbookFragment.selectDeliAtTab(this.fragment);
        return;
      case 6:
        FoodbookFragment.selectStoreTab(this.fragment);
        return;
      case 7:
        FoodbookFragment.selectShopeeTab(this.fragment);
        return;
      case 8:
        FoodbookFragment.selectDeferTab(this.fragment);
        return;
      case 9:
        FoodbookFragment.openCateActivity(this.fragment);
        return;
      default:
        FoodbookFragment.reopenSourceConfigDialog(this.fragment);
        return;
    }
  }
}
