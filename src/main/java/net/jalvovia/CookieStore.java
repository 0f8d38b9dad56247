/*
 * Loads cookies for a request URL and saves cookies from a response; a shared default store is
 * built when the interface initializes.
 */
package net.jalvovia;

import java.util.List;

import okhttp3.HttpUrl;

public interface CookieStore {

    CookieStoreDefaults.Store defaultStore = createDefault();

    static CookieStoreDefaults.Store createDefault() {
        int marker = CookieStoreDefaults.marker;
        return new CookieStoreDefaults.Store();
    }

    List loadForRequest (HttpUrl url );

    void saveFromResponse( HttpUrl url , List cookies );

}
