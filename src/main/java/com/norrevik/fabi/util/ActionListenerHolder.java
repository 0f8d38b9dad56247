package com.norrevik.fabi.util;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ActionListenerHolder {
    /**
     * One static slot for the whole app; set replaces any earlier dialog.
     */
    private static SweetAlertDialog dialog;
    public static SweetAlertDialog get() { return dialog; }
    public static void set(SweetAlertDialog d) { dialog = d; }
}
