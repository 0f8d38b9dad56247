package com.norrevik.fabi.bussiness.util;

import android.os.Process;

/**
 * {@link Thread.UncaughtExceptionHandler} bọc handler mặc định trước đó: nếu lỗi là
 * {@link OutOfMemoryError} thì ghi tài nguyên tiến trình (các khoá {@code res_*}) trước khi
 * chuyển tiếp cho handler cũ. Lỗi khi ghi bị bỏ qua để không cản đường crash mặc định.
 */

    public final class OomAwareExceptionHandler implements Thread.UncaughtExceptionHandler {

        /**
         * Null when no default handler existed at install time.
         */
        public final Thread.UncaughtExceptionHandler previousHandler;

        public OomAwareExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
            this.previousHandler = previousHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                // Only OutOfMemoryError triggers a report. The thread name is null when the thread
                // is null.
                if (ex instanceof OutOfMemoryError) {
                    final String threadName = thread == null ? null : thread.getName();
                    ProcessResourceMonitor.reportResources(ProcessResourceMonitor.EVENT_OOM, threadName);
                }
            } catch (Throwable ignored) {
                // Không bao giờ để lỗi đo lường cản đường crash mặc định.
            }
            // Chaining keeps the earlier handler's behaviour. Without one, the process kills
            // itself and exits with status 10.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            } else {
                // Không có handler trước đó → tự kết thúc tiến trình.
                Process.killProcess(Process.myPid());
                System.exit(10);
            }
        }
    }
