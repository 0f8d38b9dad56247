package callback;

/**
 * Small callback types shared by background tasks.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /** Receives the count a finished job produced. */
    public interface JobCallback {
        void onResult(int count);
    }
}
