// Stand-in for the Play Services location-priority check that the code calls under this renamed name
// (not served by any registry), written from its one caller: accepts the LocationRequest priorities
// 100, 102, 104 and 105 and rejects any other value.
package com.google.android.gms.internal.measurement;

public final class i7_2 {
    private i7_2() {
    }

    public static void t(int priority) {
        if (priority != 100 && priority != 102 && priority != 104 && priority != 105) {
            throw new IllegalArgumentException("priority " + priority + " is not valid");
        }
    }
}
