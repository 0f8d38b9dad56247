/*
 * Routes clicks in the expired-POS lock dialog, chosen by the int given at construction. 0 opens
 * device info from the fragment's activity, 1 restarts the app and logs a renew entry, and any
 * other value confirms the expiry.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.util.KeyboardUtils;

public final class LockPosExpiredClickListener implements android.view.View.OnClickListener {
    public final com.norrevik.fabi.fragment.dialog.DialogLockPosExpiredFragment f;
    public final int ob;
	public LockPosExpiredClickListener(
			com.norrevik.fabi.fragment.dialog.DialogLockPosExpiredFragment pos, int ob) {
		this.ob = ob;
		this.f = pos;
	}


	/*
	* (non-Javadoc)
	* @see android.view.View.OnClickListener#onClick(android.view.View)
	*/
    @Override
    public final void onClick(android.view.View view) {
        switch (ob) {
            case 0:
                CateActivity.openDeviceInfo(f.activity);
                break;
            case 1:
                KeyboardUtils.restartApp(f.activity);
                // The renew entry is logged with the source "expired" and false, after restartApp
                // returns.
                AnalyticsLogger.logRenewEntry("expired", false);
                break;
            default:
                DialogLockPosExpiredFragment.confirmExpiry(f);
                break;
        }
    }
}
