/*
 * Runnable posted to the main looper that delivers scale reader events. Mode 0 carries the
 * SerialDataListener whose read loop failed, and schedules a port close plus an error report; any
 * other mode carries a WeightReading and posts its weight to the default EventBus.
 */
package com.norrevik.fabi.service.scale;

import com.norrevik.fabi.model.eventbus.TimedAmountEvent;

import org.greenrobot.eventbus.EventBus;

public final class ScaleEventTask implements Runnable {
    public final int mode;
    public final Object payload;

    public ScaleEventTask(Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                SerialDataListener listener = (SerialDataListener) this.payload;
                listener.manager.scheduleClose();
                listener.manager.reportError("Mất kết nối tới cân điện tử");
                return;
            default:
                ScaleWeightParser.WeightReading reading = (ScaleWeightParser.WeightReading) this.payload;
                EventBus.getDefault().post(new TimedAmountEvent(reading.weight));
                return;
        }
    }
}
