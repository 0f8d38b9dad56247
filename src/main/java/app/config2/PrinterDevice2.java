/*
 * Holds one printer's saved configuration, written and read by Gson under the snake_case keys in
 * the annotations. The connection kind lives in the string connectionType and is tested with
 * equals against the class constants, while type separates ordinary printing from label printing.
 * Most print options come from the nested PrinterDevice in extraData, which may be null; some
 * accessors fall back to a default when it is null and others require it to be set.
 * getConnectionKey builds an identity string from the connection fields, and isDeviceReachable
 * compares deviceCode with the code in the App session config.
 */
package app.config2;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import app.config.SessionInfo;
import com.norrevik.fabi.util.SaleIdUtil;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PrinterDevice2 implements Serializable {
    /**
     * Values for connectionType. Every check uses equals, so a stored value must match spelling
     * and case exactly; for example "usb" is not recognised as TYPE_USB.
     */
    public static final String TYPE_USB = "Usb";
    public static final String TYPE_WIFI = "Wifi";
    public static final String TYPE_SUNMI = "Sunmi";
    public static final String TYPE_NEW_SUNMI = "New_Sunmi";
    public static final String TYPE_IMIN_SPI = "imin_spi";
    /**
     * TYPE_PRINT_HS and TYPE_PRINT_LABEL are values for the type field, not for connectionType.
     * isLabelPrint repeats the label string as a literal, so the two must stay identical.
     */
    public static final String TYPE_PRINT_HS = "PRINT_HS";
    public static final String TYPE_PRINT_LABEL = "PRINT_LABLE";
    public static final String TYPE_BRIVENOR = "BRIVENOR";
    public static final String TYPE_MORE_FUN = "MORE_FUN";
    /**
     * The MODEL_ constants are also compared against connectionType (see isTordedex, isIminB10 and
     * isB06Mini), not against a separate model field.
     */
    public static final String MODEL_KOZENP23 = "KOZENP23";
    public static final String MODEL_IMIN_B10 = "imin_B10";
    public static final String TYPE_KDS = "KDS";
    public static final String MODEL_B06MINI = "B06MINI";
    public static final String TYPE_FAKE_PRINTER = "FAKE_PRINTER";

    /**
     * Gson builds this class through its implicit no-arg constructor, so the field initialisers
     * run first and each default survives when its JSON key is absent.
     */
    @SerializedName("type_printer")
    private String connectionType = TYPE_USB;
    /**
     * A fresh id is generated for every new instance. Gson replaces it when the JSON carries
     * printer_device_id, and setDeviceId replaces it otherwise.
     */
    @SerializedName("printer_device_id")
    private String deviceId = "PRINTER_" + SaleIdUtil.newTimestampKey();
    @SerializedName("printer_name")
    private String printerName;
    @SerializedName("type")
    private String type = TYPE_PRINT_HS;
    @SerializedName("product_id")
    private int productId;
    @SerializedName("vendor_id")
    private int vendorId;
    @SerializedName("ip")
    private String ipAddress;
    /**
     * The default port is used in the Wifi connection key and display only when nothing else is
     * set.
     */
    @SerializedName("port")
    private int port = 9100;
    /**
     * Kept as a boolean but exchanged as 0/1 through setPrintOrderFromInt and getPrintOrderInt.
     * setType forces it on for label printers.
     */
    @SerializedName("print_order")
    private boolean printOrder = false;
    @SerializedName("extra_data")
    private PrinterDevice extraData;
    /**
     * An empty code means the printer counts as reachable from any device; otherwise it is matched
     * against the session's device code in isDeviceReachable.
     */
    @SerializedName("device_code")
    private String deviceCode;

    /**
     * This is the same test as isKds; both are true only when connectionType equals TYPE_KDS.
     */
    public final boolean isKdsConnection() {
        return TYPE_KDS.equals(this.connectionType);
    }

    /**
     * Returns false when extraData is absent; otherwise the size label must equal the exact string
     * shown.
     */
    public final boolean isLabel5x3() {
        if (extraData != null) {
            return "LABEL5x3".equals(this.extraData.getSizeLabel());
        }
        return false;
    }

    public final boolean isFakePrinter(){
        return TYPE_FAKE_PRINTER.equals(connectionType);
    }

    public final void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }


    public final void setExtraData(PrinterDevice extraData) {
        this.extraData = extraData;
    }

    /**
     * Any parse exception is printed and swallowed, which leaves the previous extraData in place.
     * A null json string makes Gson return null, and that clears extraData.
     */
    public final void setExtraDataFromJson(String json) {
        try {
            extraData = App.getInstance().getGson().fromJson(json, PrinterDevice.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public final void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public final boolean isKds() {
        return TYPE_KDS.equals(connectionType);
    }

    public final boolean isTordedex() {
        return MODEL_KOZENP23.equals(connectionType);
    }

    public final boolean isLabel6x4(){
        if (extraData != null) {
            return "LABEL6x4".equals(this.extraData.getSizeLabel());
        }
        return false;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setPrintOrder(boolean printOrder) {
        this.printOrder = printOrder;
    }

    /**
     * Only 1 means true; 0, 2, -1 and every other value give false.
     */
    public final void setPrintOrderFromInt(int printOrder) {
        if (printOrder == 1) {
            this.printOrder = (true);
        } else {
            this.printOrder = (false);
        }
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final boolean isUsb() {
        return TYPE_USB.equals(this.connectionType);
    }

    /**
     * Choosing the label type turns printOrder on, but choosing another type later does not turn
     * it off. A setPrintOrder call made after setType overrides this.
     */
    public final void setType(String type) {
        this.type = type;
        if (TYPE_PRINT_LABEL.equals(type)) {
            this.printOrder = true;
        }
    }

    public final String getDeviceCode() {
        return deviceCode;
    }

    public final void setProductId(int productId) {
        this.productId = productId;
    }

    public final PrinterDevice getExtraData() {
        return extraData;
    }

    public final void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * This requires extraData to be set; a null extraData throws NullPointerException here, as it
     * does in getEndpointId and getIdentifyPrinter below.
     */
    public final int getHighQuality() {
        return extraData.getHightQuality();
    }

    public final boolean isSunmi() {
        return TYPE_SUNMI.equals(connectionType);
    }


    public final void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public final String getEndpointId() {
        return extraData.getEndpointId();
    }

    public final String getIdentifyPrinter() {
        return extraData.getIdentifyPrinter();
    }

    public final String getIpAddress() {
        return this.ipAddress;
    }

    /**
     * Only extraData is serialised, not the device fields, so this is the counterpart of
     * setExtraDataFromJson. With a null extraData, Gson writes the text "null".
     */
    public final String toJson() {
        return App.getInstance().getGson().toJson(extraData);
    }

    public final String getPrinterName() {
        return printerName;
    }

    public final int getPort() {
        return port;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getType() {
        return type;
    }

    /**
     * This is the inverse of setPrintOrderFromInt: true gives 1 and false gives 0.
     */
    public final int getPrintOrderInt() {
        if (printOrder) {
            return 1;
        } else {
            return 0;
        }
    }

    public final boolean isPrintOrder() {
        return printOrder;
    }

    /**
     * For USB, productId 10 and vendorId 20 with no extraData give "Usb1020"; with extraData, the
     * identify and endpoint strings are appended and a null one appears as "null". Wifi adds ip, a
     * colon and the port, and KDS adds only the ip. Every other kind returns the bare
     * connectionType, so two Sunmi entries share one key.
     */
    public final String getConnectionKey() {
        if (TYPE_USB.equals(connectionType)) {
            if (extraData == null) {
                return connectionType + productId + vendorId;
            }
            return connectionType + productId + vendorId + extraData.getIdentifyPrinter() + extraData.getEndpointId();
        } else if (TYPE_WIFI.equals(connectionType)) {
            return connectionType + ipAddress + ":" + port;
        } else if (TYPE_KDS.equals(connectionType)) {
            return connectionType + ipAddress;
        }
        return connectionType;
    }

    public final boolean isLabelPrint() {
        return "PRINT_LABLE".equals(this.type);
    }

    public final boolean isB06Mini() {
        return MODEL_B06MINI.equals(this.connectionType);
    }

    public final int getProductId() {
        return productId;
    }

    public final int getVendorId() {
        return vendorId;
    }

    /**
     * Falls back to 0 when there is no extraData.
     */
    public final int getRotatePaper() {
        if (extraData == null) {
            return 0;
        }
        return extraData.getRotatePaper();
    }

    public final int getPaperWidth() {
        // USB printers with vendor and product id 5455 always use a fixed width
        if (this.vendorId == 5455  && this.productId == 5455
                && TYPE_USB.equals(this.connectionType)) {
            return 500;
        }

        // For every other printer, the width comes from the extraData screen width, or 0 when
        // extraData is missing.
        if (extraData == null) {
            return 0;
        }

        return extraData.getScreenWidth();
    }

    /**
     * Returns the QR code size from extraData, or 100 when extraData is missing.
     */
    public final int getExtraQuality() {
        if (extraData == null) {
            return 100;
        }
        return extraData.getSizeQrcode();
    }

    public final String getConnectionType() {
        return connectionType;
    }

    /**
     * Only Wifi adds the address, and a null ipAddress shows as "Wifi null". Every other kind
     * shows its connectionType alone.
     */
    public final String getDisplayName() {
        if (TYPE_WIFI.equals(this.connectionType)) {
            return this.connectionType + " " + ipAddress;
        }
        return this.connectionType;
    }

    /**
     * True only when the driver flag in extraData is exactly 1; a missing extraData gives false.
     */
    public final boolean isDriverPrinter() {
        if (extraData == null) {
            return false;
        }
        return extraData.getDriverPrinter() == 1;
    }

    public final boolean isSplitToppingCustomize() {
        if (extraData == null) {
            return false;
        }
        return extraData.isSplitToppingCustomize();
    }

    /**
     * Like isHashOrder below, this requires extraData to be non-null.
     */
    public final boolean isNoPrintSwitchTable() {
        return extraData.getNoPrintSwitchTable() == 1;
    }

    public final boolean isHashOrder() {
        return extraData.isHashOrder();
    }

    /**
     * Null-safe: a missing extraData gives false before the flag is read.
     */
    public final boolean isAllowEditItemLabel() {
        return extraData != null && extraData.getAllowEditItemLabel() == 1;
    }

    public final boolean isBrivenor() {
        return TYPE_BRIVENOR.equals(connectionType);
    }

    public final boolean isNewSunmi() {
        return TYPE_NEW_SUNMI.equals(connectionType);
    }

    /**
     * A Wifi type alone is not enough: TextUtils.isEmpty treats a null or zero-length ip as
     * absent, and then the result is false.
     */
    public final boolean isWifi() {
        if (!TextUtils.isEmpty(ipAddress)) {
            return TYPE_WIFI.equals(connectionType);
        }
        return false;
    }

    public final boolean isIminB10() {
        return MODEL_IMIN_B10.equals(connectionType);
    }

    /**
     * The printer is reachable when no code is set or when the code matches this device's session
     * code. Otherwise only a network printer qualifies, that is Wifi with an ip or KDS. For
     * example, code "A" against session "B" on a USB printer gives false. The session config must
     * be non-null once deviceCode is set.
     */
    public final boolean isDeviceReachable(){
        if (TextUtils.isEmpty(deviceCode)) {
            return true;
        }
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        if (deviceCode.equals(sessionInfo.getDeviceCode())){
            return true;
        }else {
            return isWifi() || isKdsConnection();
        }
    }
    /**
     * Applies only to label printers. A QR machine flag of 1 counts as wide; otherwise the height
     * label must parse to 65 or more, so "80" gives true and "40" gives false. Any exception, such
     * as a null extraData, a null label or a non-numeric label, gives false.
     */
    public final boolean isWideLabel(){

        if (isLabelPrint()){
            try {
                if (extraData.getQrMachine() == 1){
                    return true;
                }else {
                    return Integer.parseInt(extraData.getHSizeLabel()) >= 65;
                }
            } catch (Exception ignore){
                return false;
            }
        }
        return false;
    }

    public final boolean isIminSpi() {
        return TYPE_IMIN_SPI.equals(connectionType);
    }

    /**
     * extraData appears through its own toString, and a null field prints as "null".
     */
    @Override
    public final String toString() {
        return "DmPrinterDevice{" +
                "tyeConnected='" + connectionType + '\'' +
                ", id='" + deviceId + '\'' +
                ", namePrinter='" + printerName + '\'' +
                ", type='" + type + '\'' +
                ", productId=" + productId +
                ", vendorId=" + vendorId +
                ", ipConnect='" + ipAddress + '\'' +
                ", portPrinter=" + port +
                ", isPrintOder=" + printOrder +
                ", dmExtraPrinterDevice=" + extraData +
                '}';
    }
}
