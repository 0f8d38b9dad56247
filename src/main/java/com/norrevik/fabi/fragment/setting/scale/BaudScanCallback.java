/*
 * Reports progress and the outcome of a baud-rate scan to the scale settings screen. While a scan
 * runs, both baud buttons are disabled and the status line shows the rate being tried and its
 * position. When the result arrives, the buttons are re-enabled and a message for that outcome is
 * shown. A found rate is then stored through the fragment, and the log view is redrawn.
 */
package com.norrevik.fabi.fragment.setting.scale;

import com.norrevik.fabi.R;
import com.norrevik.fabi.service.scale.ScaleProtocol.BaudScanResult;
import com.norrevik.fabi.service.scale.ScanCallback;

public class BaudScanCallback implements ScanCallback {
    final ScaleConfigFragment fragment;

    public BaudScanCallback(ScaleConfigFragment fragment) {
        this.fragment = fragment;
    }

    public final void onScanProgress(int baud, int index, int total) {
        // Scan callbacks can arrive after the fragment is detached, and calling getString or
        // touching its views at that point would fail, so these calls are dropped.
        if (!fragment.isAdded()) {
            return;
        }
        ScaleConfigFragment.getBaudScanButton(fragment).setEnabled(false);
        ScaleConfigFragment.getBaudRateButton(fragment).setEnabled(false);
        // For example, baud 9600 at index 2 of 5 shows the running text followed by "9600 (2/5)".
        ScaleConfigFragment.showBaudScanStatus(fragment, fragment.getString(R.string.scale_baud_scan_running) + " " + baud + " (" + index + "/" + total + ")");
    }

    public final void onScanResult(BaudScanResult result) {
        if (!fragment.isAdded()) {
            return;
        }
        ScaleConfigFragment.getBaudScanButton(fragment).setEnabled(true);
        ScaleConfigFragment.getBaudRateButton(fragment).setEnabled(true);
        switch (result.outcome) {
            case FOUND:
                ScaleConfigFragment.showBaudScanStatus(fragment, fragment.getString(R.string.scale_baud_scan_found) + " " + result.baud);
                // changeBaudRate returns early when the found rate equals the stored one, so no
                // upload is made in that case.
                fragment.changeBaudRate(result.baud);
                break;
            case GARBAGE:
                ScaleConfigFragment.showBaudScanStatus(fragment, fragment.getString(R.string.scale_baud_scan_garbage));
                break;
            case DISCONNECTED:
                ScaleConfigFragment.showBaudScanStatus(fragment, fragment.getString(R.string.scale_baud_scan_not_connected));
                break;
            // Any outcome other than the three above is shown as "no data".
            default:
                ScaleConfigFragment.showBaudScanStatus(fragment, fragment.getString(R.string.scale_baud_scan_no_data));
                break;
        }
        fragment.refreshLog();
    }
}
