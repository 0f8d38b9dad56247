package com.norrevik.fabi.restful.dns;

/**
 * String storage of the failover state; DnsPrefsStore is the implementation shown here.
 */
public interface DnsPrefsSource {
    /** The stored value, or null. */
    String getString(String key);

    void putString(String key, String value);
}
