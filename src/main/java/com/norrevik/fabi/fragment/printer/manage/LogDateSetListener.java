/*
 * Receives the date picked in a DatePickerDialog and routes it to one of three log screens by the
 * action code fixed at construction. Code 0 forwards year, month and day to
 * PrintOrderLogFragment.onDateSet. Code 1 and every other code build a Calendar and have the
 * item-service or QR-reconciliation log fragment store the date and reload. The fragment passed in
 * must be of the type its code expects, or the cast throws ClassCastException.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.setting.itemservicelog.ItemServiceLogFragment;
import com.norrevik.fabi.fragment.setting.qrreconlog.QrReconLogFragment;

import java.util.Calendar;

public final class LogDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int action;
    public final BaseFragment fragment;

    public LogDateSetListener(BaseFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker picker, int year, int month, int day) {
        switch (action) {
            case 0:
                PrintOrderLogFragment.onDateSet((PrintOrderLogFragment) this.fragment, year, month, day);
                return;
            case 1:
                {
                    ItemServiceLogFragment itemFragment = (ItemServiceLogFragment) this.fragment;
                    itemFragment.getClass();
                    Calendar calendar = Calendar.getInstance();
                    // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. DatePicker
                    // reports the month zero-based, as Calendar does, so picking 3 March arrives
                    // as month 2 and is stored unchanged. The time of day stays at the current
                    // time taken by getInstance.
                    calendar.set(1, year);
                    calendar.set(2, month);
                    calendar.set(5, day);
                    // The date is stored before loadLogs so that the reload reads the new range.
                    itemFragment.setDateRange(calendar);
                    itemFragment.loadLogs();
                    return;
                }
            default:
                {
                    QrReconLogFragment qrFragment = (QrReconLogFragment) this.fragment;
                    qrFragment.getClass();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(1, year);
                    calendar.set(2, month);
                    calendar.set(5, day);
                    // The date is stored before reloadLogs so that the reload uses it.
                    qrFragment.setSelectedDate(calendar);
                    qrFragment.reloadLogs();
                    return;
                }
        }
    }
}
