// Stand-in for usb-serial-for-android's SerialInputOutputManager (com.hoho.android.usbserial, not served by
// any registry), written from its callers (ScaleManager, SerialDataListener): reads a serial port on its own
// thread and hands the bytes to a listener. start() runs the read and write threads and waits until both are
// ready; the write side has nothing to write here.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class SerialInputOutputManager {

    public enum State { STOPPED, STARTING, RUNNING, STOPPING }

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private static final int READ_TIMEOUT_MS = 200;

    private final AtomicReference<State> state = new AtomicReference<>(State.STOPPED);
    private CountDownLatch startupLatch;
    private final UsbSerialPort port;
    private final Listener listener;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void start() {
        if (!state.compareAndSet(State.STOPPED, State.STARTING)) {
            throw new IllegalStateException("already started");
        }
        startupLatch = new CountDownLatch(2);
        new Thread(this::runRead, getClass().getSimpleName() + "_read").start();
        new Thread(startupLatch::countDown, getClass().getSimpleName() + "_write").start();
        try {
            startupLatch.await();
            state.set(State.RUNNING);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void stop() {
        state.compareAndSet(State.RUNNING, State.STOPPING);
        state.compareAndSet(State.STARTING, State.STOPPING);
    }

    private void runRead() {
        startupLatch.countDown();
        byte[] buffer = new byte[4096];
        try {
            while (state.get() == State.STARTING || state.get() == State.RUNNING) {
                int len = port.read(buffer, READ_TIMEOUT_MS);
                if (len > 0) {
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 0, data, 0, len);
                    listener.onNewData(data);
                }
            }
        } catch (Exception e) {
            if (state.get() != State.STOPPING) {
                listener.onRunError(e);
            }
        } finally {
            state.set(State.STOPPED);
        }
    }
}
