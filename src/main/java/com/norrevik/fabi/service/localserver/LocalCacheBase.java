/*
 * Base class that gives local caches a shared preferences helper field.
 */
package com.norrevik.fabi.service.localserver;

import com.norrevik.fabi.util.PrefsHelper;

public class LocalCacheBase {
    protected PrefsHelper sharedPrefs;
    private static final String CACHE_ID_KEY = "CACHE_ID";
}
