/*
 * Builds a readable label for a USB printer from its vendor and product IDs and, for some models,
 * from hashes of its descriptor. deviceHash serializes the device with the app's Gson, drops two
 * fields and hashes the JSON text. endpointHash joins each endpoint's address, max packet size,
 * attributes and interval into one string and hashes it. describe compares these hashes with
 * stored strings to tell apart two models that share one vendor/product pair, and otherwise puts
 * the hashes into the label.
 */
package com.norrevik.fabi.service.printer;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.norrevik.fabi.app.App;

import org.json.JSONException;
import org.json.JSONObject;

public class PrinterIdentifier {

    private static final String TAG = "PrinterUtil";

    /**
     * These four strings are compared with deviceHash and endpointHash output only for the vendor
     * 4070, product 33054 pair.
     */
    private static String itp5DeviceHash = "201730931";
    private static String itp3300DeviceHash = "1353298738";
    private static String itp5EndpointHash = "-69317127";
    private static String itp3300EndpointHash = "-96723420";
    private static int INTERNAL_PRODUCT_ID = 30016;
    private static int INTERNAL_VENDOR_ID = 1155;

    /**
     * Same value that PrinterManager2.updatePrinters treats as meaning every printer.
     */
    public static final long ALL_PRINTERS_ID = -10L;
    public static final long UNKNOWN_ID = -5L;

    /**
     * Checks run in order: the internal pair first, then the shared pair, where both device hashes
     * are tried before both endpoint hashes, then two more pairs, and last a generic label built
     * from the device's own names. Every path after the first reads interface 0, so for those the
     * device must be non-null with at least one interface.
     */
    public static String describe(int productId, int vendorId, UsbDevice device) {
        if (vendorId == INTERNAL_VENDOR_ID && productId == INTERNAL_PRODUCT_ID) {
            return "Internal Printer";
        }
        if (vendorId == 4070 && productId == 33054) {
            if (itp5DeviceHash.equals(deviceHash(device))) {
                return "iTP5 Printer/ iTP 3300 Printer (iTP5 Printer)";
            }
            if (itp3300DeviceHash.equals(deviceHash(device))) {
                return "iTP5 Printer/ iTP 3300 Printer (iTP 3300)";
            }
            if (itp5EndpointHash.equals(endpointHash(device.getInterface(0)))) {
                return "iTP5 Printer/ iTP 3300 Printer (iTP5 Printer)";
            }
            if (itp3300EndpointHash.equals(endpointHash(device.getInterface(0)))) {
                return "iTP5 Printer/ iTP 3300 Printer (iTP 3300)";
            }
            return "iTP5 Printer/ iTP 3300 Printer Id(" + deviceHash(device) + " - EndPoint " + endpointHash(device.getInterface(0)) + "  )";
        }
        if (vendorId == 7358 && productId == 2) {
            return "iTP8 Printer Id(" + deviceHash(device) + " - EndPoint " + endpointHash(device.getInterface(0)) + "  )";
        }
        if (vendorId == 5455 && productId == 5455) {
            return "iTP080 Printer Id(" + deviceHash(device) + " - EndPoint " + endpointHash(device.getInterface(0)) + "  )";
        }
        return device.getProductName() + " - Name Port :[" + device.getDeviceName() + "] Id(" + deviceHash(device) + ") - "
                + device.getManufacturerName() + " - EndPoint " + endpointHash(device.getInterface(0)) + "  )";
    }

    /**
     * Fields are appended with no separators, so the hash depends on endpoint order, and different
     * field values can run together into the same text.
     */
    public static String endpointHash(UsbInterface iface) {
        String mEndpoint = "";

        for (int index = 0; index < iface.getEndpointCount(); ++index) {
            UsbEndpoint endpoint = iface.getEndpoint(index);
            mEndpoint = new StringBuilder(mEndpoint).append(endpoint.getAddress()).append(endpoint.getMaxPacketSize()).append(endpoint.getAttributes()).append(endpoint.getInterval()).toString();
        }

        return "" + mEndpoint.hashCode();
    }

    /**
     * Removing mName and mEndpoints makes the hash rest only on the remaining serialized fields.
     * On a JSONException the trace is printed and an empty string is returned, which equals none
     * of the stored hash strings.
     */
    public static String deviceHash(UsbDevice device) {
        try {
            JSONObject jsonObject = new JSONObject(App.getInstance().getGson().toJson(device));
            jsonObject.remove("mName");
            jsonObject.remove("mEndpoints");
            return "" + jsonObject.toString().hashCode();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
