package payload;

/**
 * What ACTION_SHIFT_FORCE carries: the notice to close the shift, and whether it may be put off.
 */
public class ShiftForce {
    private String title;
    private String message;
    private boolean force;

    public final void reset() {
        title = null;
        message = null;
        force = false;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getMessage() {
        return message;
    }

    public final boolean isForce() {
        return force;
    }

    public final void setForce(boolean force) {
        this.force = force;
    }
}
