/*
 * Table that maps each LogSetting.LogModeType ordinal to a switch case number: ON is 1, DUMP is 2
 * and OFF is 3.
 */
package com.norrevik.fabi.bussiness.util;

public abstract class LogModeSwitchMap {
    /**
     * The array is sized from values(), so INVALID gets a slot that stays 0. So does any constant
     * whose lookup throws NoSuchFieldError, because that error is caught and skipped.
     */
    static final int[] $SwitchMap$com$ipos$fabi$bussiness$util$LogSetting$LogModeType = new int[LogSetting.LogModeType.values().length];

    static {
        try {
            $SwitchMap$com$ipos$fabi$bussiness$util$LogSetting$LogModeType[LogSetting.LogModeType.ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$util$LogSetting$LogModeType[LogSetting.LogModeType.DUMP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$util$LogSetting$LogModeType[LogSetting.LogModeType.OFF.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
