package com.norrevik.fabi.holder.shift;

/**
 * Declares no methods; ShiftNewHolder casts it to ShiftNewListener.
 */
public interface NewShiftListener {
}
