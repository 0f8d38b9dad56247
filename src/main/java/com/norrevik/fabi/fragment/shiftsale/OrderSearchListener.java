package com.norrevik.fabi.fragment.shiftsale;

import androidx.appcompat.widget.SearchQueryListener;

public class OrderSearchListener implements SearchQueryListener {
  final HistoryOrderFragment fragment;

  public OrderSearchListener(HistoryOrderFragment historyOrderFragment) {
    fragment = historyOrderFragment;
  }

  /**
   * Every query, empty included, is passed straight to the fragment's search.
   */
  public final void onSearchQuery(String query) {
    "".equals(query);
    HistoryOrderFragment.searchOrders(fragment, query);
  }
}
