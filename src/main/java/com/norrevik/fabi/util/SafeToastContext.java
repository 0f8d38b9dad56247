package com.norrevik.fabi.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norrevik.fabi.app.AnalyticsLogger;

/**
 * ContextWrapper bọc {@link WindowManager} để {@code BadTokenException} khi
 * thêm view (ví dụ lúc hiện Toast) được ghi nhận qua AnalyticsLogger thay vì
 * làm crash app.
 */
public final class SafeToastContext extends ContextWrapper {

    /**
     * Bọc một {@link WindowManager}, bắt {@code BadTokenException} trong addView
     * và ghi nhận lỗi thay vì crash app.
     */
    public static final class SafeWindowManager implements WindowManager {
        /**
         * All calls are delegated to this WindowManager.
         */
        private final WindowManager delegate;

        public SafeWindowManager(WindowManager delegate) {
            this.delegate = delegate;
        }

        /**
         * Only addView is guarded. BadTokenException from the other methods still propagates.
         */
        @Override
        public void addView(View v, ViewGroup.LayoutParams p) {
            try {
                delegate.addView(v, p);
            } catch (BadTokenException ex) {
                // Không ném lại: view bị bỏ qua, lỗi chỉ được ghi nhận.
                ex.getMessage();
                AnalyticsLogger.reportError(new ToastTokenException(ex));
            }
        }

        @Override
        public void updateViewLayout(View v, ViewGroup.LayoutParams p) {
            delegate.updateViewLayout(v, p);
        }

        @Override
        public void removeView(View v) {
            delegate.removeView(v);
        }

        @Override
        public void removeViewImmediate(View v) {
            delegate.removeViewImmediate(v);
        }

        @Override
        public Display getDefaultDisplay() {
            return delegate.getDefaultDisplay();
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            delegate.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        public android.graphics.Region getCurrentImeTouchRegion() {
            return delegate.getCurrentImeTouchRegion();
        }

    }

    /**
     * Exception wrapper cho AnalyticsLogger
     */
    public static final class ToastTokenException extends RuntimeException {
        /**
         * The message is fixed. The original BadTokenException is kept as the cause.
         */
        public ToastTokenException(Throwable cause) {
            super(
                    "Toast dropped: token expired before show — main thread stalled longer than " +
                            "toast duration (Android 7.1)",
                    cause);
        }
    }

    public SafeToastContext(Context base) {
        super(base);
    }

    @Override
    public Object getSystemService(String name) {
        final Object service = super.getSystemService(name);
        // Only the window service is wrapped, with a new wrapper on each call. Other services are
        // returned as they are.
        if (Context.WINDOW_SERVICE.equals(name) && service instanceof WindowManager) {
            return new SafeWindowManager((WindowManager) service);
        }
        return service;
    }

    @Override
    public Context getApplicationContext() {
        // The application context is wrapped too, so code that reaches for it still gets the
        // guarded WindowManager. The base context is used when the application context is null.
        final Context app = getBaseContext().getApplicationContext();
        return new SafeToastContext(app != null ? app : getBaseContext());
    }
}
