package engineio;

/**
 * Receives each encoded packet, a String or a byte[].
 */
public interface AppLogger {
    void write(Object data);
}
