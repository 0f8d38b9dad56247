/*
 * Label-printer variant of the USB driver: it sets a 500 ms timeDeplay and the isUsb flag on the
 * inherited base, and sends the self-test through Tsc_SelftestPrint.
 */
package com.melritor.driver;

public class LabelUsbPrintDriver extends HsUsbPrintDriver {

    private static LabelUsbPrintDriver mTsc_UsbPrintDriver;

    public LabelUsbPrintDriver() {
        timeDeplay = 500;
        isUsb=true;
    }

    /**
     * Reuses the argument only if it is already this type; a null or other driver gets a new
     * instance, never the shared one returned by getInstance().
     */
    public static LabelUsbPrintDriver getInstance(BasePrintCmd mBasePrintCmdTmp) {
        if (mBasePrintCmdTmp == null || !(mBasePrintCmdTmp instanceof LabelUsbPrintDriver)) {
            return new LabelUsbPrintDriver();
        } else {
            return (LabelUsbPrintDriver) mBasePrintCmdTmp;
        }
    }

    public static LabelUsbPrintDriver getInstance() {
        if (mTsc_UsbPrintDriver == null) {
            mTsc_UsbPrintDriver = new LabelUsbPrintDriver();
        }
        return mTsc_UsbPrintDriver;
    }

    @Override
    public void SelftestPrint() {
        Tsc_SelftestPrint();
    }


}
