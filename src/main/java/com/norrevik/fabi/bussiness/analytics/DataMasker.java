package com.norrevik.fabi.bussiness.analytics;

/**
 * Che dữ liệu cá nhân (email, số điện thoại) trước khi gửi cho tracker.
 */
public final class DataMasker {

    private DataMasker() {}

    /**
     * Emails keep the first character of the name and the domain ("a***@x.com"); other values
     * keep their first three and last three characters ("091****678"). Null for an empty value.
     */
    public static String mask(String key, String plain) {
        if (plain == null) return null;
        String value = plain.trim();
        if (value.isEmpty()) return null;
        int at = value.indexOf('@');
        if ("email".equals(key) || at > 0) {
            if (at <= 0) return stars(value.length());
            return value.charAt(0) + stars(at - 1) + value.substring(at);
        }
        if (value.length() <= 6) return stars(value.length());
        return value.substring(0, 3) + stars(value.length() - 6) + value.substring(value.length() - 3);
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append('*');
        return sb.toString();
    }
}
