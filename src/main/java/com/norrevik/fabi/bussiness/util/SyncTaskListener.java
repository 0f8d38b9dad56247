package com.norrevik.fabi.bussiness.util;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.KeyboardUtils;

/**
 * Khi tác vụ thất bại thì gọi {@code KeyboardUtils.refresh} với ứng dụng hiện tại.
 */

    public final class SyncTaskListener implements tasks.CompletionListener<Boolean>, tasks.FailureListener {

        @Override
        public void onComplete(tasks.PendingTask<Boolean> task) {
            // A successful true result does nothing. Only onFailure has an effect.
            if (task.isSuccessful() && task.getResult()) {
                // No-op
            }
        }

        @Override
        public void onFailure(Exception exception) {
            KeyboardUtils.refresh(App.getInstance());
        }
    }
