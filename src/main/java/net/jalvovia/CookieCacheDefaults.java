package net.jalvovia;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Default of CookieCache: looks the host up through the system resolver.
 */
final class CookieCacheDefaults {
    static int marker;

    private CookieCacheDefaults() {
    }

    static final class Cache implements CookieCache {
        @Override
        public List lookup(String url) {
            try {
                return Arrays.asList(InetAddress.getAllByName(url));
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException("Broken system behaviour for dns lookup of " + url, e);
            }
        }
    }
}
