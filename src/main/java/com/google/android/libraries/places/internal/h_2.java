package com.google.android.libraries.places.internal;

import android.app.Service;
import android.net.ConnectivityManager;
import android.text.Html;
import android.text.Spanned;

/**
 * The app's calls of platform methods added in API 24, kept apart so callers can test the SDK
 * level first. The package name is the one the callers use.
 */
public final class h_2 {

    private h_2() {
    }

    public static Spanned g(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** Leaves the foreground and removes the service notification. */
    public static void x(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public static void t(ConnectivityManager manager, ConnectivityManager.NetworkCallback callback) {
        manager.registerDefaultNetworkCallback(callback);
    }
}
