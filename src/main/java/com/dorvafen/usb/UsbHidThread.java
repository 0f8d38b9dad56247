/*
 * Collects bytes from a USB HID device on a background thread into a public queue that other code
 * drains. The device is taken from CommUsbHid when the object is built. start sets the running
 * flag and launches the reader, which empties the queue and then appends each byte of every
 * 64-byte read in arrival order. stop clears the flag and waits for the reader to end.
 */
package com.dorvafen.usb;

import android.util.Log;

import com.mf.mpos.message.comm.CommUsbHid;
import com.mf.mpos.util.Misc;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UsbHidThread {
    private static final String TAG = "com.dorvafen.c.c";

    private final int readSize = 64;
    private volatile boolean running;
    private ReceiveThread receiveThread;

    private HidDevice hidDevice = CommUsbHid.getHidDevice();

    public ConcurrentLinkedQueue<Byte> recvQueue;

    public UsbHidThread() {
        recvQueue = new ConcurrentLinkedQueue<>();
        Log.d(TAG, "UsbHidThread Init");
        receiveThread = new ReceiveThread();
    }

    public void start() {
        Log.d(TAG, "UsbHidThread start");
        // The flag is set before the thread starts so the loop does not see false and exit at
        // once; a Thread can be started only once, so calling start again after stop throws.
        running = true;
        if (receiveThread != null) {
            receiveThread.start();
        }
    }

    public void stop() {
        Log.d(TAG, "UsbHidThread stop start");
        running = false;
        try {
            receiveThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "UsbHidThread stop end");
    }

    public class ReceiveThread extends Thread {
        @Override
        public void run() {
            byte[] b;
            Log.d(TAG, "UsbHidThread run1");
            recvQueue.clear();
            while (running) {
                if (hidDevice != null) {
                    try {
                        b = hidDevice.read(readSize);
                        if (b != null) {
                            Log.d(TAG, "hid recv:" + Misc.hex2asc(b));
                            for (int i = 0; i < b.length; i++) {
                                recvQueue.add(b[i]);
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
    }
}
