package com.norrevik.fabi.bussiness.pdanet;

/**
 * Thay thế {@code #table}/{@code #items} trong form gốc bằng dữ liệu đã build.
 */
public final class TemplateFiller {
    private TemplateFiller() {
    }

    /** Token thay bằng dữ liệu bảng. */
    public static final String TABLE_TOKEN = "#table";
    /** Token thay bằng dữ liệu item. */
    public static final String ITEMS_TOKEN = "#items";

    public static final int COUNT_LIMIT = 10;

    public static final int MAX_LENGTH = 51610000;
    public static final int MAX_ITEMS = 100000;

    private static final String UNKNOWN_TEXT = "?";

    /**
     * Thay mọi {@code #table} bằng {@code tableData} và mọi {@code #items}
     * bằng {@code itemData} trong {@code form}. Dữ liệu null coi như rỗng;
     * {@code form} null thì trả về chuỗi rỗng.
     */
    public static String fill(String form, String tableData, String itemData) {
        if (form == null) {
            return "";
        }
        String table = tableData != null ? tableData : "";
        String items = itemData != null ? itemData : "";
        final String tableToken = TABLE_TOKEN;
        final String itemToken = ITEMS_TOKEN;
        int extra = table.length() + items.length();
        // The capacity is exact when each token appears at most once, and the builder grows if
        // there are more.
        StringBuilder out = new StringBuilder(form.length() + extra);
        int i = 0;
        // The scan runs left to right over the form only, so a token inside tableData or itemData
        // is copied literally and never replaced.
        while (i < form.length()) {
            if (form.startsWith(tableToken, i)) {
                out.append(table);
                // "#table" and "#items" are both 6 characters long, so one step size skips either
                // token.
                i += 6;
            } else if (form.startsWith(itemToken, i)) {
                out.append(items);
                i += 6;
            } else {
                out.append(form.charAt(i));
                i++;
            }
        }
        return out.toString();
    }
}
