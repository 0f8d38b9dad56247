/*
 * Declares no members; DnsSeedResolver is shown implementing it.
 */
package com.norrevik.fabi.restful.dns;

public interface DnsRecoveryMarker {}
