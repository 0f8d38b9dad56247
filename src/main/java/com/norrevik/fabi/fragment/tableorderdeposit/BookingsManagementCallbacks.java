/*
 * Gathers in one object the listeners a BookingsManagementFragment needs: request success and
 * error, deposit confirmation, swipe-to-refresh and date-range picking. Each one forwards to a
 * fragment method. Success passes the response's data list to onBookingsLoaded, and an error
 * passes null to that same method, so it handles both outcomes.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.dialog.DateRangeListener2;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import app.net.response.DepositItemListResponse;

import java.util.ArrayList;
import java.util.Calendar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class BookingsManagementCallbacks implements SuccessListener, ErrorListener,
        DepositConfirmCallback, SwipeRefreshLayout.OnRefreshListener, DateRangeListener2 {
    public final BookingsManagementFragment fragment;

    public BookingsManagementCallbacks(BookingsManagementFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onDateRangeSelected(String tag, Calendar startDate, Calendar endDate) {
        // Only the start of the picked range is forwarded; tag and endDate are ignored.
        BookingsManagementFragment.onDatePicked(fragment, startDate);
    }

    @Override
    public final void onConfirm() {
        fragment.loadBookings();
    }

    @Override
    public final void onError(ApiException exception) {
        fragment.onBookingsLoaded(null);
    }

    @Override
    public final void onRefresh() {
        BookingsManagementFragment.onRefresh(fragment);
    }

    @Override
    public final void onResponse(Object response) {
        // Any successful response given to this listener must be a DepositItemListResponse, or the
        // cast throws ClassCastException.
        ArrayList data = ((DepositItemListResponse) response).getData();
        fragment.onBookingsLoaded(data);
    }
}
