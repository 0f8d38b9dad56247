/*
 * Callback that receives a chosen option label and its start and end dates.
 */
package com.norrevik.fabi.dialog;

import java.util.Calendar;

public interface DateRangeListener2 {
    void onDateRangeSelected(String selectedOption, Calendar startDate, Calendar endDate);
}
