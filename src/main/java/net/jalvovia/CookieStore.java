package net.jalvovia;

import java.util.List;

public interface CookieStore {

    /**
     * Built once when this interface is initialized and shared by all users.
     */
    CookieStoreDefaults.Store defaultStore = createDefault();

    static CookieStoreDefaults.Store createDefault() {
        int marker = CookieStoreDefaults.marker;
        return new CookieStoreDefaults.Store();
    }

    List loadForRequest (Url url );

    void saveFromResponse( Url url , List cookies );

}
