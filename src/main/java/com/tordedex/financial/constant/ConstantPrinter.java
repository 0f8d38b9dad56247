/*
 * Defines printer status codes, font-size values, barcode formats with their own numeric codes,
 * text alignment and a policy for print failures.
 */
package com.tordedex.financial.constant;

/**
 * Status codes run 0 to 3 as plain values, not bits: STATUS_NO_PAPER is 3, which equals PRINTING |
 * OVERHEAT, so compare with ==.
 */
public class ConstantPrinter {
    // printer status
    /**idle*/
    public final static int STATUS_IDLE = 0x0;
    /**printing*/
    public final static int STATUS_PRINTING = 0x1;
    /**printhead overheat*/
    public final static int STATUS_OVERHEAT = 0x2;
    /**no paper*/
    public final static int STATUS_NO_PAPER = 0x3;


    public static class FontSize{
        /**
         * Font size large
         */
        public final static float LARGE = 36f;
        /**
         * Font size normal
         */
        public final static float NORMAL = 24f;
        /**
         * Font size small
         */
        public final static float SMALL = 16f;
    }

    /**
     * Barcode Format
     */
    public enum BarcodeFormat {
        CODABAR(1),
        CODE_39(2),
        CODE_93(3),
        CODE_128(4),
        DATA_MATRIX(5),
        EAN_8(6),
        QR_CODE(11),
        UPC_E(15);

        /**
         * Holds the number getZxingOrdinal returns, which differs from ordinal(): QR_CODE is the
         * seventh constant with ordinal() 6 but stores 11.
         */
        private int zxingOrdinal;

        BarcodeFormat(int zxingOrdinal) {
            this.zxingOrdinal = zxingOrdinal;
        }

        public int getZxingOrdinal() {
            return zxingOrdinal;
        }
    }

    /**
     * Align
     */
    public enum  Align{
        LEFT,CENTER,RIGHT
    }

    /**
     * print failure policy
     */
    public enum PrintFailurePolicy
    {
        IGNORE_AND_CONTINUE,
        ABORT_ALL
    }
}
