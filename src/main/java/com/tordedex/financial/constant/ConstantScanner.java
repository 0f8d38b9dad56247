/*
 * Describes scanner camera sources and barcode symbologies, where each format carries a numeric
 * code and a BarcodeSupport tag, and three preset arrays group the formats for whole,
 * one-dimensional and two-dimensional selections.
 */
package com.tordedex.financial.constant;

public class ConstantScanner {
    public enum ScannerCameraType {
        CAMERA_REAR(0),
        CAMERA_FRONT(1),
        SCANNER(2);

        /**
         * CAMERA_REAR 0, CAMERA_FRONT 1 and SCANNER 2 are the only values fromInt recognizes.
         */
        private final int value;

        ScannerCameraType(int value) {
            this.value = value;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose getValue
         * matches; any other int, e.g. 7 or -1, falls back to SCANNER, so the result is never
         * null.
         */
        public static ScannerCameraType fromInt(int value) {
            for (ScannerCameraType type : values()) {
                if (type.getValue() == value) return type;
            }
            return SCANNER;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BarcodeSupport {
        CAMERA_SUPPORT,
        SCANNER_SUPPORT,
        ALL_SUPPORT
    }

    /**
     * Codes run 0x00 to 0x1B without gaps, then skip 0x1C and 0x1D: IATA25 is ordinal 28 but value
     * 0x1E (30), so use getValue(), not ordinal(), for the numeric code.
     */
    public enum BarcodeFormat {
        AZTEC(0x0, BarcodeSupport.ALL_SUPPORT),
        CODE11(0x1, BarcodeSupport.SCANNER_SUPPORT),
        CODE39(0x2, BarcodeSupport.ALL_SUPPORT),
        CODE93(0x3, BarcodeSupport.ALL_SUPPORT),
        CODE128(0x4, BarcodeSupport.ALL_SUPPORT),
        CODABAR(0x5, BarcodeSupport.ALL_SUPPORT),
        DOTCODE(0x6, BarcodeSupport.SCANNER_SUPPORT),
        CODABLOCKF(0x7, BarcodeSupport.SCANNER_SUPPORT),
        DATAMATRIX(0x8, BarcodeSupport.ALL_SUPPORT),
        GS1_DATAMATRIX(0x9, BarcodeSupport.SCANNER_SUPPORT),
        EAN8(0x0A, BarcodeSupport.ALL_SUPPORT),
        EAN13(0x0B, BarcodeSupport.ALL_SUPPORT),
        GS1_DATABAR(0x0C, BarcodeSupport.SCANNER_SUPPORT),
        HANXIN(0x0D, BarcodeSupport.SCANNER_SUPPORT),
        HK25(0x0E, BarcodeSupport.SCANNER_SUPPORT),
        ITF25(0x0F, BarcodeSupport.SCANNER_SUPPORT),
        MATRIX25(0x10, BarcodeSupport.SCANNER_SUPPORT),
        MAXICODE(0x11, BarcodeSupport.SCANNER_SUPPORT),
        MSI(0x12, BarcodeSupport.SCANNER_SUPPORT),
        MICROPDF(0x13, BarcodeSupport.SCANNER_SUPPORT),
        PDF417(0x14, BarcodeSupport.ALL_SUPPORT),
        USPS4ST(0x15, BarcodeSupport.SCANNER_SUPPORT),
        QRCODE(0x16, BarcodeSupport.ALL_SUPPORT),
        INDUSTRIAL25(0x17, BarcodeSupport.SCANNER_SUPPORT),
        TELEPEN(0x18, BarcodeSupport.SCANNER_SUPPORT),
        UPCA(0x19, BarcodeSupport.ALL_SUPPORT),
        UPCE(0x1A, BarcodeSupport.ALL_SUPPORT),
        GS1_128(0x1B, BarcodeSupport.SCANNER_SUPPORT),

        IATA25(0x1E, BarcodeSupport.SCANNER_SUPPORT),
        GRIDMATRIX(0x1F, BarcodeSupport.SCANNER_SUPPORT);


        private final int value;
        /**
         * Twelve formats are ALL_SUPPORT (AZTEC, CODE39, CODE93, CODE128, CODABAR, DATAMATRIX,
         * EAN8, EAN13, PDF417, QRCODE, UPCA, UPCE); the other eighteen are SCANNER_SUPPORT.
         */
        private final BarcodeSupport support;

        BarcodeFormat(int value, BarcodeSupport support) {
            this.value = value;
            this.support = support;
        }

        public BarcodeSupport getSupport() {
            return support;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Lists all 30 formats in declaration order, the same order values() returns.
     */
    public static BarcodeFormat[] ALL_BARCODES = new BarcodeFormat[]{
            BarcodeFormat.AZTEC, BarcodeFormat.CODE11, BarcodeFormat.CODE39, BarcodeFormat.CODE93, BarcodeFormat.CODE128, BarcodeFormat.CODABAR,
            BarcodeFormat.DOTCODE, BarcodeFormat.CODABLOCKF, BarcodeFormat.DATAMATRIX, BarcodeFormat.GS1_DATAMATRIX, BarcodeFormat.EAN8, BarcodeFormat.EAN13,
            BarcodeFormat.GS1_DATABAR, BarcodeFormat.HANXIN, BarcodeFormat.HK25, BarcodeFormat.ITF25, BarcodeFormat.MATRIX25, BarcodeFormat.MAXICODE,
            BarcodeFormat.MSI, BarcodeFormat.MICROPDF, BarcodeFormat.PDF417, BarcodeFormat.USPS4ST, BarcodeFormat.QRCODE, BarcodeFormat.INDUSTRIAL25,
            BarcodeFormat.TELEPEN, BarcodeFormat.UPCA, BarcodeFormat.UPCE, BarcodeFormat.GS1_128, BarcodeFormat.IATA25, BarcodeFormat.GRIDMATRIX
    };

    /**
     * Eighteen entries; together with the eleven in TWO_DIMENSIONAL_BARCODES they cover 29
     * formats, since USPS4ST appears in neither list.
     */
    public static BarcodeFormat[] ONE_DIMENSIONAL_BARCODES = new BarcodeFormat[]{
            BarcodeFormat.CODE11, BarcodeFormat.CODE39, BarcodeFormat.CODE93, BarcodeFormat.CODE128, BarcodeFormat.CODABAR, BarcodeFormat.EAN8, BarcodeFormat.EAN13,
            BarcodeFormat.GS1_DATABAR, BarcodeFormat.HK25, BarcodeFormat.ITF25, BarcodeFormat.MATRIX25, BarcodeFormat.MSI, BarcodeFormat.INDUSTRIAL25,
            BarcodeFormat.TELEPEN, BarcodeFormat.UPCA, BarcodeFormat.UPCE, BarcodeFormat.GS1_128,BarcodeFormat.IATA25};

    /**
     * Eleven entries; DOTCODE and CODABLOCKF come after QRCODE here, unlike their declaration
     * order.
     */
    public static BarcodeFormat[] TWO_DIMENSIONAL_BARCODES = new BarcodeFormat[]{
            BarcodeFormat.AZTEC, BarcodeFormat.DATAMATRIX, BarcodeFormat.GS1_DATAMATRIX, BarcodeFormat.HANXIN, BarcodeFormat.MAXICODE,
            BarcodeFormat.MICROPDF, BarcodeFormat.PDF417, BarcodeFormat.QRCODE, BarcodeFormat.DOTCODE, BarcodeFormat.CODABLOCKF, BarcodeFormat.GRIDMATRIX};
}
