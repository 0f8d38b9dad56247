package com.norrevik.fabi.bussiness.util;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.KeyboardUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

/**
 * Khi tác vụ thất bại thì gọi {@code KeyboardUtils.refresh} với ứng dụng hiện tại.
 */

    public final class SyncTaskListener implements OnCompleteListener<Boolean>, OnFailureListener {

        @Override
        public void onComplete(Task<Boolean> task) {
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
