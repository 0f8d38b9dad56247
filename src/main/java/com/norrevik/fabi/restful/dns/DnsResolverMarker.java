package com.norrevik.fabi.restful.dns;

/**
 * Empty marker; DnsSeedResolver implements it without adding any methods.
 */
public interface DnsResolverMarker {}
