/*
 * Holds the default flag value, zero; outside code cannot create instances.
 */
package net.jalvovia;

public final class FlagConstants {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        new FlagConstants();
    }

    private FlagConstants() {
    }
}
