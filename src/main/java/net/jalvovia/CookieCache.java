/*
 * Looks up a raw List of cookies for a URL string, with a shared default cache.
 */
package net.jalvovia;

import java.util.List;

public interface CookieCache {
    CookieCacheDefaults.Cache defaultCache = createDefault();

    static CookieCacheDefaults.Cache createDefault() {
        int marker = CookieCacheDefaults.marker;
        return new CookieCacheDefaults.Cache();
    }

    List lookup(String url);
}
