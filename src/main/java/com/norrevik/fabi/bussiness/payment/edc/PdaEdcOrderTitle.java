/*
 * Builds the title shown for an EDC payment order from a fixed prefix followed by the session's
 * device name and employee name.
 */
package com.norrevik.fabi.bussiness.payment.edc;

public final class PdaEdcOrderTitle {
    public static final String DEFAULT_TITLE = "FABi Order";
    public static final String SEPARATOR = " \u00b7 ";

    private PdaEdcOrderTitle() {
    }

    /**
     * Each name is trimmed and added after the separator only when non-empty. For example, device
     * " POS 2 " with a blank employee gives "FABi Order · POS 2", and a null request gives just
     * the prefix.
     */
    public static String buildOrderTitle(PdaEdcSession paymentRequest) {
        if (paymentRequest == null) {
            return DEFAULT_TITLE;
        }
        String deviceName = paymentRequest.getDeviceName();
        String merchantName = paymentRequest.getEmployeeName();
        StringBuilder builder = new StringBuilder(DEFAULT_TITLE);
        String safeDevice = deviceName == null ? "" : deviceName.trim();
        if (!safeDevice.isEmpty()) {
            builder.append(SEPARATOR).append(safeDevice);
        }
        String safeMerchant = merchantName == null ? "" : merchantName.trim();
        if (!safeMerchant.isEmpty()) {
            builder.append(SEPARATOR).append(safeMerchant);
        }
        return builder.toString();
    }
}
