package com.norrevik.fabi.bussiness.delihub;

import android.os.Bundle;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.restful.WebhookApi;
import com.norrevik.fabi.service.FabiServiceCallback;
import com.norrevik.fabi.util.NoOpCallback;

import app.config.SessionInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 📌 CHỨC NĂNG CHÍNH
 * - Dựng nội dung báo lỗi khi lấy đơn online thất bại (nguyên nhân, chi tiết, vị trí lỗi, raw response)
 * - Phân loại lỗi (parse JSON, timeout, mạng, HTTP, data null)
 * - Ghi sự kiện analytics và gửi tin báo lỗi qua Telegram (có giới hạn tần suất theo loại lỗi)
 */
public class ErrorReporter {

    private static final String TAG = "p";

    // Nguồn gọi lỗi — để phân biệt chạy từ service nền hay màn đơn online
    public static final String ONLINE_ORDER_SOURCE = "Màn đơn online (UI)";
    public static final String SOURCE_SERVICE = "Service nền (FabiService)";

    // Loại lỗi (đưa lên tiêu đề)
    public static final String TYPE_PARSE = "PARSE JSON";
    public static final String TYPE_TIMEOUT = "TIMEOUT";
    public static final String TYPE_NETWORK = "MẠNG";
    public static final String TYPE_DATA_NULL = "DATA NULL (HTTP 200)";
    public static final String TYPE_UNKNOWN = "KHÔNG RÕ";

    /**
     * Minimum gap between Telegram messages per reason: 5 * 60 * 1000 = 300000 ms.
     */
    static final long REPORT_INTERVAL_MS = 5 * 60 * 1000;           // 5 phút
    private static final int MAX_DETAIL_LENGTH = 500;               // độ dài tối đa phần chi tiết
    private static final int CONTEXT_WINDOW = 600;                  // raw body: ±600 ký tự quanh vị trí lỗi

    private static final Pattern COLUMN_PATTERN = Pattern.compile("column\\s+(\\d+)");
    private static final Pattern PATH_PATTERN = Pattern.compile("path\\s+(\\$[^\\s]*)");

    // === DEDUPE / RATE-LIMIT: mỗi loại lỗi tối đa 1 tin / chu kỳ ===
    private static final Map<String, Long> LAST_REPORT_TIMES = new HashMap<>();

    private ErrorReporter() {
    }

    // === DỰNG NỘI DUNG BÁO LỖI: nguyên nhân, nguồn gọi, chi tiết, vị trí lỗi và đoạn raw response ===
    public static String buildMessage(String reason, String errorClassName, String requestLabel, String detail, String rawBody, boolean rawBodyTruncated) {
        // Builds the report text. A null reason prints "-", and the detail is cut to 500 chars
        // plus "…". A position line and a raw-body section are added only when the detail or
        // reason allows it.
        StringBuilder sb = new StringBuilder();
        sb.append("Nguyên nhân: ").append(reason != null ? reason : "-").append("\n");
        if (!isNullOrEmpty(errorClassName)) sb.append("Class lỗi: ").append(errorClassName).append("\n");
        sb.append("Nguồn gọi: ").append(SOURCE_SERVICE).append("\n");
        if (!isNullOrEmpty(requestLabel)) sb.append("Request: ").append(requestLabel).append("\n");
        sb.append("Chi tiết: ").append(truncate(MAX_DETAIL_LENGTH, detail != null ? detail : "-")).append("\n");

        String path = "";
        int column = -1;
        if (detail != null) {

            Matcher pm = PATH_PATTERN.matcher(detail);

            if (pm.find()) path = pm.group(1);

        }
        if (detail != null) {

            Matcher cm = COLUMN_PATTERN.matcher(detail);

            if (cm.find()) {
                try {
                    // The pattern allows only digits, but a value too large for int throws here.
                    // Column then stays -1 and no column is shown.
                    column = Integer.parseInt(cm.group(1));
                }
                catch (NumberFormatException ignored) {
                }
            }
        }
        // Column 0 or below counts as absent, so the position line needs a path or a positive
        // column.
        if (!isNullOrEmpty(path) || column > 0) {

            sb.append("Vị trí: ").append(!isNullOrEmpty(path) ? path : "-");
            if (column > 0) sb.append(" (column ").append(column).append(")");
            sb.append("\n");
        }

        // Lỗi parse / data null: thêm raw response quanh vị trí lỗi
        if (TYPE_PARSE.equals(reason) || TYPE_DATA_NULL.equals(reason)) {
            String rawSection;
            if (isNullOrEmpty(rawBody)) {
                rawSection = "Raw: (chưa có ảnh chụp response)";
            }
            else {

                String snippet = "";

                if (rawBody != null

                        && !rawBody.isEmpty() && column > 0 && column <= rawBody.length()) {

                    // The snippet runs from column-601 to column+599, clamped to the body. For
                    // example, column 1000 on a 5000-char body gives [399, 1599), and column 10
                    // gives [0, 609).
                    int start = Math.max(0, column - CONTEXT_WINDOW - 1);

                    int end = Math.min(rawBody.length(), column + CONTEXT_WINDOW - 1);

                    snippet = rawBody.substring(start, end);
                }

                if (!isNullOrEmpty(snippet)) {
                    rawSection = "Raw quanh vị trí lỗi:\n" + snippet;
                }

                else if (column > rawBody.length() && rawBodyTruncated) {

                    rawSection = "Raw: vị trí lỗi (column " + column + ") nằm ngoài đoạn đã lưu ("

                            + rawBody.length() + " ký tự đầu)";
                }

                else rawSection = "Raw (đầu response):\n" + truncate(1200, rawBody);

            }

            sb.append(rawSection);
        }

        return sb.toString();
    }

