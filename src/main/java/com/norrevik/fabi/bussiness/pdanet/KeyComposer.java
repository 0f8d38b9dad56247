package com.norrevik.fabi.bussiness.pdanet;

/**
 * Ghép các thành phần thành một khoá chuỗi, ngăn cách bởi "|"; thành phần
 * rỗng được thay bằng {@code "none"}.
 */
public final class KeyComposer {
    private KeyComposer() {
    }

    private static final String NONE_TEXT = "none";

    /** Ghép 3 thành phần, rỗng -> "none" (null cũng vậy với thành phần đầu và cuối). */
    public static String compose(String uuidCode, String tranCode, String billCode) {
        String uuid = uuidCode == null || uuidCode.isEmpty() ? NONE_TEXT : uuidCode;
        // Unlike uuidCode and billCode, tranCode is dereferenced without a null check and must not
        // be null. Example: compose(null, "T1", "") gives "none|T1|none".
        String tran = tranCode.isEmpty() ? NONE_TEXT : tranCode;
        String bill = billCode == null || billCode.isEmpty() ? NONE_TEXT : billCode;
        return uuid + "|" + tran + "|" + bill;
    }
}
