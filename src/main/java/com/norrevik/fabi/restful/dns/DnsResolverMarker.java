package com.norrevik.fabi.restful.dns;

/**
 * Source of the remote seed addresses; DnsSeedResolver implements it.
 */
public interface DnsResolverMarker {
    /** The remote seed directives, or null when they can't be read. */
    DirectiveParser.ParsedDirectives loadSeedConfig();
}
