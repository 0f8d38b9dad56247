package com.norrevik.fabi.restful;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import okhttp3.HttpUrl;

import retrofit2.Call;

/**
 * Per-request state: a cancel flag and attempt counters shared by every clone of the call.
 */
public class ApiRequest {
    private static final String TAG = "ApiRequest";

    // Mặc định không thử lại: attemptCount (1) đã lớn hơn maxAttempts (0).
    private int maxAttempts = 0;
    private int attemptCount = 1;
    // Cờ hủy: khi bật, phản hồi/lỗi đến sau bị bỏ qua.
    private boolean cancelled;

    public final void cancel() {
        // This only silences callbacks. The network call itself keeps running.
        cancelled = true;
    }

    /** Gửi {@code call} bất đồng bộ; kết quả trả qua {@code successListener}/{@code errorListener}. */
    public final <T> void enqueue2(Call<T> call, SuccessListener<? super T> successListener, ErrorListener errorListener) {
        // Creates a new callback for each enqueue. Retries reuse that same callback.
        call.enqueue(new ApiCallback(this, successListener, errorListener));
    }

    /** Same as {@link #enqueue2}; the callers' other name for it. */
    public final <T> void enqueue(Call<T> call, SuccessListener<? super T> successListener, ErrorListener errorListener) {
        enqueue2(call, successListener, errorListener);
    }

    /* ===================== Hỗ trợ cho ApiCallback ===================== */

    /** Trạng thái cờ hủy của {@code request}. */
    public static boolean isCancelled(ApiRequest request) {
        return request.cancelled;
    }

    /**
     * Chọn thông điệp hiển thị cho lỗi HTTP. Ưu tiên thông điệp trong body JSON
     * ({@code {"error": {"message": "..."}}}, {@code {"error": "..."}} hoặc {@code {"message": "..."}});
     * nếu không có thì dùng chuỗi mặc định theo nhóm 5xx hoặc còn lại, thay {@code #code} bằng
     * {@code statusCode}.
     */
    public static String buildErrorMessage(int statusCode, String errorBody) {
        App app = App.getInstance();
        String fallbackServerUnavailable = app.getStringRes(R.string.api_error_server_unavailable);
        String fallbackRejected = app.getStringRes(R.string.api_error_request_rejected);
        String apiMessage = null;
        JsonObject obj = ErrorUtils.parseJsonObject(errorBody);
        if (obj != null) {
            JsonElement nested = obj.get("error");
            String nestedMessage = null;
            if (nested != null) {
                if (nested instanceof JsonObject) {
                    nestedMessage = ErrorUtils.getStringOrNull(nested.getAsJsonObject().get("message"));
                } else {
                    nestedMessage = ErrorUtils.getStringOrNull(nested);
                }
            }
            if (ErrorUtils.isBlank(nestedMessage)) {
                nestedMessage = ErrorUtils.getStringOrNull(obj.get("message"));
            }
            if (!ErrorUtils.isBlank(nestedMessage)) {
                apiMessage = nestedMessage.trim();
            }
        }
        if (apiMessage != null) {
            return apiMessage;
        }
        // Only 500–599 counts as server-side. Everything else, including 0, uses the rejected
        // text; for example, 503 fills #code with "503".
        String fallback = (statusCode >= 500 && statusCode <= 599) ? fallbackServerUnavailable : fallbackRejected;
        return (fallback == null ? "" : fallback).replace(ErrorUtils.CODE_PLACEHOLDER, String.valueOf(statusCode));
    }

    /**
     * Trích {@code "host/resource"} từ {@link retrofit2.Call}; host chỉ giữ khi là IPv4 hoặc chứa
     * {@code :} (kèm port). Rỗng nếu không trích được.
     */
    public static String describeEndpoint(Call call) {
        try {
            HttpUrl url = call.request().url();
            String host = url.host();
            int port = url.port();
            if (host.matches("\\d{1,3}(\\.\\d{1,3}){3}") || host.indexOf(':') >= 0) {
                if (port > 0) host = host + ':' + port;
            } else {
                host = "";
            }
            return ErrorUtils.joinNonBlank(host, ErrorUtils.extractResourceName(url.encodedPath()));
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Gắn chuỗi tham chiếu lỗi ({@code refs}) vào thông điệp theo mẫu {@code api_error_ref}. Trả nguyên
     * thông điệp nếu thông điệp, tham chiếu hoặc mẫu rỗng.
     */
    public static String appendReference(String placeholder, String refs) {
        String allowErrorThTemplate = App.getInstance().getStringRes(R.string.api_error_ref);
        if (ErrorUtils.isBlank(placeholder) || ErrorUtils.isBlank(refs) || ErrorUtils.isBlank(allowErrorThTemplate)) {
            return placeholder;
        }
        // The message is trimmed and the reference goes on its own line.
        return placeholder.trim() + '\n' + allowErrorThTemplate.replace(ErrorUtils.REF_PLACEHOLDER, refs);
    }

    /* ===================== Mô tả exception / thử lại ===================== */

    /** Tên lớp exception, kèm lớp cause trực tiếp nếu có ({@code A <- B}). */
    public static String describeException(Throwable t) {
        String top = t.getClass().getName();
        Throwable cause = t.getCause();
        // Only the direct cause is named. The self-reference check avoids "A <- A".
        if (cause != null && cause != t) {
            return top + " <- " + cause.getClass().getName();
        }
        return top;
    }

    public static void retryRequest(ApiRequest request, Call call, ApiCallback callback) {
        // With the defaults (1 > 0) this returns at once. A clone is needed because a Retrofit
        // Call can execute only once.
        if (request.attemptCount > request.maxAttempts) return;
        ++request.attemptCount;
        call.clone().enqueue(callback);
    }
}
