package com.norrevik.fabi.bussiness.payment.job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Đếm số request check-payment máy mình gửi đi, theo từng giờ (epoch-hour), chia theo key caller.
 * Chỉ đếm, KHÔNG tự hành động.
 * <p>
 * Định dạng value: {@code "h|k=n,k=n;h|k=n,..."} với h = epoch-hour, k = key caller, n = số request
 * trong giờ đó. Giờ xếp theo thứ tự tăng dần. Mỗi giờ tối đa {@link #MAX_KEYS_PER_HOUR} key; key mới
 * vượt trần gom vào {@value #KEY_OTHER}.
 */
public final class HourlyCallCounter {

    public static final long HOUR_MS = 3600_000L;
    /** Giữ 48 giờ gần nhất. */
    static final int WINDOW_HOURS = 48;
    /**
     * Mỗi giờ tối đa bấy nhiêu key khác nhau; key mới vượt trần gom vào {@link #KEY_OTHER}, tăng key
     * đã có thì vẫn được.
     */
    private static final int MAX_KEYS_PER_HOUR = 40;
    static final String KEY_NONE = "none";
    /** bucket cho key không hợp lệ hoặc vượt trần key/giờ. */
    static final String KEY_OTHER = "other";
    /**
     * Keys are 1–8 letters, digits, '_' or '-', so they can never contain the ';', '|', ',' or '='
     * separators of the stored format.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[A-Za-z0-9_-]{1,8}");

    /**
     * Số giờ hiện tại dạng epoch-hours; thời điểm ≤ 0 → 0.
     */
    public static long hourBucket(long nowMs) {
        // Integer division floors, so 7_200_000 ms is hour 2.
        return nowMs <= 0 ? 0 : nowMs / HOUR_MS;
    }

    /**
     * A TreeMap keeps hours ascending, and serialize writes them in that order.
     */
    private final TreeMap<Long, Map<String, Integer>> hourlyCounts = new TreeMap<>();

    /** parse value đã lưu. Bỏ giờ hỏng, vẫn nhận giờ tốt. */
    public static HourlyCallCounter parse(String raw, long nowMs) {
        HourlyCallCounter counter = new HourlyCallCounter();
        if (raw == null || raw.isEmpty()) {
            return counter;
        }
        for (String hourPart : raw.split(";")) {
            int bar = hourPart.indexOf('|');
            // Skips parts with no '|' or with nothing before it.
            if (bar <= 0) {
                continue;
            }
            long hour;
            try {
                hour = Long.parseLong(hourPart.substring(0, bar).trim());
            } catch (NumberFormatException ignore) {
                continue;
            }
            HashMap<String, Integer> keyMap = new HashMap<>();
            for (String kv : hourPart.substring(bar + 1).split(",")) {
                int eq = kv.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                String key = kv.substring(0, eq).trim();
                // Keys are normalised the same way as in increment. Invalid keys fold into other,
                // and their counts are summed with any other entry already in this hour.
                key = key == null || key.isEmpty() ? KEY_NONE : (KEY_PATTERN.matcher(key).matches() ? key : KEY_OTHER);
                try {
                    int value = Integer.parseInt(kv.substring(eq + 1).trim());
                    // Zero, negative and non-numeric counts are dropped. An hour left with no
                    // entries is not kept.
                    if (value > 0) {
                        Integer existing = keyMap.get(key);
                        keyMap.put(key, (existing == null ? 0 : existing) + value);
                    }
                } catch (NumberFormatException ignore) {
                }
            }
            if (!keyMap.isEmpty()) {
                // A repeated hour in raw replaces the earlier one. The per-hour key cap is not
                // applied here.
                counter.hourlyCounts.put(hour, keyMap);
            }
        }
        // Pruning against now drops both hours older than the window and hours far in the future.
        counter.pruneOld(hourBucket(nowMs));
        return counter;
    }

    /**
     * Sắp key theo số lần giảm dần, bằng nhau thì theo tên.
     */
    public static LinkedHashMap sortByCountDesc(Map counts) {
        // Entries must map String to Integer. The returned LinkedHashMap keeps the sorted order.
        ArrayList list = new ArrayList(counts.entrySet());
        Collections.sort(list, new SortComparator(1));
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        int size = list.size();
        int i = 0;
        while (i < size) {
            Object obj2 = list.get(i);
            i++;
            Map.Entry entry2 = (Map.Entry) obj2;
            linkedHashMap.put((String) entry2.getKey(), (Integer) entry2.getValue());
        }
        return linkedHashMap;
    }

    /**
     * Snapshot của giờ chứa nowMs, key đếm giảm dần.
     */
    public synchronized LinkedHashMap snapshot(long nowMs) {
        Map<String, Integer> current = hourlyCounts.get(hourBucket(nowMs));
        return sortByCountDesc(current == null ? new HashMap<String, Integer>() : current);
    }

    /** Tổng từng key qua 24 giờ gần nhất, rank giảm dần. */
    public synchronized LinkedHashMap totalLast24h(long nowMs) {
        long currentHour = hourBucket(nowMs);
        Map<String, Integer> totals = new HashMap<>();
        Map<Long, Map<String, Integer>> window = hourlyCounts.subMap(
                currentHour - 23, true, currentHour, true);
        for (Map<String, Integer> row : window.values()) {
            for (Map.Entry<String, Integer> kv : row.entrySet()) {
                Integer i = totals.get(kv.getKey());
                int combined = (i == null ? 0 : i) + kv.getValue();
                totals.put(kv.getKey(), combined);
            }
        }
        return sortByCountDesc(totals);
    }

    /** Bỏ giờ ngoài cửa sổ {@value #WINDOW_HOURS} giờ và giờ quá 1 giờ trong tương lai. */
    public void pruneOld(long nowHour) {
        Iterator<Map.Entry<Long, Map<String, Integer>>> it = hourlyCounts.entrySet().iterator();
        while (it.hasNext()) {
            long h = it.next().getKey();
            // Example: nowHour 1000 keeps hours 953..1001, i.e. 48 hours plus one ahead. This
            // method is not synchronized; parse owns its instance and increment holds the lock.
            if (h <= nowHour - WINDOW_HOURS || h > nowHour + 1) {
                it.remove();
            }
        }
    }

    /**
     * Ghi 1 request vào giờ hiện tại. Trả TỔNG số request (không phải key) trong giờ.
     */
    public synchronized int increment(String caller, long nowMs) {
        long hour = hourBucket(nowMs);
        Map<String, Integer> mp = hourlyCounts.get(hour);
        if (mp == null) {
            mp = new HashMap<>();
            hourlyCounts.put(hour, mp);
            // Pruning runs only when a new hour bucket appears, not on every call.
            pruneOld(hour); // giờ mới: dọn giờ cũ
        }
        String k = caller == null || caller.isEmpty() ? KEY_NONE : (KEY_PATTERN.matcher(caller).matches() ? caller : KEY_OTHER);
        if (!mp.containsKey(k) && mp.size() >= MAX_KEYS_PER_HOUR) {
            // A full hour can end with 41 entries, because other is itself added once 40 keys are
            // taken.
            k = KEY_OTHER; // giờ đã đủ trần key: gom dư
        }
        Integer cnt = mp.get(k);
        mp.put(k, cnt == null ? 1 : cnt + 1);
        // The sum covers all keys, including other. QueueMonitor compares it with its per-hour
        // limit.
        int hourTotal = 0;
        for (Integer v : mp.values()) {
            hourTotal += v;
        }
        return hourTotal;
    }

    public synchronized String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Long, Map<String, Integer>> hourEntry : hourlyCounts.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(hourEntry.getKey()).append('|');
            boolean first = true;
            // Within an hour, key order follows HashMap iteration, not counts. An empty counter
            // serializes to "", which parse reads back as empty.
            for (Map.Entry<String, Integer> kv : hourEntry.getValue().entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                sb.append(kv.getKey()).append('=').append(kv.getValue());
                first = false;
            }
        }
        return sb.toString();
    }
}
