/*
 * Shuts a connection down in order: it writes any buffered bytes to the sink, then closes the
 * buffer, the sink and the socket.
 */
package app.transport;

import java.io.IOException;

import okio.Sink;

public class SocketCloser implements Runnable {
    private final Connection connection;

    public SocketCloser(Connection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {

        // Write out whatever is still buffered before closing.
        try {
            final Sink output = connection.sink;
            if (output != null && connection.buffer.size() > 0L)
                output.write(connection.buffer, connection.buffer.size());
        } catch (IOException e) {
            // The exception is only logged, so shutdown continues with the closes below.
            connection.logger.onException(e);
        }

        // Runs whether or not the write above succeeded.
        connection.buffer.close();

        // Each close has its own try block, so a failing sink close still lets the socket close.
        try {
            final Sink output = connection.sink;
            if (output != null)
                output.close();
        } catch (IOException e) {
            connection.logger.onException(e);
        }

        try {
            if (connection.socket != null)
                connection.socket.close();
        } catch (IOException e) {
            connection.logger.onException(e);
        }
    }
}
