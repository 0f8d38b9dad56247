package com.norrevik.fabi.restful.dns;

/**
 * Empty marker; DnsAlertNotifier implements it without adding any methods.
 */
public interface DnsAlertReporter {}
