package app.time;

public final class TimeUtils {
    private TimeUtils() {}

    /** Trả về thời gian monotonic tính bằng mili-giây */
    public static long currentMillis() {
        // Monotonic, not wall-clock time; only the difference between two calls is meaningful.
        return System.nanoTime() / 1_000_000L;
    }
}
