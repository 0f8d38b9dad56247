package com.norrevik.fabi.vicescreen;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.DeferredListenerCall;
import com.mf.mpos.pub.Controler;

/**
 * A Runnable whose work depends on kind. Kind 0 shows the progress HUD and must run on the UI
 * thread. Kind 1 checks the POS connection through Controler.connectPos and posts a message to the
 * UI thread. Any other kind treats the target as a ViceScreenManager, removes invalid windows,
 * marks the app not ready when none remain, and refreshes the display status.
 */
public final class ViceScreenTask implements Runnable {
    public final int kind;
    /**
     * The target is typed Object because each kind casts it differently. A target that does not
     * match its kind throws ClassCastException in run.
     */
    public final Object target;


    public ViceScreenTask(Object instanceHolder, int kind) {
        this.kind = kind;
        this.target = instanceHolder;
    }


    @Override
    public void run() {
        Object instanceHolder = this.target;
        switch (this.kind) {
            case 0:
                ((DualScreenActivity) instanceHolder).showProgressHud((DualScreenActivity) instanceHolder);
                return;
            case 1:
                DualScreenActivity activity = (DualScreenActivity) instanceHolder;
                // The two DeferredListenerCall codes differ only by connection state: 2 for
                // connected and 1 for not connected.
                if (Controler.connectPos("").bConnected) {
                    activity.runOnUiThread(new DeferredListenerCall(2, activity.getString(R.string.device_already_connect)));
                } else {
                    activity.runOnUiThread(new DeferredListenerCall(1, activity.getString(R.string.device_not_connect)));
                }
                return;
            default:
                ViceScreenManager manager = (ViceScreenManager) instanceHolder;
                manager.removeInvalidWindows();
                if (((ViceScreenManager.getDisplayWindows(manager)).isEmpty())) {
                    // This branch only ever sets ready to false; nothing here sets it back to
                    // true.
                    App.getInstance().setReady(false);
                }
                // The status is refreshed whether or not any windows remain.
                manager.updateDisplayStatus();
                return;
        }
    }
}
