/*
 * Names the status strings a simulation target can hold. Only STATUS_OK and REPRINT_KDS count as
 * ok, and KdsPrintTarget.isPrintable and KdsSimulation.countPrintable both go through isOkStatus,
 * so any other code keeps a target from being sent.
 */
package app.kds;

/**
 * Các status của một target trong simulation.
 */
public final class KdsStatusCodes {

    private KdsStatusCodes() {}

    public static final String STATUS_OK      = "ok";

    public static final String NO_EXTRA        = "no_extra";
    public static final String NO_POSITION     = "no_position";
    public static final String POSITION_NOT_FOUND = "position_not_found";
    public static final String POSITION_EMPTY  = "position_empty";
    public static final String AREA            = "area";
    public static final String SOURCE          = "source";
    public static final String NO_ITEM         = "no_item";

    public static final String ORDER_WHEN_PAID = "order_when_paid";
    public static final String ORDER_SOURCE    = "order_source";
    public static final String LABEL_PAYMENT   = "label_payment";
    public static final String LABEL_SOURCE    = "label_source";
    public static final String REPRINT_KDS   = "reprint_kds";

    /** true nếu status là ok hoặc reprint_kds. */
    public static boolean isOkStatus(String status) {
        // Calling equals on the constants makes a null status give false instead of throwing.
        return STATUS_OK.equals(status) || REPRINT_KDS.equals(status);
    }
}
