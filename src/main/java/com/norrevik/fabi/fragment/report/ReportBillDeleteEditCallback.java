/*
 * One shared listener for the bill edit/delete report. It forwards date picks, shift menu picks
 * and loaded bill pages to static handlers on the fragment. A successful reply is always treated
 * as a PagedShiftResponse and given to onBillsLoaded.
 */
package com.norrevik.fabi.fragment.report;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.holder.report.BillEditListener;
import app.model.response.PagedShiftResponse;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.Calendar;

public final class ReportBillDeleteEditCallback
        implements SuccessListener, PopupMenu.OnMenuItemClickListener, ErrorListener, BillEditListener, DateRangeListener {

    public final ReportBillDeleteEditFragment fragment;

    public ReportBillDeleteEditCallback(ReportBillDeleteEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String date, Calendar fd, Calendar td) {
        ReportBillDeleteEditFragment.onDateRangeSelected(fragment, date, fd, td);
    }

    @Override
    public void onError(ApiException e) {
        // This handler cannot tell which request failed, so any failure empties both the bill list
        // and the shift list by passing null, bills first.
        fragment.showBills(null);
        fragment.showShifts(null);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The chosen item is passed to onShiftSelected, and false is returned for every item.
        ReportBillDeleteEditFragment.onShiftSelected(fragment, item);
        return false;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes every success reply is paged shift data. Any other response type throws
        // ClassCastException before reaching the fragment.
        PagedShiftResponse r = (PagedShiftResponse) response;
        ReportBillDeleteEditFragment.onBillsLoaded(fragment, r);
    }
}
