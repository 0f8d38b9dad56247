package com.norrevik.fabi.bussiness.orderchange;

public final class OrderCountValidator {

    private OrderCountValidator() {
    }

    /**
     * On mismatch the detail reads like "S1, expected 3 but got 2".
     */
    public static void assertCountEquals(int actual, int expected, String scope) throws OrderChangeException {
        if (actual != expected) {
            throw new OrderChangeException(
                    OrderChangeException.COUNT_MISMATCH,
                    scope + ", expected " + expected + " but got " + actual);
        }
    }

    /**
     * Kiểm tra số lượng của đơn cũ và đơn mới.
     *
     * @param countOld actual count of the old sale
     * @param expectedOld expected count of the old sale
     * @param countNew actual count of the new sale
     * @param expectedNew expected count of the new sale
     */
    public static void assertSplitCounts(int countOld, int expectedOld, String oldLabel, int countNew,
                                         int expectedNew)
            throws OrderChangeException {
        // A split where neither sale expects any rows is rejected before any count is checked. The
        // old sale is checked before the new one, so its mismatch is the one reported.
        if (expectedOld <= 0 && expectedNew <= 0) {
            throw new OrderChangeException(OrderChangeException.SPLIT_EMPTY, oldLabel);
        }
        assertCountEquals(countOld, expectedOld, oldLabel + " [đơn cũ]");
        assertCountEquals(countNew, expectedNew, oldLabel + " [đơn mới]");
    }
}
