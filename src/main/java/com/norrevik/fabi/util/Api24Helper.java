package com.norrevik.fabi.util;

import android.app.Service;
import android.net.ConnectivityManager;
import android.text.Html;
import android.text.Spanned;

/**
 * The app's calls of platform methods added in API 24, kept apart so callers can test the SDK
 * level first.
 */
public final class Api24Helper {

    private Api24Helper() {
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** Leaves the foreground and removes the service notification. */
    public static void stopForegroundAndRemoveNotification(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public static void registerDefaultNetworkCallback(ConnectivityManager manager, ConnectivityManager.NetworkCallback callback) {
        manager.registerDefaultNetworkCallback(callback);
    }
}
