/*
 * Holds string labels as public static fields of a class with no methods, and each label's value
 * equals its name.
 */
package com.norrevik.fabi.app;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class AppLogger {
    public static final String EXCEPTION = "EXCEPTION";
    public static final String LOAD_LOCAL = "LOAD_LOCAL";
    public static final String OTHER = "OTHER";
    public static final String LOG_SALE_CHANGE_ERROR = "LOG_SALE_CHANGE_ERROR";

    // These six fields lack final, so they are not compile-time constants. Any code can reassign
    // them at runtime, readers see the current value rather than an inlined copy, and they cannot
    // serve as case labels in a switch.
    public static String NOTIFICATION = "NOTIFICATION";
    public static String NOTIFICATION_PUSH = "NOTIFICATION_PUSH";
    public static String NOTIFICATION_CLICK = "NOTIFICATION_CLICK";
    public static String MEMBERSHIP = "MEMBERSHIP";
    public static String PRINT_USB = "PRINT_USB";
    public static String PRINT_LAN = "PRINT_LAN";
    public static final String SEARCH = "SEARCH";
    public static final String QUICK_SEARCH = "QUICK_SEARCH";
    public static final String SEARCH_ITEM_ID = "SEARCH_ITEM_ID";
    public static final String FULL_SEARCH = "FULL_SEARCH";
    public static final String SERVER_PUSH_LOGOUT = "SERVER_PUSH_LOGOUT";
    public static final String SERVER_LOGOUT_521 = "SERVER_LOGOUT_521";
    public static final String SERVER_LOGOUT_523 = "SERVER_LOGOUT_523";

    // Database events
    public static final String ERROR_DB = "ERROR_DB";
    public static final String DB_READ_NULL = "DB_READ_NULL";
    public static final String DB_EXCEPTION = "DB_EXCEPTION";
    public static final String SHIFT_DB_CLOSE = "SHIFT_DB_CLOSE";
    public static final String DB_CORRUPT = "DB_CORRUPT";
    public static final String DB_INDEX_ENSURE = "DB_INDEX_ENSURE";

    public static final String O2O_PROCESS = "O2O_PROCESS";
    public static final String O2O_CANCEL_REQUEST = "O2O_CANCEL_REQUEST";
    public static final String O2O_CALL_WAITER = "O2O_CALL_WAITER";
}
