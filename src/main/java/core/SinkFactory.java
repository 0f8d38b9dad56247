package core;

import app.transport.BufferedSink;

/**
 * Hands out the write buffers a transport fills before they go to its sink.
 */
public interface SinkFactory {
    BufferedSink newBuffer(int hint);
}
