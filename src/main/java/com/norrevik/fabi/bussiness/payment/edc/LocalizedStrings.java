/*
 * Looks up string resources in the locale chosen by LanguageUtil rather than in the device's
 * current configuration.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import android.content.Context;
import android.content.res.Configuration;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.LanguageUtil;

public final class LocalizedStrings {

    private LocalizedStrings() {
    }

    public static String getLocalizedString(int resId) {
        String stringRes = "";
        try {
            Context context = App.getInstance();
            // Copies the configuration so that overriding the locale leaves the app's shared
            // resources unchanged; the derived context then resolves the string in that locale.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(LanguageUtil.currentLocale());
            return context.createConfigurationContext(configuration).getString(resId);
        } catch (Throwable e) {
            // fall back to the app's own lookup, or an empty string
            try {
                // Runs only if building the context or the lookup threw, for example on an unknown
                // resource id; errors here are swallowed too.
                String fallback = App.getInstance().getStringRes(resId);
                if (fallback != null) {
                    stringRes = fallback;
                }
            } catch (Throwable ignored) {
            }
            return stringRes;
        }
    }
}
