/*
 * Keeps failover state strings in SharedPreferences: a missing key reads as null, and writes are
 * applied asynchronously through apply().
 */
package com.norrevik.fabi.restful.dns;

import android.content.SharedPreferences;

public class DnsPrefsStore implements DnsPrefsSource {

    public DnsPrefsStore(SharedPreferences p) {this.p = p;}

    final SharedPreferences p;

    @Override
    public String getString(String key) {
        return p.getString(key, null);
    }

    @Override
    public void putString(String key, String value) {
        p.edit().putString(key, value).apply();
    }
}
