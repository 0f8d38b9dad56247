package callback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Receives an activity result as a plain object, so one handler class can also serve as the
 * launcher callback.
 */
public interface ResponseCallback extends ActivityResultCallback<ActivityResult> {
    void onResult(Object result);

    @Override
    default void onActivityResult(ActivityResult result) {
        onResult(result);
    }
}
