/*
 * Feeds SearchView text changes into the HistoryOrderFragment order search, so the results update
 * as the user types.
 */
package com.norrevik.fabi.fragment.shiftsale;

import androidx.appcompat.widget.SearchView;

public class OrderSearchListener implements SearchView.OnQueryTextListener {
  final HistoryOrderFragment fragment;

  public OrderSearchListener(HistoryOrderFragment historyOrderFragment) {
    fragment = historyOrderFragment;
  }

  public final void onSearchQuery(String query) {
    "".equals(query);
    HistoryOrderFragment.searchOrders(fragment, query);
  }

  @Override
  public final boolean onQueryTextSubmit(String query) {
    // Returning false on submit leaves the SearchView to perform its default submit action; text
    // changes report themselves as handled.
    return false;
  }

  @Override
  public final boolean onQueryTextChange(String newText) {
    onSearchQuery(newText);
    return true;
  }
}
