package com.norrevik.fabi.bussiness.util;

import com.norrevik.fabi.util.PerfLog;
import net.jalvovia.p0_2;
import java.io.IOException;

/**
 * Interceptor HTTP: đo thời gian từng call và ghi vào {@link PerfLog}
 * (method, path rút gọn, mã trả về hoặc tên lỗi IO).
 */
public final class TimingInterceptor implements ik.f0_2 {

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
    public final p0_2 intercept(ik.e0_2 chain) throws IOException {

        var realChain = (ok.h_2) chain;
        var request = realChain.e;
        final var method = request.b;
        final var path = request.a.b();
        // When a filter is set, calls whose path lacks it go straight through with no timing; a
        // null filter times every call.
        if (pathFilter != null && path.contains(pathFilter) == false) {

            return realChain.b(request);
        }

        final var start = System.nanoTime();
        try {

            var res = realChain.b(request);
            PerfLog.record(logTag, start,
                    "m", method, "p", normalizePath(path, pathFilter), "code", res.d);
            return res;
        } catch (IOException ex) {

            PerfLog.record(logTag, start,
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
