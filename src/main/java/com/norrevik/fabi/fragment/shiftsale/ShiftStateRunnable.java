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
        // Type 0 starts a new shift. Any other value, including the 1 and 2 used by
        // ShiftStateCallback, checks close-shift permission.
        switch (type) {
            case 0: {
                stateCallback.shiftFragment.startNewShift();
                break;
            }
            default: {
                stateCallback.shiftFragment.checkCloseShiftPermission();
                break;
            }
        }
    }
}
