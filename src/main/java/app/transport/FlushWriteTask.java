/*
 * Empties the connection's whole buffer into its sink and then flushes the sink.
 */
package app.transport;

import java.io.IOException;

import report.util.ScopeGuard;
import report.util.Tracker;
import okio.Buffer;

public class FlushWriteTask extends Connection.WriteTask {
    public final Connection connection;

    public FlushWriteTask(Connection connection) {
        connection.super();
        this.connection = connection;
        Tracker.markQueued();
    }

    @Override
    public final void doRun() throws IOException {
        Buffer buffer = new Buffer();
        try (ScopeGuard scope = Tracker.openScope()) {
            Tracker.markRunning();
            synchronized (connection.lock) {
                // Unlike the drain task, this takes every buffered byte, including a partial last
                // segment, and clears flushScheduled while holding the lock.
                buffer.write(connection.buffer, connection.buffer.size());
                connection.flushScheduled = false;
            }
            // The write and flush run after the lock is released, so the lock is not held during
            // I/O.
            connection.sink.write(buffer, buffer.size());
            connection.sink.flush();
        }
    }

}
