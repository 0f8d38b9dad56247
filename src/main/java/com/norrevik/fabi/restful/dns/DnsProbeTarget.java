package com.norrevik.fabi.restful.dns;

/**
 * Empty marker; DnsSeedResolver implements it alongside the probe marker.
 */
public interface DnsProbeTarget {}
