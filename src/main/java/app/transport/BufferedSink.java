package app.transport;

import okio.Buffer;

/**
 * A write buffer that takes at most capacity bytes before it is handed to the sink.
 */
public class BufferedSink {
    public final Buffer buffer;
    public final int capacity;

    public BufferedSink(Buffer buffer, int capacity) {
        this.buffer = buffer;
        this.capacity = capacity;
    }
}
