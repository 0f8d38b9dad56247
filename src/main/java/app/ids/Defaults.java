/*
 * Holds one DatabaseWrapper, created at class initialization, in a public static field.
 */
package app.ids;

import data.DatabaseWrapper;

public class Defaults {
    public static final DatabaseWrapper sharedInstance = new DatabaseWrapper();
}
