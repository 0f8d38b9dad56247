/*
 * Runnable that looks up print-order log rows by transaction number through
 * PrintOrderLogDao.getByTranNo, using the typed keyword, and passes the list to
 * PrintOrderLogFragment.setLogs.
 */
package com.norrevik.fabi.fragment.printer.manage;

import com.norrevik.fabi.database.PrintOrderLogDao;

import java.util.ArrayList;

public class KeywordLoadTask implements Runnable {
    final PrintOrderLogFragment fragment;
    final String keyword;

    public KeywordLoadTask(PrintOrderLogFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        // A detached fragment or a failing query throws, and the catch drops it, so no list is
        // set.
        try {
            ArrayList list = PrintOrderLogDao.getInstance(fragment.requireContext()).getByTranNo(keyword);
            PrintOrderLogFragment.setLogs(fragment, list);
        } catch (Exception e) {}
    }
}
