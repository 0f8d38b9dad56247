/*
 * Routes the cash list screen's callbacks back into one CashManagermentFragment. These are the
 * date-range picker, the swipe-to-refresh gesture, the list request's success and error, and the
 * list adapter, so each event ends in either a reload or a redraw of the list.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.dialog.DialogCallback;
import com.norrevik.fabi.holder.shift.CashReprintListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.CashInOutListResponse;

import java.util.ArrayList;
import java.util.Calendar;

public final class CashManagermentCallback implements CashReprintListener, SwipeRefreshLayout.OnRefreshListener, SuccessListener, ErrorListener, DialogCallback, DateRangeListener {
    public final CashManagermentFragment fragment;

    public CashManagermentCallback(CashManagermentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String text, Calendar startDate, Calendar endDate) {
        // Stores the picked range on the fragment, updates the date label and reloads; the text
        // argument is not used.
        CashManagermentFragment.applyDateRange(fragment, startDate, endDate);
    }

    @Override
    public void onError(ApiException error) {
        // A failed request passes null, which showList treats as an error: it hides the spinner
        // and shows the error view but keeps the rows already on screen.
        fragment.showList(null);
    }


    @Override
    public void onRefresh() {
        // The reload also stops the pull-to-refresh spinner, because loadCashManagers calls
        // setRefreshing(false) first.
        fragment.loadCashManagers();
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes this callback is given only to the cash in/out list request, as
        // loadCashManagers does.
        CashInOutListResponse listResponse = (CashInOutListResponse) response;
        listResponse.getData().size();


        ArrayList cashs = listResponse.getData();
        // An empty list clears the rows and shows the error view, while a non-empty one replaces
        // the rows.
        fragment.showList(cashs);

    }
}
