package app.transport;

import java.io.IOException;
import java.net.Socket;

import okio.Buffer;
import okio.Sink;

/**
 * Bytes written to a connection gather in buffer under lock; the write tasks (DrainWriteTask,
 * FlushWriteTask) move them to sink and SocketCloser closes it. Errors go to logger.
 */
public class Connection {
    public final Object lock = new Object();
    public final Buffer buffer = new Buffer();
    public final ErrorListener logger;
    public boolean drainScheduled;
    public boolean flushScheduled;
    public int pendingBytes;
    public Sink sink;
    public Socket socket;

    public Connection(ErrorListener logger) {
        this.logger = logger;
    }

    public interface ErrorListener {
        void onException(Throwable error);
    }

    public abstract class WriteTask implements Runnable {
        @Override
        public final void run() {
            try {
                if (sink == null) {
                    throw new IOException("Unable to perform write due to unavailable sink.");
                }
                doRun();
            } catch (Exception e) {
                logger.onException(e);
            }
        }

        public abstract void doRun() throws IOException;
    }
}
