package com.norrevik.fabi.bussiness.printdebug;

import android.util.Log;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.CommandTask;
import com.norrevik.fabi.model.store.StoreDataRecord;
import com.norrevik.fabi.service.TelegramNotifier;

import app.config.SessionInfo;

import java.util.ArrayList;

/**
 * Cổng vào lệnh từ xa print_debug: kiểm store_uid của máy, phân tích lệnh, chạy ở thread
 * riêng và gửi từng dòng kết quả qua PrintClickListener.
 *
 * Chống đúp: cùng payload trong DEDUP_WINDOW_MS thì bỏ.
 */
public final class PrintDebugRemote {

    public static final String TAG = "PrintDebugRemote";
    /** Cửa sổ coi 2 payload giống nhau là "đúp" (ms). */
    static final long DEDUP_WINDOW_MS = 15_000L;
    /** Payload dài hơn giá trị này bị bỏ luôn. */
    static final int MAX_PAYLOAD_LENGTH = 2_000;
    /** Đang có lượt chạy hay chưa. */
    private static volatile boolean running;
    /** Payload vừa xử lý + mốc System.currentTimeMillis() cho dedup */
    private static String lastPayload;
    private static long lastPayloadAt;
    private PrintDebugRemote() {
    }

    /** Chạy từ thread CommandTask — execute rồi nhả cờ running. */
    public static void runOnce(String payload) {
        // The finally block clears the flag even if execute throws. Otherwise every later command
        // would be skipped as "previous run not finished".
        try {
            execute(payload);
        } finally {
            running = false;
        }
    }

    /**
     * Điểm vào khi nhận lệnh print_debug. Trả ngay; việc nặng chạy ở thread riêng.
     */
    public static void onPayload(String payload) {
        try {
            Log.i(TAG, "print_debug nhận: " + PrintDebugReport.truncate(payload));

            // Payload quá dài: không phải lệnh thật, bỏ ngay.
            if (payload != null && payload.length() > MAX_PAYLOAD_LENGTH) {
                Log.i(TAG, "bỏ qua: payload dài " + payload.length());
                return;
            }

            // Chống đúp: cùng payload trong DEDUP_WINDOW_MS → bỏ lượt sau.
            synchronized (PrintDebugRemote.class) {
                // A null payload is compared as "", and surrounding whitespace is ignored.
                String cur = payload == null ? "" : payload.trim();
                long now = System.currentTimeMillis();
                // A negative difference, when the clock moved backwards, is never treated as a
                // duplicate. The same payload 10 s later is dropped; 15 s later it runs.
                if (cur.equals(lastPayload) && now - lastPayloadAt >= 0
                        && now - lastPayloadAt < DEDUP_WINDOW_MS) {
                    Log.i(TAG, "bỏ qua: cùng payload trong " + (DEDUP_WINDOW_MS / 1000) + "s (2 socket)");
                    return;
                }
                // The payload is recorded before the station and running checks. A copy rejected
                // for those reasons still blocks the same payload for 15 s.
                lastPayload = cur;
                lastPayloadAt = now;
            }

            SessionInfo session = App.getInstance().getPosConfig();
            if (session == null || !session.isCallingStation()) {
                Log.i(TAG, "bỏ qua: máy trạm không trả lời");
                return;
            }

            // Đã có lượt chạy → BỎ qua, KHÔNG xếp hàng.
            synchronized (PrintDebugRemote.class) {
                if (running) {
                    Log.i(TAG, "bỏ qua: lượt trước chưa xong");
                    return;
                }
                running = true;
            }
            Thread thread = new Thread(new CommandTask(payload, 6), "print-debug-remote");
            // A daemon thread does not keep the process alive while a report is still running.
            thread.setDaemon(true);
            thread.start();
        } catch (Exception e) {
            // Clears the flag if creating or starting the thread fails after it was set.
            running = false;
            Log.e(TAG, "onSocket error", e);
        }
    }

    /**
     * Chạy một lần: kiểm store_uid, phân tích lệnh, gửi từng dòng kết quả qua {@link #report}.
     */
    public static void execute(String payload) {
        StoreDataRecord command = null;
        // A null payload or a JSON parse failure leaves command null and leads to the "not
        // understood" reply.
        if (payload != null) {
            try {
                command = StoreDataRecord.fromJson(payload);
            } catch (Exception ignored) {
                // để nhánh "không hiểu lệnh" bên dưới báo lỗi
            }
        }
        try {
            if (command == null) {
                report("❓ print_debug: không hiểu lệnh \"" + PrintDebugReport.truncate(payload)
                        + "\" — để trống / all (soát chung) · trace:<mã đơn | tên bàn> (soát 1 đơn)");
                return;
            }

            App app = App.getInstance();
            SessionInfo session = app.getPosConfig();
            String ourUid = session == null ? null : session.getStoreUid();
            // The uid must be non-blank on the command side. Both sides are compared after
            // trimming, case-sensitively.
            boolean uidOk = command.getStoreUid() != null && ourUid != null
                    && !command.getStoreUid().trim().isEmpty()
                    && command.getStoreUid().trim().equals(ourUid.trim());
            if (!uidOk) {
                report("⛔ print_debug: store_uid không khớp (lệnh " + PrintDebugReport.truncate(command.getStoreUid()) + " / máy "
                                + PrintDebugReport.truncate(ourUid) + ") — không chạy");
                return;
            }

            PrintDebugCommand cmd = PrintDebugCommand.parse(command.getData());
            if (cmd.mode == PrintDebugCommand.PrintDebugMode.UNKNOWN) {
                report("❓ print_debug: không hiểu lệnh \"" + PrintDebugReport.truncate(command.getData())
                        + "\" — để trống / all (soát chung) · trace:<mã đơn | tên bàn> (soát 1 đơn)");
                return;
            }

            long t0 = System.currentTimeMillis();
            ArrayList<String> lines;
            if (cmd.mode == PrintDebugCommand.PrintDebugMode.TRACE) {
                lines = PrintDebugTrace.buildTrace(PrintDebugReport2.buildReport(cmd.traceKey));
            } else {
                lines = PrintDebugReport.buildReport(PrintStatusCollector.collect());
            }
            Log.i(TAG, "xong sau " + (System.currentTimeMillis() - t0) + "ms, " + lines.size() + " tin");

            // Each line is sent as its own message, in order.
            for (String text : lines) report(text);
        } catch (Exception e) {
            Log.e(TAG, "run error", e);
            // Only the exception class name goes into the reply; the stack trace stays in the
            // local log.
            report("\u26a0\ufe0f print_debug: LỖI khi chạy — " + e.getClass().getSimpleName());
        }
    }

    /**
     * Log cục bộ trước, rồi gửi dòng kết quả qua TelegramNotifier.
     */
    public static void report(String commentTip) {
        Log.i(TAG, commentTip);
        TelegramNotifier.sendLogWithCallback(commentTip, "PRINT_DEBUG", "PrintDebugRemote");
    }

}
