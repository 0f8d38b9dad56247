/*
 * Holds the SQLite database file name, its directory under the app's data folder, and the schema
 * version.
 */
package com.norrevik.fabi.database.constants;

import com.norrevik.fabi.app.App;

public class DatabaseConstants {

    public static final String DATABASE_NAME = "Fabiv3.db";
    /**
     * Built once when the class loads, so App.getInstance() must already return an instance by
     * then.
     */
    public static final String DATABASE_PATH = "/data/data/" + App.getInstance().getPackageName() + "/databases/";
    public static final int DATABASE_VERSION = 83;
    public static final String DROP_DATABASE_PREFIX = "DROP DATABASE ";
}
