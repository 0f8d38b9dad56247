/*
 * Updates the LAN-scan dialog views as a printer scan reports in. It shows subnet errors, updates
 * the progress bar with a percentage and title text, appends found printers to the shared list and
 * notifies the adapter, and writes the finish summary. The list and adapter are shared with the
 * caller, so every insertion must go through addFoundPrinter to keep them in step.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;

import java.util.ArrayList;

import app.adapter.DiscoveredPrinterAdapter;
import app.config2.TemplateInfo;
import app.printer.discovery.PrinterScanner;

public class ScanProgressUpdater {
    final CreatePrinterFragment fragment;
    final ArrayList list;
    final DiscoveredPrinterAdapter adapter;
    final ProgressBar progressBar;
    final TextView titleText;
    /**
     * The scanned address range, which may be null. When it is null, an empty result shows the
     * generic message instead of the range hint.
     */
    final String range;
    final TextView statusText;
    final TextView detailText;

    public ScanProgressUpdater(CreatePrinterFragment fragment, ArrayList list, DiscoveredPrinterAdapter adapter, ProgressBar progressBar, TextView titleText, String range, TextView statusText, TextView detailText) {
        this.fragment = fragment;
        this.list = list;
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.range = range;
        this.statusText = statusText;
        this.detailText = detailText;
    }

    public final void showSubnetError(String type) {
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        statusText.setVisibility(View.VISIBLE);
        // The failure arrives as a string and is matched against the SUBNET_TOO_LARGE enum name.
        // Any other value, null included, is treated as no Wi-Fi.
        boolean tooLarge = PrinterScanner.ScanFailure.SUBNET_TOO_LARGE.name().equals(type);
        int messageRes;
        if (tooLarge) {
            messageRes = R.string.printer_scan_subnet_too_large;
        } else {
            messageRes = R.string.printer_scan_no_wifi;
        }
        titleText.setText(messageRes);
        // For a too-large subnet, the detail line shows a separate range message. Otherwise it
        // repeats the title's no-Wi-Fi text.
        detailText.setText(tooLarge ? R.string.printer_scan_range_too_large : messageRes);
        detailText.setVisibility(View.VISIBLE);
    }

    public final void showScanFinished(int count) {
        AnalyticsLogger.logPrinterScanLan(count, "FINISH");
        progressBar.setIndeterminate(false);
        progressBar.setProgress(100);
        statusText.setVisibility(View.VISIBLE);
        // A count of 0 shows the empty-result texts and returns early. The found-count title and
        // the detail visibility are left untouched on the non-zero path.
        if (count == 0) {
            String range = this.range;
            if (range != null) {
                detailText.setText(fragment.getString(R.string.printer_scan_empty_range_hint, range));
            } else {
                detailText.setText(R.string.printer_scan_done_empty);
            }
            detailText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.printer_scan_done_empty);
            return;
        }
        titleText.setText(fragment.getString(R.string.printer_scan_done_found, Integer.valueOf(count)));
    }

    public final void addFoundPrinter(TemplateInfo response) {
        list.add(response);
        // The new item's index is size minus one. For example, adding to a two-item list notifies
        // position 2.
        int index = list.size();
        adapter.notifyItemInserted(index - 1);
    }

    public final void updateProgress(int done, int total) {
        if (progressBar.isIndeterminate()) {
            progressBar.setIndeterminate(false);
        }
        // A total of 0 leaves the bar unchanged, which avoids dividing by zero. The title is still
        // updated.
        if (total > 0) {
            // The multiplication is done in long so that done * 100 cannot overflow. For example,
            // done 3 and total 254 give 300 / 254 = 1 percent.
            progressBar.setProgress((int) (done * 100L / total));
        }
        titleText.setText(fragment.getScanProgressText(done, total, range));
    }
}
