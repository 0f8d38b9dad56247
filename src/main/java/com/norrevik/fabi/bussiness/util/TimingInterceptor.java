package com.norrevik.fabi.bussiness.util;

import com.norrevik.fabi.util.PerfLog;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import java.io.IOException;

/**
 * Interceptor HTTP: đo thời gian từng call và ghi vào {@link PerfLog}
 * (method, path rút gọn, mã trả về hoặc tên lỗi IO).
 */
public final class TimingInterceptor implements Interceptor {

    private final String logTag;
    private final String pathFilter;

    /**
     * @param logTag     tag ghi vào PerfLog
     * @param pathFilter nếu != null, chỉ ghi timing cho call có path chứa chuỗi này.
     *                   null = ghi mọi call.
     */
    public TimingInterceptor(String logTag, String pathFilter) {

        this.logTag = logTag;
        this.pathFilter = pathFilter;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {

        var realChain = (RealInterceptorChain) chain;
        var request = realChain.request();
        final var method = request.method();
        final var path = request.url().encodedPath();
        // When a filter is set, calls whose path lacks it go straight through with no timing; a
        // null filter times every call.
        if (pathFilter != null && path.contains(pathFilter) == false) {

            return realChain.proceed(request);
        }

        final var start = System.nanoTime();
        try {

            var res = realChain.proceed(request);
            PerfLog.log(logTag, start,
                    "m", method, "p", normalizePath(path, pathFilter), "code", res.code());
            return res;
        } catch (IOException ex) {

            PerfLog.log(logTag, start,
                    "m", method, "p", normalizePath(path, pathFilter), "code", -1, "err", ex.getClass().getSimpleName());
            throw ex;
        }
    }

    /** Lấy phần sau {@code marker} làm nhãn ngắn, bỏ các dấu '/' ở đầu.
     *  Không có marker thì dùng cả path. */
    public static String normalizePath(String path, String marker) {

        if (path.isEmpty() == true) return "/";

        if (marker != null) {
            var idx = path.indexOf(marker);
            // Only the first occurrence of the marker counts: path "/api/v1/orders" with marker
            // "/api/" gives "v1/orders".
            if (idx >= 0) path = path.substring(idx + marker.length());
        }
        while (path.startsWith("/")) path = path.substring(1);
        // A path that ends with the marker strips to nothing and is labelled "/".
        if (path.isEmpty()) path = "/";
        return path.replace(' ', '_');  // thay khoảng trắng bằng '_'
    }
}
