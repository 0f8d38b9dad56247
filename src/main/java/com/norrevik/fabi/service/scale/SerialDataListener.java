/*
 * Bridges the serial reader's callbacks into ScaleManager: each incoming chunk goes to onRawBytes
 * on the reader's own thread.
 */
package com.norrevik.fabi.service.scale;

import com.hoho.android.usbserial.util.SerialInputOutputManager;

public class SerialDataListener implements SerialInputOutputManager.Listener {
    final ScaleManager manager;

    public SerialDataListener(ScaleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onNewData(byte[] data) {
        ScaleManager.onRawBytes(this.manager, data);
    }

    @Override
    public final void onRunError(Exception exception) {
        exception.getMessage();
        // The close and error report run on the main looper through ScaleEventTask mode 0, not on
        // the failing reader thread.
        ScaleManager.getHandler(this.manager).post(new ScaleEventTask(this, 0));
    }
}
