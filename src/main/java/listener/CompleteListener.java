package listener;

/** Told once a piece of work has finished. */
public interface CompleteListener {
    void onComplete();
}
