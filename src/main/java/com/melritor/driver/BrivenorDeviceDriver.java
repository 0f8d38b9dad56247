/*
 * Prints a label bitmap through the Brivenor library. connectBrivenor opens a network port by IP
 * and port. printLabel then sets up the label from the PrinterDevice, places the image at offset
 * 10,10 and ends the job. The four WriteCmd overloads send nothing and return false.
 */
package com.melritor.driver;

import android.graphics.Bitmap;

import com.brivenor.Brivenor;
import com.norrevik.fabi.app.App;

import app.config2.PrinterDevice;

public class BrivenorDeviceDriver extends BasePrintCmd {
    private static final String TAG = BrivenorDeviceDriver.class.getName();
    /**
     * Each call returns a new driver and binds the Brivenor library to the application context again.
     */
    public static BrivenorDeviceDriver getInstance() {
        BrivenorDeviceDriver instance = new BrivenorDeviceDriver();
        Brivenor.getMainContext(App.getInstance());
        return instance;
    }

    @Override
    public int printLabel(Bitmap bitmap, String ref, PrinterDevice printerDevice) {
        String gapLabel = printerDevice.getGabLabel();
        // Only the label width and gap come from the device; the other setup values are fixed
        // strings.
        com.brivenor.Brivenor.setup(printerDevice.getWSizeLabel(),
                "8",
                "5",
                "1",
                gapLabel,
                "10");
        com.brivenor.Brivenor.sendCommand("^L");
        com.brivenor.Brivenor.putImage(10, 10, bitmap);
        com.brivenor.Brivenor.sendCommand("E");
        // Returns 1 whatever the library calls did; no result from them is read.
        return 1;
    }

    @Override
    public boolean WriteCmd(String data) {
        return false;
    }

    @Override
    public boolean WriteCmd(String data, boolean isGBK) {
        return false;
    }

    @Override
    public boolean WriteCmd(byte[] bytes, int length) {
        return false;
    }

    @Override
    public boolean WriteCmd(byte[] bytes) {
        return false;
    }

    public boolean connectBrivenor(String ip, int port) {
        return Brivenor.openport(ip, port);
    }


}
