package com.norrevik.fabi.bussiness.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.config.SessionInfo;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreDataRecord;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.util.PerfLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Nhận lệnh {@code perf_log} từ socket, bật/tắt lượt đo hiệu năng và gửi tóm tắt lên Telegram.
 *
 * <h3>Ngữ nghĩa {@code data}</h3>
 * Parse bằng {@link LogSetting}:
 * <ul>
 *   <li>{@code "on"} / {@code "on:N"} (N=5..240) → bật lượt đo</li>
 *   <li>{@code "dump"}               → gửi tóm tắt ngay, lượt đo vẫn chạy</li>
 *   <li>{@code "off"}                → dừng lượt đo và gửi tóm tắt</li>
 *   <li>khác                         → bỏ qua, báo lên Telegram</li>
 * </ul>
 * Lệnh có {@code store_uid} khác store của máy → bỏ qua.
 *
 * <h3>Trùng payload</h3>
 * Một lệnh có thể tới qua 2 socket; cùng payload trong {@link #DUPLICATE_WINDOW_MS} chỉ xử lý một lần
 * ({@link #lastPayload}/{@link #lastPayloadTime}, đọc/ghi dưới lock để giữ test-and-set nguyên tử).
 */
public final class PerfLogger {

    /**
     * Log tag for this class; also passed as the source tag on every Telegram message sent here.
     */
    static final String TAG = "PerfLogRemote";

    /** Số dòng "Chậm nhất" được liệt kê. */
    private static final int TOP_COUNT = 15;

    /**
     * Độ dài tối đa mỗi tin khi chia tóm tắt; chỉ cắt ở <b>ranh dòng</b> nên một dòng dài vẫn
     * có thể vượt.
     */
    private static final int MAX_CHUNK_LENGTH = 3_500;

    /** Số tin tối đa; phần tóm tắt còn lại bị bỏ. */
    private static final int MAX_CHUNKS = 3;

    /** Cùng nội dung payload coi là trùng trong cửa sổ 15s. */
    private static final long DUPLICATE_WINDOW_MS = 15_000L;

    /**
     * Only read or written under the PerfLogger.class lock in onSocketCommand.
     */
    private static String lastPayload;
    private static long lastPayloadTime;
    private static long durationMinutes;

    /**
     * Bound to the main looper, so stopTask always runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    // Hết thời gian đo → tự kết thúc lượt.
    private static final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            // Reads durationMinutes when it fires, so it reports the value set by the most recent
            // startMeasure.
            finish("hết " + durationMinutes + " phút");
        }
    };

    private PerfLogger() {
    }

    /**
     * Xử lý lệnh {@code perf_log}: bỏ qua payload trùng, payload không đọc được hoặc lệch store;
     * còn lại chạy on/dump/off theo {@link LogSetting#parse}.
     *
     * @param payload JSON có {@code store_uid} và {@code data}.
     */
    public static void onSocketCommand(String payload) {
        try {
            Log.i(TAG, "perf_log nhận: " + LogFormatter.truncateForLog(payload));
            // Check and update happen under one lock so the same payload arriving on two sockets
            // at once cannot pass twice.
            synchronized (PerfLogger.class) {
                // A null payload becomes "", so repeated null payloads inside the window are also
                // dropped.
                String cur = payload != null ? payload.trim() : "";
                long now = System.currentTimeMillis();
                if (cur.equals(lastPayload) && (now - lastPayloadTime) < DUPLICATE_WINDOW_MS) {
                    Log.i(TAG, "bỏ qua: cùng payload trong " + (DUPLICATE_WINDOW_MS / 1000)
                            + "s (2 socket)");
                    return;
                }
                // Recorded before parsing, so repeats of an unreadable or wrong-store payload are
                // dropped silently too.
                lastPayload = cur;
                lastPayloadTime = now;
            }

            StoreDataRecord cmd = null;
            if (payload != null) {
                // Any parse exception is treated the same as a null result.
                try {
                    cmd = StoreDataRecord.fromJson(payload);
                } catch (Exception parseError) {
                    cmd = null;
                }
            }
            if (cmd == null) {
                String body = "📥 PERF · BỎ QUA lệnh: payload không đọc được — cần JSON "
                        + "{\"store_uid\": \"…\", \"data\": \"on|on:<phút>|dump|off\"}\n"
                        + "payload: " + LogFormatter.truncateForLog(payload);
                Log.i(TAG, body);
                TelegramNotifier.sendLogWithCallback(body, "PERF_LOG", TAG);
                return;
            }

            String data = cmd.getData();
            SessionInfo si = App.getInstance().getPosConfig();
            String myUid = si != null ? si.getStoreUid() : null;
            String stCmd = cmd.getStoreUid();
            // Rejects only when both uids are non-empty and differ; an empty uid on either side
            // lets the command through.
            if (!TextUtils.isEmpty(stCmd) && !TextUtils.isEmpty(myUid) && !stCmd.equals(myUid)) {
                String notice = "📥 PERF · BỎ QUA lệnh \"" + data + "\": store_uid của lệnh"
                        + " khác store của máy\nlệnh: " + stCmd + "\nmáy: " + myUid;
                Log.i(TAG, notice);
                TelegramNotifier.sendLogWithCallback(notice, "PERF_LOG", TAG);
                return;
            }

            LogSetting setting = LogSetting.parse(data);
            switch (setting.mode) {
                case ON:
                    startMeasure(setting.delay, data);
                    break;
                case DUMP:
                    // Does not stop the measurement; the header only says whether a run is still
                    // active.
                    sendSummary(LogFormatter.formatCommandOk(data) + (
                            PerfLog.isEnabled()
                                    ? "⏱ PERF · tóm tắt giữa lượt (" + durationMinutes + " phút)"
                                    : "⏱ PERF · tóm tắt (KHÔNG có lượt đo đang chạy — số của lượt"
                                            + " gần nhất nếu có)"));
                    break;
                case OFF:
                    finish(LogFormatter.formatCommandOk(data) + "tắt bằng lệnh");
                    break;
                default:
                    String err = "📥 PERF · BỎ QUA lệnh: data \"" + data + "\" không hợp lệ — "
                            + "dùng on | on:<phút 5–240> | dump | off\npayload: "
                            + LogFormatter.truncateForLog(payload);
                    Log.i(TAG, err);
                    TelegramNotifier.sendLogWithCallback(err, "PERF_LOG", TAG);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onSocket error", e);
        }
    }

    /** Dừng lượt đo và gửi tóm tắt kèm lý do. */
    public static void finish(String reason) {
        try {
            // Cancels the pending timer so a manual "off" is not followed by a second summary when
            // the timer would fire.
            handler.removeCallbacks(stopTask);
            // Read before stop() so the summary can say the run had already ended.
            boolean hadActive = PerfLog.isEnabled();
            PerfLog.disable();
            sendSummary("■ PERF · kết thúc lượt đo (" + reason
                    + (hadActive ? "" : ", lượt đã dừng trước đó") + ")");
        } catch (Exception e) {
            Log.e(TAG, "finish error", e);
        }
    }

    /**
     * Calling this again restarts the run: the old timer is removed and the full duration begins
     * again.
     */
    public static void startMeasure(int minutes, String data) {
        durationMinutes = minutes;
        // Long multiply avoids int overflow; 240 minutes gives 14,400,000 ms.
        long durationMs = minutes * 60_000L;
        PerfLog.enable(durationMs);
        handler.removeCallbacks(stopTask);
        handler.postDelayed(stopTask, durationMs);
        String body = LogFormatter.formatCommandOk(data) + "▶ PERF · bắt đầu lượt đo "
                + minutes + " phút (giữ 500 dòng mới nhất)";
        Log.i(TAG, body);
        TelegramNotifier.sendLogWithCallback(body, "PERF_LOG", TAG);
    }

    // ==================== Tóm tắt ====================

    /**
     * Gửi tóm tắt lượt đo: bảng n/p50/p95/max theo điểm đo và các dòng chậm nhất.
     * Dòng đo có dạng {@code <điểm> ms=<số> th=<luồng> ...}; điểm đo trên luồng chính được gắn
     * thêm {@code @main}. Tin dài được chia theo dòng, tối đa {@value #MAX_CHUNKS} tin.
     */
    public static void sendSummary(String header) {
        StringBuilder meta = new StringBuilder(header)
                .append('\n')
                .append(ProcessResourceMonitor.describeResources());
        List<String> lines = PerfLog.getBufferedLines();
        // Can exceed the number of kept lines, which triggers the "only newest kept" note below.
        long recorded = PerfLog.getTotalCount();

        StringBuilder body = new StringBuilder();
        body.append(meta).append('\n');

        List<OnlineOrderCounter> samples = new ArrayList<>();
        for (String line : lines) {
            OnlineOrderCounter sample = line != null ? parseSample(line.trim()) : null;
            if (sample != null) {
                samples.add(sample);
            }
        }
        String finalMsg;
        if (samples.isEmpty()) {
            finalMsg = body.append("(chưa có số đo nào trong lượt)").toString();
        } else {
            body.append("dòng: ").append(samples.size());
            if (recorded > samples.size()) {
                body.append(" (tổng ghi ").append(recorded)
                        .append(", chỉ giữ ").append(samples.size()).append(" dòng mới nhất)");
            }
            body.append("\nđiểm | n | p50 | p95 | max (ms)\n");
            // TreeMap keeps marks in key order so the table layout is stable between summaries.
            Map<String, List<Long>> byMark = new TreeMap<>();
            for (OnlineOrderCounter sample : samples) {
                List<Long> values = byMark.get(sample.key);
                if (values == null) {
                    values = new ArrayList<>();
                    byMark.put(sample.key, values);
                }
                values.add(sample.latency);
            }
            for (Map.Entry<String, List<Long>> markEntry : byMark.entrySet()) {
                List<Long> values = markEntry.getValue();
                Collections.sort(values);
                int n = values.size();
                // Nearest-rank index, 1-based: ceil(n/2). With n=4 this is the 2nd value, with n=5
                // the 3rd.
                int p50Index = Math.max(1, Math.min((n + 1) / 2, values.size()));
                // ceil(0.95·n): n=20 gives the 19th value, n=1 the only value.
                int p95Index = Math.max(1, Math.min((95 * n + 99) / 100, values.size()));
                body.append(markEntry.getKey())
                        .append(" | ").append(n)
                        .append(" | ").append(values.get(p50Index - 1))
                        .append(" | ").append(values.get(p95Index - 1))
                        .append(" | ").append(values.get(n - 1)).append('\n');
            }

            // Sorted copy; Collections.sort is stable, so equal latencies keep their line order.
            List<OnlineOrderCounter> slowest = new ArrayList<>(samples);
            Collections.sort(slowest, new Comparator<OnlineOrderCounter>() {
                @Override
                public int compare(OnlineOrderCounter first, OnlineOrderCounter second) {
                    return Long.compare(second.latency, first.latency);
                }
            });
            body.append("Chậm nhất:\n");
            for (int i = 0; i < Math.min(TOP_COUNT, slowest.size()); i++) {
                body.append(slowest.get(i).line).append('\n');
            }
            finalMsg = body.toString().trim();
        }

        Log.i(TAG, "gửi tóm tắt: " + LogFormatter.truncateForLog(header));

        // Chia theo ranh dòng; đủ MAX_CHUNKS tin thì bỏ phần còn lại.
        List<String> chunks = new ArrayList<>();
        if (finalMsg != null && !finalMsg.isEmpty()) {
            StringBuilder chunk = new StringBuilder();
            boolean limitReached = false;
            for (String line : finalMsg.split("\n")) {
                // A new chunk starts only when the current one is non-empty, so a single line over
                // the limit is sent whole as its own chunk. The +1 counts the newline.
                if (chunk.length() > 0 && chunk.length() + 1 + line.length() > MAX_CHUNK_LENGTH) {
                    chunks.add(chunk.toString().trim());
                    chunk.setLength(0);
                    // Stops at the third chunk; the line that overflowed it and everything after
                    // are dropped.
                    if (chunks.size() == MAX_CHUNKS) {
                        limitReached = true;
                        break;
                    }
                }
                chunk.append(line).append('\n');
            }
            if (!limitReached && chunk.length() > 0) {
                chunks.add(chunk.toString().trim());
            }
        }
        for (String chunk : chunks) {
            TelegramNotifier.sendLogWithCallback(chunk, "PERF_LOG", TAG);
        }
    }

    /**
     * Needs at least three space-separated tokens: mark, "ms=<integer>", "th=<thread>". Double
     * spaces create empty tokens and fail the check.
     */
    private static OnlineOrderCounter parseSample(String line) {
        String[] parts = line.split(" ");
        if (parts.length < 3 || parts[0].isEmpty()) {
            return null;
        }
        if (!parts[1].startsWith("ms=") || !parts[2].startsWith("th=")) {
            return null;
        }
        long latency;
        try {
            // Only whole numbers parse; a value like "ms=12.5" drops the line.
            latency = Long.parseLong(parts[1].substring(3));
        } catch (NumberFormatException err) {
            return null;
        }
        // Only exactly "th=main" gets the "@main" suffix, so main-thread timings form a separate
        // row.
        String key = "th=main".equals(parts[2]) ? parts[0] + "@main" : parts[0];
        return new OnlineOrderCounter(key, latency, line.trim());
    }

}
