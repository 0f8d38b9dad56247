package com.norrevik.fabi.fragment.shiftsale;

public final class ShiftStateRunnable implements Runnable {
    public final int type;
    public final ShiftStateCallback stateCallback;

    public ShiftStateRunnable(ShiftStateCallback callback, int type) {
        this.type = type;
        stateCallback = callback;
    }

    @Override
    public final void run() {
        // Type 0 retries the cloud resync of the shift. Any other value, including the 1 and 2 used by
        // ShiftStateCallback, checks close-shift permission.
        switch (type) {
            case 0: {
                stateCallback.shiftFragment.beginCloseShift();
                break;
            }
            default: {
                stateCallback.shiftFragment.checkCloseShiftPermission();
                break;
            }
        }
    }
}
