package app.transport;

import io.grpc.internal.WritableBuffer;
import okio.Buffer;

/**
 * A write buffer that takes at most capacity bytes before it is handed to the sink.
 */
public class BufferedSink implements WritableBuffer {
    public final Buffer buffer;
    public final int capacity;

    public BufferedSink(Buffer buffer, int capacity) {
        this.buffer = buffer;
        this.capacity = capacity;
    }

    @Override
    public void write(byte[] src, int srcIndex, int length) {
        buffer.write(src, srcIndex, length);
    }

    @Override
    public void write(byte b) {
        buffer.writeByte(b);
    }

    @Override
    public int writableBytes() {
        return capacity - (int) buffer.size();
    }

    @Override
    public int readableBytes() {
        return (int) buffer.size();
    }

    @Override
    public void release() {
    }
}
