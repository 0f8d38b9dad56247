// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
package com.elink.sdk.enums;

public enum YLChannel {
    BLUETOOTH
}
