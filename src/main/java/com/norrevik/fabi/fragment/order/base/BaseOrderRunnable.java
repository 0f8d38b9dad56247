/*
 * Runs one job for BaseOrderAllNew, picked by mode: 0 restarts background item loading, 1 loads
 * search results, 2 does the filtered load and any other mode the full load. Mode 0 works on
 * fragment state shared across calls (loadThread, loadInProgress and the progress bar). It then
 * starts a new FabiThread carrying a fresh BaseOrderRunnable in mode 2 or 3, so the load itself
 * runs on that thread and not the caller's.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.util.FabiThread;
import com.norrevik.fabi.util.PosHelper;

public final class BaseOrderRunnable implements Runnable {
    public final int mode;
    public final BaseOrderAllNew order;

    public BaseOrderRunnable(BaseOrderAllNew baseOrderAllNew,
            int i) {
        this.mode = i;
        this.order = baseOrderAllNew;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        if (i == 0) {
            // Restarts the item loader: mode 3 loads all items, mode 2 the filtered ones
            BaseOrderAllNew baseOrderAllNew = this.order;
            // With menu-by-source off the new loader gets mode 3, otherwise mode 2; apart from
            // that mode, both branches run the same steps.
            if (!PosHelper.storeConfig().isMenuBySource()) {
                Thread thread = baseOrderAllNew.loadThread;
                // A previous loader that is still alive is interrupted first; interrupt only
                // requests a stop, so that thread may still be finishing when a new one starts.
                if (thread != null && thread.isAlive()) {
                    baseOrderAllNew.loadThread.interrupt();
                }
                // While loadInProgress is true no new loader is created, so a request made during
                // a flagged load is dropped. The flag is set before start so the next call already
                // sees it.
                if (!baseOrderAllNew.loadInProgress) {
                    baseOrderAllNew.loadInProgress = true;
                    baseOrderAllNew.loadThread = new FabiThread(new BaseOrderRunnable(baseOrderAllNew, 3));
                    // The progress bar shows before loading begins.
                    baseOrderAllNew.progressBar.setVisibility(View.VISIBLE);
                    baseOrderAllNew.loadThread.start();
                }
            } else {
                Thread thread = baseOrderAllNew.loadThread;
                if (thread != null && thread.isAlive()) {
                    baseOrderAllNew.loadThread.interrupt();
                }
                if (!baseOrderAllNew.loadInProgress) {
                    baseOrderAllNew.loadInProgress = true;
                    baseOrderAllNew.loadThread = new FabiThread(new BaseOrderRunnable(baseOrderAllNew, 2));
                    baseOrderAllNew.progressBar.setVisibility(View.VISIBLE);
                    baseOrderAllNew.loadThread.start();
                }
            }
        } else if (i != 1) {
            if (i != 2) {
                BaseOrderAllNew.loadAllItems(this.order);
            } else {
                BaseOrderAllNew.loadItemsFiltered(this.order);
            }
        } else {
            BaseOrderAllNew.loadSearchResults(this.order);
        }
    }
}
