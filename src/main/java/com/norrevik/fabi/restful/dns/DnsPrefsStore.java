package com.norrevik.fabi.restful.dns;

import android.content.SharedPreferences;

public class DnsPrefsStore implements DnsPrefsSource {

    /**
     * Keeps the given preferences as they are; null is not rejected.
     */
    public DnsPrefsStore(SharedPreferences p) {this.p = p;}

    final SharedPreferences p;
}
