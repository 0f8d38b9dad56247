/*
 * Moves the connection's complete buffered segments into a fresh Buffer, writes that Buffer to the
 * sink, then lowers pendingBytes.
 */
package app.transport;

import java.io.IOException;

import report.util.ScopeGuard;
import report.util.Tracker;
import okio.Buffer;

public class DrainWriteTask extends Connection.WriteTask {
    public final Connection connection;

    public DrainWriteTask(Connection connection) {
        // connection.super() binds this object, as an inner WriteTask, to the given Connection.
        connection.super();
        this.connection = connection;
        Tracker.markQueued();
    }

    @Override
    public final void doRun() throws IOException {
        Buffer buffer = new Buffer();
        int pending;
        try (ScopeGuard scope = Tracker.openScope()) {
            Tracker.markRunning();

            synchronized (connection.lock) {
                // Only whole segments are moved. A partial last segment stays in
                // connection.buffer.
                buffer.write(connection.buffer, connection.buffer.completeSegmentByteCount());
                connection.drainScheduled = false;
                // pendingBytes is read under the lock but reduced by this snapshot only after the
                // sink write, so any increase made during the write is kept.
                pending = connection.pendingBytes;
            }

            connection.sink.write(buffer, buffer.size());
            synchronized (connection.lock) {
                connection.pendingBytes -= pending;
            }
        }
    }
}
