/*
 * Callback that receives a labelled date range as two Calendar instances.
 */
package com.norrevik.fabi.dialog;

import java.util.Calendar;

public interface DateRangeListener {
    void onRangeSelected(String title, Calendar cal1, Calendar cal2);
}
