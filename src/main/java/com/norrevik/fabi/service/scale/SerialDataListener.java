package com.norrevik.fabi.service.scale;

import app.time.ReadListener;

public class SerialDataListener implements ReadListener {
    final ScaleManager manager;

    public SerialDataListener(ScaleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onData(byte[] data) {
        // Called on the reader thread; all parsing, logging and scan sampling happen there.
        ScaleManager.onRawBytes(this.manager, data);
    }

    @Override
    public final void onError(Exception exception) {
        exception.getMessage();
        // Moved to the main thread first, then the close itself is queued on the executor.
        ScaleManager.getHandler(this.manager).post(new ScaleEventTask(this, 0));
    }
}