    // === PHÂN LOẠI LỖI (đưa lên tiêu đề để lọc nhóm) ===
    public static String classifyError(int httpCode, String className, boolean isDataNull) {
        // The checks are ordered and the first match wins: data-null first, then class-name
        // substrings, then the HTTP code. Substring checks match both simple and fully qualified
        // names.
        if (isDataNull) return TYPE_DATA_NULL;
        String cls = className != null ? className : "";
        if (cls.contains("Json") || cls.contains("MalformedJson") || cls.contains("EOFException")
                || cls.contains("IllegalStateException") || cls.contains("NumberFormatException")) {
            return TYPE_PARSE;
        }
        if (cls.contains("SocketTimeoutException")) return TYPE_TIMEOUT;
        if (cls.contains("UnknownHostException") || cls.contains("ConnectException")
                || cls.contains("SocketException") || cls.contains("SSLException")
                || cls.contains("IOException")) {
            return TYPE_NETWORK;
        }
        // Any code above 200 becomes "HTTP <code>". -1 (no response) counts as network, and 0 to
        // 200 fall through to unknown.
        if (httpCode > 200) return "HTTP " + httpCode;
        if (httpCode == -1) return TYPE_NETWORK; // không có mã HTTP => coi như lỗi mạng
        return TYPE_UNKNOWN;
    }

    public static String truncate(int maxLength, String input) {
        if (input == null) return "";
        if (input.length() <= maxLength) return input;
        // A clipped result has maxLength + 1 chars because of the ellipsis.
        return input.substring(0, maxLength) + "…";
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    // === REPORT LỖI qua analytics và Telegram ===
    public static void report(int httpCode, String reason, String message) {
        // 1) Firebase Analytics
        String eventReason = TYPE_NETWORK.equals(reason) ? "network"
                : TYPE_TIMEOUT.equals(reason) ? "timeout"
                : TYPE_PARSE.equals(reason) ? "parse"
                : TYPE_DATA_NULL.equals(reason) ? "data_null"
                : (reason != null && reason.startsWith("HTTP ")) ? "http" : "unknown";
        // Analytics failures are swallowed so the Telegram step still runs.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("reason", eventReason);
            // The code is logged only when positive, so -1 (no response) is never sent as
            // http_code.
            if (httpCode > 0) bundle.putLong("http_code", httpCode);
            AnalyticsLogger.logFirebaseEvent("POS_GET_ORDER_ONLINE_FAIL", bundle);
        } catch (Exception ignored) {}
        // 2) Telegram
        // 2.1) DEDUPE/RATE-LIMIT: mỗi loại lỗi tối đa 1 tin / 5 phút
        long now = System.currentTimeMillis();
        // Check and put happen under one lock, so concurrent failures with the same reason send
        // one message. A null reason is a valid HashMap key and shares one slot.
        synchronized (LAST_REPORT_TIMES) {

            Long lastTime = LAST_REPORT_TIMES.get(reason);

            // If the clock moved backwards (now < lastTime), the message is sent and the timestamp
            // reset. The time is stored before sending, so a failed send still uses up the slot.
            if (lastTime != null && now - lastTime < REPORT_INTERVAL_MS &&
                    now >= lastTime) return;

            LAST_REPORT_TIMES.put(reason, now);
        }

        // Any failure while building or sending is swallowed; report never throws to its caller.
        try {

            // 2.2) Gửi tin báo lỗi kèm thông tin thiết bị / cửa hàng
            WebhookApi webhkApi = RetrofitClients.getPosApiRetrofit()

                    .create(WebhookApi.class);
            ApiRequest apiReq = new ApiRequest();
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            StoreInfo storeInfo = App.getInstance().getPosData();
            String srcCall = "DELI GET ORDER FAIL\n" + message + "\n---\nSự kiện: POS_GET_ORDER_ONLINE_FAIL"
                    + "\nhttp Code: " + httpCode
                    + "\nEnv: Release"
                    + "\ndevice: " + (sessionInfo != null ? sessionInfo.getDeviceName() : "-")
                    + "\nversion: " + (sessionInfo != null ? sessionInfo.getAppVersion() : "-")
                    + "\nfb_store: " + (sessionInfo != null ? sessionInfo.getFbStoreId() : "-")
                    + "\nstoreName: " + (storeInfo != null ? storeInfo.getStoreName() : "-");
            apiReq.enqueue2(webhkApi.sendTelegramMessage(
                            "bot<TELEGRAM_BOT_TOKEN>", "@example_chat", srcCall)
                    , new NoOpCallback(15)
                    , new FabiServiceCallback(15));
        } catch (Exception ignored) {
        }
    }
}
