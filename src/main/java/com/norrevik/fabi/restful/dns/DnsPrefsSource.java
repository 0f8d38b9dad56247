package com.norrevik.fabi.restful.dns;

/**
 * Empty marker; DnsPrefsStore is the implementation shown here.
 */
public interface DnsPrefsSource {}
