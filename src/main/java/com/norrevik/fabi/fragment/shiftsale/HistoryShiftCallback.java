/*
 * Funnels shift-history events into a HistoryShiftFragment. A picked date range forwards its two
 * bounds, a paged API response passes its data list on, and an API error passes null. So
 * onShiftsLoaded must treat null as the failure case.
 */
package com.norrevik.fabi.fragment.shiftsale;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.holder.shift.HistoryListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;
import java.util.Calendar;

import app.net.response.PagedShiftResponse;

public final class HistoryShiftCallback
    implements HistoryListener, SuccessListener, ErrorListener, DateRangeListener {
  public final HistoryShiftFragment fragment;

  public HistoryShiftCallback(HistoryShiftFragment historyShiftFragment) {
    this.fragment = historyShiftFragment;
  }

  @Override
  public void onRangeSelected(String label, Calendar from, Calendar to) {
    // The range label is dropped; only the two calendars are passed on.
    fragment.onDateRangeSelected(from, to);
  }

  @Override
  public void onError(ApiException error) {
    fragment.onShiftsLoaded(null);
  }

  @Override
  public void onResponse(Object response) {
    // The response is cast to PagedShiftResponse; any other type throws ClassCastException.
    ArrayList dataList = ((PagedShiftResponse) response).getData();
    fragment.onShiftsLoaded(dataList);
  }
}
