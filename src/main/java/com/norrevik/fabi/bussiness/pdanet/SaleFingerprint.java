package com.norrevik.fabi.bussiness.pdanet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Vân tay của một tập dữ liệu gửi, kèm vân tay ghi nhận gần nhất để nhận ra
 * lần gửi trùng trong {@link #TTL_MS}.
 */
public final class SaleFingerprint {
    public static final long TTL_MS = 10L * 60L * 1000L;

    private String lastFingerprint;
    private long lastTime;

    /**
     * Dựng vân tay: danh sách và các cặp khoá=giá trị của map được sắp xếp,
     * mỗi phần tử ghi dạng độ dài-tiền-tố, sau mỗi phần có nhãn và số phần tử.
     */
    public static String build(ArrayList sql, Map in, String now, String sourceId) {
        StringBuilder sb = new StringBuilder();
        ArrayList ss = new ArrayList();
        if (sql != null) {
            for (Object s : sql) {
                ss.add(String.valueOf(s));
            }
        }
        // Sorting makes the fingerprint independent of list order, so the same statements in any
        // order give the same result.
        Collections.sort(ss);
        sb.append("oos");
        sb.append(ss.size());
        for (Object s : ss) {
            appendSized(sb, (String) s);
        }
        ArrayList qty = new ArrayList();
        if (in != null) {
            for (Map.Entry e : (Set<Map.Entry>) in.entrySet()) {
                qty.add(e.getKey() + "=" + e.getValue());
            }
        }
        // Map iteration order is not fixed, so the entries are sorted as "key=value" text before
        // they are appended.
        Collections.sort(qty);
        sb.append("qty");
        sb.append(qty.size());
        for (Object q : qty) {
            appendSized(sb, (String) q);
        }
        sb.append("shift");
        // now is a String here. String.valueOf turns a null into "null", which is written as
        // "4:null".
        appendSized(sb, String.valueOf(now));
        sb.append("edc");
        appendSized(sb, String.valueOf(sourceId));
        return sb.toString();
    }

    /** Ghép chuỗi dạng độ dài-tiền-tố: len(s) + ":" + s. */
    public static void appendSized(StringBuilder sb, String s) {
        // Prefixing the length keeps element boundaries unambiguous. "ab","c" gives "2:ab1:c",
        // while "a","bc" gives "1:a2:bc".
        sb.append(s.length());
        sb.append(':');
        sb.append(s);
    }

    /** Đặt lại trạng thái vân tay. */
    public synchronized void reset() {
        this.lastFingerprint = null;
        this.lastTime = 0L;
    }

    /**
     * Ghi nhận vân tay mới tại thời điểm {@code now}.
     */
    public synchronized void remember(String fp, long now) {
        this.lastFingerprint = fp;
        this.lastTime = now;
    }

    /** true nếu fp trùng vân tay đã ghi nhận và chưa quá {@link #TTL_MS}. */
    public synchronized boolean isFresh(String fp, long now) {
        if (fp == null || lastFingerprint == null || !fp.equals(lastFingerprint)) {
            return false;
        }
        // A negative dt means the clock went backwards, and such a fingerprint is not treated as
        // fresh.
        long dt = now - lastTime;
        return dt >= 0L && dt < TTL_MS;
    }
}
