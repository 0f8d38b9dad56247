package com.norrevik.fabi.bussiness.delihub;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor giữ bản sao body của response thành công gần nhất của
 * /food-book/pos-client/get-order (tối đa 64 KB) để đưa vào báo lỗi.
 * Lỗi khi đọc body chỉ bị bỏ qua, không ảnh hưởng response trả về app.
 */
public class ResponseCacheInterceptor implements Interceptor {

    private static final String TAG = "q";
    private static final String GET_ORDER_PATH = "/food-book/pos-client/get-order";
    private static final long MAX_CAPTURE_BYTES = 65536L;
    private static volatile String lastBody = "";
    private static volatile long lastCapturedAt;
    private static volatile boolean lastBodyTruncated;

    public static String getLastBody() {
        return lastBody;
    }

    public static boolean isLastBodyTruncated() {
        return lastBodyTruncated;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Non-matching or unsuccessful responses leave the previous snapshot in place.
        Response response = chain.proceed(request);
        try {
            if (request.url().encodedPath().contains(GET_ORDER_PATH) && response.isSuccessful()) {
                // Đọc bản sao để body gốc vẫn còn cho phía sau
                String body = response.peekBody(MAX_CAPTURE_BYTES).string();
                // Char count is compared to the byte cap. An ASCII body of exactly 65536 bytes is
                // flagged as truncated even though it is complete.
                boolean truncated = body.length() >= MAX_CAPTURE_BYTES;
                lastBody = body;
                lastBodyTruncated = truncated;
                lastCapturedAt = System.currentTimeMillis();
            }
        } catch (Exception ignored) {
        }
        return response;
    }
}
