// Stand-in for usb-serial-for-android's SerialInputOutputManager (com.hoho.android.usbserial, not served by
// any registry), written from its callers: reads a serial port on its own thread and hands the bytes to a
// listener. The caller starts it by running a ReaderTask of kind 0 (read) and 1 (write) once the state is
// STARTING; both count down startupLatch.
package app.time;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class SerialReader {

    public enum State { STOPPED, STARTING, RUNNING, STOPPING }

    private static final int READ_TIMEOUT_MS = 200;

    public final AtomicReference<State> state = new AtomicReference<>(State.STOPPED);
    public CountDownLatch startupLatch = new CountDownLatch(2);
    private final UsbSerialPort port;
    private final ReadListener listener;

    public SerialReader(UsbSerialPort port, ReadListener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void stop() {
        state.compareAndSet(State.RUNNING, State.STOPPING);
        state.compareAndSet(State.STARTING, State.STOPPING);
    }

    final void runRead() {
        startupLatch.countDown();
        byte[] buffer = new byte[4096];
        try {
            while (state.get() == State.STARTING || state.get() == State.RUNNING) {
                int len = port.read(buffer, READ_TIMEOUT_MS);
                if (len > 0) {
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 0, data, 0, len);
                    listener.onData(data);
                }
            }
        } catch (Exception e) {
            if (state.get() != State.STOPPING) {
                listener.onError(e);
            }
        } finally {
            state.set(State.STOPPED);
        }
    }

    final void runWrite() {
        // Nothing is ever queued for writing, so the write side only reports that it is ready.
        startupLatch.countDown();
    }
}
