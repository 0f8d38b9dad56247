package com.norrevik.fabi.bussiness.payment.job;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Theo dõi hàng queue để phát hiện bất thường — CHỈ PHÁT CẢNH BÁO, KHÔNG TỰ HÀNH ĐỘNG.
 *
 * 4 loại:
 * <ol>
 *   <li>MANY_ASKS — 1 dòng bị ask nhiều: ngưỡng = max({@value MIN_ASK_INTERVAL_MS}, tuổi dòng / 2 phút + 5),
 *       tuổi (lastSeenAt - startedAt) cap ở 1h. Mỗi dòng alert 1 lần, key tự xóa khỏi set khi dòng
 *       rời hàng.</li>
 *   <li>LONG_ALIVE — 1 dòng sống quá max({@value MIN_ALIVE_MS}ms, tuổi dòng + 15 phút).</li>
 *   <li>QUEUE_LARGE — queue quá {@value QUEUE_SIZE_WARN} dòng, tối đa 1 lần/giờ.</li>
 *   <li>MACHINE_CALLS — máy mình gọi check-payment &gt; {@value MACHINE_CALL_LIMIT} lần trong giờ hiện
 *       tại, xét qua {@link QueueMonitor#shouldAlertMachineCalls}.</li>
 * </ol>
 */
public final class QueueMonitor {

    /** sàn ngưỡng số lần ask của MANY_ASKS. */
    public static final int MIN_ASK_INTERVAL_MS = 20;
    public static final long MIN_ALIVE_MS = 30 * 60 * 1000L;
    public static final int MACHINE_CALL_LIMIT = 300;
    public static final int QUEUE_SIZE_WARN = 50;

    public enum AlertType {MANY_ASKS, LONG_ALIVE, QUEUE_LARGE, MACHINE_CALLS}

    public static final class Alert {
        public final AlertType type;
        /** null với loại QUEUE_LARGE (đặc tính của hàng, không phải 1 dòng) */
        public final CallRecord call;
        public final long value;
        public final long limit;

        public Alert(AlertType type, CallRecord call, long value, long limit) {
            this.type = type;
            this.call = call;
            this.value = value;
            this.limit = limit;
        }
    }

    // ngưỡng MANY_ASKS tăng 1 cho mỗi 2 phút tuổi dòng
    static final long MANY_ASKS_STEP_MS = 2 * 60 * 1000L;
    /** LONG_ALIVE: phần cộng thêm vào tuổi dòng */
    static final long ALIVE_GRACE_MS = 15 * 60 * 1000L;
    static final int ASK_BASE_STEP = 5;

    static final long ONE_HOUR_MS = 3600_000L;
    static final int MAX_SEEN_KEYS = 500;

    /** key từng dòng đã cảnh báo — insertion-order để cắt đầu khi phình */
    private final LinkedHashSet<String> seenKeys = new LinkedHashSet<>();
    private long lastLargeQueueHour = -1L;
    private long lastMachineCallHour = -1L;

    /**
     * Quét snapshot hàng, trả về các cảnh báo mới.
     */
    public synchronized ArrayList<Alert> collectAlerts(ArrayList<CallRecord> snapshot, long now) {
        ArrayList<Alert> alerts = new ArrayList<>();

        // dòng đã rời hàng → quên key để có thể cảnh báo lại
        HashSet<String> present = new HashSet<>();
        for (CallRecord c : snapshot) present.add(c.key());
        Iterator<String> it = seenKeys.iterator();
        while (it.hasNext()) {
            String k = it.next();
            // Stored keys look like "asks#<record key>" or "alive#<record key>". The prefixes hold
            // no '#', so the text after the first '#' is the record key, even though record keys
            // contain '#' themselves.
            if (!present.contains(k.substring(k.indexOf('#') + 1))) it.remove();
        }

        for (CallRecord c : snapshot) {
            // PAID lines raise no per-line alerts, but they still count toward QUEUE_LARGE.
            if (c.phase == BillPhase.PAID) continue; // đã trả tiền: bỏ qua
            // MANY_ASKS
            long ageForAsks = Math.min(clampAge(c.lastSeenAt - c.startedAt), ONE_HOUR_MS);
            // Example: an age of 30 min gives 30/2 + 5 = 20. The 1h cap limits it to at most 35,
            // and the floor keeps it at 20 for younger lines.
            int askThreshold = (int) Math.max(MIN_ASK_INTERVAL_MS, Math.min(
                    ageForAsks / MANY_ASKS_STEP_MS + ASK_BASE_STEP, Integer.MAX_VALUE));
            if (c.callCount > askThreshold && markSeen("asks#" + c.key())) {
                alerts.add(new Alert(AlertType.MANY_ASKS, c, c.callCount, askThreshold));
            }
            // LONG_ALIVE — ngưỡng = max(30 phút, tuổi dòng + 15 phút)
            long alive = c.startedAt > 0 ? now - c.startedAt : 0;
            long dlex = Math.min(clampAge(c.lastSeenAt - c.startedAt), ONE_HOUR_MS);
            // Example: a lastSeenAt - startedAt of 20 min gives 35 min. 10 min gives 30 min from
            // the floor, and the 1h cap gives at most 75 min.
            long alertAlive = Math.max(MIN_ALIVE_MS, dlex > 0 ? dlex + ALIVE_GRACE_MS : 0);
            if (alive > alertAlive && markSeen("alive#" + c.key())) {
                alerts.add(new Alert(AlertType.LONG_ALIVE, c, alive, alertAlive));
            }
        }

        // QUEUE_LARGE: tối đa 1 lần/giờ dù hàng cứ phình
        if (snapshot.size() > QUEUE_SIZE_WARN) {
            long hour = HourlyCallCounter.hourBucket(now);
            // Starts at -1 so the first oversized queue alerts. After that it alerts only when the
            // hour bucket changes.
            if (hour != lastLargeQueueHour) {
                lastLargeQueueHour = hour;
                alerts.add(new Alert(AlertType.QUEUE_LARGE, null, snapshot.size(), QUEUE_SIZE_WARN));
            }
        }
        return alerts;
    }

    /**
     * MACHINE_CALLS: chỉ đúng khi VƯỢT ngưỡng, tối đa 1 lần mỗi giờ. Gọi từ
     * {@link QrJobRecorder#onRequest} mỗi lần máy mình gọi check-payment.
     */
    public synchronized boolean shouldAlertMachineCalls(int callsThisHour, long now) {
        // callsThisHour is the total across all callers for the hour, as returned by
        // HourlyCallCounter.increment.
        if (callsThisHour <= MACHINE_CALL_LIMIT) return false;
        long hour = HourlyCallCounter.hourBucket(now);
        if (hour == lastMachineCallHour) return false;
        lastMachineCallHour = hour;
        return true;
    }

    private static long clampAge(long ms) {
        // Negative ages become 0, and larger ages are capped at Integer.MAX_VALUE.
        return Math.max(0, Math.min(ms, Integer.MAX_VALUE));
    }

    /**
     * Returns true only the first time a key is added. It is not synchronized itself;
     * collectAlerts calls it under the monitor lock.
     */
    public boolean markSeen(String key) {
        if (!seenKeys.add(key)) return false;
        // Evicting past 500 drops the oldest key, so that line may alert again on a later scan
        // while it is still queued.
        while (seenKeys.size() > MAX_SEEN_KEYS) {
            // cắt đầu theo thứ tự chèn = bỏ key cũ nhất
            Iterator<String> oldest = seenKeys.iterator();
            oldest.next();
            oldest.remove();
        }
        return true;
    }
}
