package com.norrevik.fabi.util;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ActionListenerHolder {
    /**
     * One static slot for the whole app; set replaces any earlier listener.
     */
    private static SweetAlertDialog listener;
    public static SweetAlertDialog get() { return listener; }
    public static void set(SweetAlertDialog l) { listener = l; }
}
