package app.transport;

import io.grpc.internal.WritableBufferAllocator;
import okio.Buffer;

public class BufferFactory implements WritableBufferAllocator {
    @Override
    public final BufferedSink allocate(int hint) {
        // Clamp the requested capacity to between 4 KiB and 1 MiB.
        int capacity = Math.min(1048576, Math.max(4096, hint));
        // A hint of 0 or below gives 4096, and a hint of 2,000,000 gives 1048576.
        return new BufferedSink(new Buffer(), capacity);
    }
}
