package net.jalvovia;

import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Default of CookieStore: keeps no cookies.
 */
final class CookieStoreDefaults {
    static int marker;

    private CookieStoreDefaults() {
    }

    static final class Store implements CookieStore {
        @Override
        public List loadForRequest(HttpUrl url) {
            return Collections.emptyList();
        }

        @Override
        public void saveFromResponse(HttpUrl url, List cookies) {
        }
    }
}
