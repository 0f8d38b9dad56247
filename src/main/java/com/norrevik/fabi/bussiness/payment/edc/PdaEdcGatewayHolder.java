package com.norrevik.fabi.bussiness.payment.edc;

/**
 * Holds the process-wide {@link PdaEdcMarker} gateway.
 */
public final class PdaEdcGatewayHolder {

    public static final String FAKE_SCRIPT_NAME = "pda_edc_fake_script";

    public static final String FAKE_PROP_KEY = "debug.fabi.pda_edc_fake";

    private static PdaEdcMarker instance;

    private static PdaEdcMarker fallback;

    private PdaEdcGatewayHolder() {}

    /** Returns the singleton, building the real gateway on first use. */
    public static PdaEdcMarker getInstance() {
        // Every call takes the class lock, so concurrent first calls build only one gateway.
        synchronized (PdaEdcGatewayHolder.class) {
            if (instance == null) {
                instance = new PdaEdcGatewayImpl();
            }
            return instance;
        }
    }
}
