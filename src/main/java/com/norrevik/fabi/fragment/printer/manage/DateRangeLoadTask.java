/*
 * Runnable that asks PrintOrderLogDao for the rows between startTime and endTime, using the
 * fragment's context, and passes the list it gets to PrintOrderLogFragment.setLogs.
 */
package com.norrevik.fabi.fragment.printer.manage;

import com.norrevik.fabi.database.PrintOrderLogDao;

import java.util.ArrayList;

public class DateRangeLoadTask implements Runnable {
    final PrintOrderLogFragment fragment;
    final long startTime;
    final long endTime;

    public DateRangeLoadTask(PrintOrderLogFragment fragment, long startTime, long endTime) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        // Any exception ends the run silently and leaves the shown logs unchanged, for example
        // requireContext throwing while the fragment is detached.
        try {
            ArrayList list = PrintOrderLogDao.getInstance(fragment.requireContext()).getBetween(startTime, endTime);
            PrintOrderLogFragment.setLogs(fragment, list);
        } catch (Exception e) {}
    }
}
