package com.norrevik.fabi.restful.dns;

import android.net.ConnectivityManager;
import android.net.Network;

/** Re-checks DNS whenever a network becomes available. */
public class NetworkRecoveryCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Called once for each network that becomes available, so a refresh can run several times in a
     * row.
     */
    @Override public final void onAvailable(Network network) { DnsFailover.refresh(); }
}
