/*
 * A Runnable that carries every argument a LAN scan needs and, when run, hands them all to
 * CreatePrinterFragment.startLanScan. This lets the scan start later, for example from a handler
 * or another thread.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import app.adapter.DiscoveredPrinterAdapter;
import app.printer.discovery.Subnet;

public final class ScanRunnable implements Runnable {
    public final CreatePrinterFragment fragment;
    public final Subnet[] models;
    public final Subnet model;
    public final ArrayList list;
    public final DiscoveredPrinterAdapter adapter;
    public final TextView summary;
    public final TextView label;
    public final ProgressBar progressBar;
    public final TextView detailText;

    public ScanRunnable(CreatePrinterFragment fragment, Subnet[] models, Subnet model, ArrayList list, DiscoveredPrinterAdapter adapter, TextView summary, TextView label, ProgressBar progressBar, TextView detailText) {
        this.fragment = fragment;
        this.models = models;
        this.model = model;
        this.list = list;
        this.adapter = adapter;
        this.summary = summary;
        this.label = label;
        this.progressBar = progressBar;
        this.detailText = detailText;
    }

    @Override
    public final void run() {

        ProgressBar progressBar = this.progressBar;
        TextView detailText = this.detailText;
        // The subnets array, the chosen subnet, the result list, the adapter and the four views
        // reach startLanScan unchanged. The summary and label are passed in that order.
        CreatePrinterFragment.startLanScan(fragment, models, model, list, adapter, summary, label, progressBar, detailText);
    }
}
