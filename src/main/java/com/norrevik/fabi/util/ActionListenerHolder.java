package com.norrevik.fabi.util;

import dialogs.AlertDialog2;

public class ActionListenerHolder {
    /**
     * One static slot for the whole app; set replaces any earlier listener.
     */
    private static AlertDialog2 listener;
    public static AlertDialog2 get() { return listener; }
    public static void set(AlertDialog2 l) { listener = l; }
}
