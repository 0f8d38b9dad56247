/*
 * Label-printer variant of the Wi-Fi driver with a 50 ms timeDeplay, a self-test routed to
 * Tsc_SelftestPrint, and runBenginPrinter turned into a no-op.
 */
package com.melritor.driver;

public class LabelWifiPrintDriver extends HsWifiPrintDriver {


    private LabelWifiPrintDriver() {
        timeDeplay = 50;
    }

    private static LabelWifiPrintDriver Tsc_mWifiPrintDriver;

    public static LabelWifiPrintDriver getInstance() {
        if (Tsc_mWifiPrintDriver == null) {
            Tsc_mWifiPrintDriver = new LabelWifiPrintDriver();
        }
        return Tsc_mWifiPrintDriver;
    }

    /**
     * A null or non-matching argument yields a fresh driver, separate from the shared one returned
     * by getInstance().
     */
    public static LabelWifiPrintDriver getInstance(BasePrintCmd mBasePrintCmdTmp) {
        if (mBasePrintCmdTmp == null || !(mBasePrintCmdTmp instanceof LabelWifiPrintDriver)) {
            return new LabelWifiPrintDriver();
        } else {
            return (LabelWifiPrintDriver) mBasePrintCmdTmp;
        }
    }

    @Override
    public void runBenginPrinter() {
    }

    @Override
    public void SelftestPrint() {
        Tsc_SelftestPrint();
    }


}
