package com.norrevik.fabi.util;

import com.norrevik.fabi.app.App;

import java.util.Locale;

/**
 * Handles application language switching and persistence.
 */
public class LanguageUtil {

    /** Language codes in index order: 0=vi, 1=en, 2=ko, 3=zh, 4=ja */
    public static final String[] LANG_CODES = {"vi", "en", "ko", "zh", "ja"};

    /**
     * Persists the currently selected language index to preferences.
     */
    public static void saveLanguageIndex(int langIndex) {
        // langIndex must be 0 to 4, or the array lookup throws.
        App.getInstance().getPrefs().putString("KEYLANG",
            LANG_CODES[langIndex]);
    }

    /**
     * Loads the saved language setting and returns its index (0-4).
     * Unknown or missing values map to 0 (Vietnamese).
     */
    public static int loadLanguageIndex() {
        String savedLang = App.getInstance().getPrefs().getString(
            "KEYLANG", LANG_CODES[0]);
        // 0=vi, 1=en, 2=ko, 3=zh, 4=ja
        if (savedLang.equalsIgnoreCase("vi")) return 0;
        if (savedLang.equalsIgnoreCase("en")) return 1;
        if (savedLang.equalsIgnoreCase("ko")) return 2;
        // "cn" is accepted as an alias for index 3. Matching ignores case, so "EN" also gives 1.
        if (savedLang.equalsIgnoreCase("zh") || savedLang.equalsIgnoreCase("cn")) return 3;
        if (savedLang.equalsIgnoreCase("ja")) return 4;
        return 0;
    }

    /**
     * Returns the current locale resolved from preferences,
     * defaulting to Vietnamese when nothing is saved.
     */
    public static Locale currentLocale() {
        // This locale is always Vietnamese, so defaultLang is always "vi".
        Locale deviceLocale = new Locale("vi", countryForLanguage("vi"));
        String defaultLang = deviceLocale.getLanguage().equalsIgnoreCase("vi") ?
            LANG_CODES[0] : LANG_CODES[1];
        String lang = App.getInstance().getPrefs().getString(
            "KEYLANG", defaultLang);
        // "cn" is rewritten so the Locale gets the "zh" language code, and countryForLanguage maps
        // both to "CN".
        if ("cn".equalsIgnoreCase(lang)) {
            lang = "zh";
        }
        String country = countryForLanguage(lang);
        return new Locale(lang, country);
    }

    /**
     * Maps a language code to a country code.
     */
    public static String countryForLanguage(String lang) {
        // equals is case-sensitive here, so "VI", "en" and any unknown code all give "EN". A null
        // lang throws.
        if (lang.equals(LANG_CODES[0])) {
            return "VN";
        } else if (lang.equals(LANG_CODES[2])) {
            return "KR";
        } else if (lang.equals(LANG_CODES[3]) || lang.equals("cn")) {
            return "CN";
        } else if (lang.equals(LANG_CODES[4])) {
            return "JP";
        }
        return "EN";
    }

    /**
     * Item names of a bilingual store hold both names joined by the store's separator. Mode 1
     * keeps the part before the separator and mode 2 the part after it; a name without the
     * separator, or any other mode, is returned unchanged.
     */
    public static String translate(int mode, String name, String separator) {
        if (name == null || separator == null || separator.isEmpty()) {
            return name;
        }
        int index = name.indexOf(separator);
        if (index < 0) {
            return name;
        }
        if (mode == 1) {
            return name.substring(0, index).trim();
        }
        if (mode == 2) {
            return name.substring(index + separator.length()).trim();
        }
        return name;
    }
}
