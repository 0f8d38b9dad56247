/*
 * Implements endless scrolling for the shift history. Each scroll checks whether the last item is
 * visible and, if the fragment reports its data as loaded, moves to the next page and loads it.
 */
package com.norrevik.fabi.fragment.shiftsale;

import androidx.recyclerview.widget.RecyclerView;

public class HistoryShiftScrollListener extends RecyclerView.OnScrollListener {
  final HistoryShiftFragment fragment;

  public HistoryShiftScrollListener(HistoryShiftFragment historyShiftFragment) {
    super();
    fragment = historyShiftFragment;
  }

  @Override
  public final void onScrolled(RecyclerView rv, int dx, int dy) {
    super.onScrolled(rv, dx, dy);
    int lastVisible = HistoryShiftFragment.getLayoutManager(fragment).findLastVisibleItemPosition();
    // An empty list gives lastItem -1, which matches the layout manager's NO_POSITION result, so
    // an empty loaded list can also request a page.
    int lastItem = HistoryShiftFragment.getItems(fragment).size() - 1;
    // load the next page once the last item is visible
    if (lastVisible == lastItem && HistoryShiftFragment.isLoaded(fragment)) {
      HistoryShiftFragment.incrementPage(fragment);
      fragment.loadShifts();
    }
  }
}
