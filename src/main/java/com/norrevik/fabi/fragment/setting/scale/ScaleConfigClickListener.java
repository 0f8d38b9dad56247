/*
 * One listener class serves every button on the scale settings screen and picks its action from
 * the integer code given at construction. Codes 0 to 6 hand off to fragment helpers or the scale
 * manager and return at once. Any other code falls through to the baud-scan branch; the fragment
 * assigns code 7 to the scan button.
 */
package com.norrevik.fabi.fragment.setting.scale;

import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.service.scale.ScaleManager;
import com.norrevik.fabi.util.ToastUtil;

public final class ScaleConfigClickListener implements View.OnClickListener {
    private final int click;
    private final ScaleConfigFragment fragment;

    public ScaleConfigClickListener(ScaleConfigFragment fragment, int click) {
        this.click = click;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The codes must match those assigned in ScaleConfigFragment.onViewCreated, because a code
        // not listed here starts a scan.
        switch (click) {
            case 0:
                ScaleConfigFragment.handleBackClick(fragment, v);
                return;
            case 1:
                ScaleConfigFragment.togglePicker(fragment);
                return;
            case 2:
                ScaleConfigFragment.showRemoveDialog(fragment);
                return;
            case 3:
                // The other branches use peekInstance and check it for null; this one calls
                // getInstance and uses the result without a check.
                ScaleManager manager = ScaleManager.getInstance();
                manager.logWithTime(fragment.getString(R.string.scale_meta_reconnect_requested));
                // Scheduling a close and then a connect asks the manager to drop the current port
                // and open it again.
                manager.scheduleClose();
                manager.scheduleConnect();
                // Status and log are redrawn at once instead of waiting for the next 500 ms poll.
                fragment.refreshStatus();
                fragment.refreshLog();
                return;
            case 4:
                ScaleManager manager2 = ScaleManager.peekInstance();
                if (manager2 != null) {
                    manager2.clearLog();
                }
                fragment.refreshLog();
                return;
            case 5:
                ScaleConfigFragment.saveCustomRegex(fragment);
                return;
            case 6:
                ScaleConfigFragment.showBaudRatePicker(fragment);
                return;
        }
        ScaleManager manager3 = ScaleManager.peekInstance();
        // A scan needs an open port. With no manager, or with a closed port, only a toast is
        // shown.
        if (manager3 == null || !manager3.isPortOpen()) {
            ToastUtil.showToastText(fragment.getString(R.string.scale_baud_scan_not_connected));
        } else if (manager3.startScan(new BaudScanCallback(fragment))) {
            fragment.refreshLog();
        }
    }
}
