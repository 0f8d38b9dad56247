/*
 * Dispatches clicks for the back icon, the two top tabs and the four filter buttons by an index
 * fixed at construction, which onViewCreated assigns from 0 to 6.
 */
package com.norrevik.fabi.fragment.kds;

import android.view.View;

import com.norrevik.fabi.R;

public final class TabClickListener implements View.OnClickListener {
  public final int index;
  public final NotifiKDSFragment fragment;

  public TabClickListener(NotifiKDSFragment fragment, int index) {
    this.index = index;
    this.fragment = fragment;
  }

  @Override
  public final void onClick( View view) {

    // Index 3 restores the flat done list. The default branch, reached by index 6 and any other
    // unlisted value, opens the item-type ticket view.
    switch (index) {
      case 0:
        NotifiKDSFragment.goBack(fragment);
        return;
      case 1:
        NotifiKDSFragment.showRequestTab(fragment);
        return;
      case 2:
        NotifiKDSFragment.showNotifiTab(fragment);
        return;
      case 3:
        fragment.resetFilterTabs();
        view.setBackgroundResource(R.drawable.border_tab_home);
        fragment.setupNotifiList();
        return;
      case 4:
        NotifiKDSFragment.showOrderTab(fragment, view);
        return;
      case 5:
        NotifiKDSFragment.showItemTab(fragment, view);
        return;
      default:
        NotifiKDSFragment.showTicketTab(fragment, view);
        return;
    }
  }
}
