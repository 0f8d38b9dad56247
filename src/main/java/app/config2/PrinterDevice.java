/*
 * Stores one printer's configuration as Gson-mapped fields: label geometry, category list, paper
 * rotation, identity strings, timing and feature switches. Most members are plain accessors. The
 * label height and width getters fill a blank value from BasePrintCmd defaults chosen by sizeLabel
 * and store it. getGabLabel substitutes "3" for a blank gap without storing it, and
 * getPaddingLabelWithUnit turns the padding values into px units. Several switches are ints where
 * only 1 counts as on, and setSplitToppingCustomize writes 1 or 0 from a boolean.
 */
package app.config2;

import android.text.TextUtils;

import com.norrevik.fabi.model.item.ItemType;
import com.melritor.driver.BasePrintCmd;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;
import text.TextJoiner;

public class PrinterDevice implements Serializable {

    /**
     * Only LABEL4x3 selects the small BasePrintCmd label sizes in getHSizeLabel and getWSizeLabel;
     * any other sizeLabel, including LABEL5x3, LABEL6x4 or null, gets the large ones.
     */
    public static final String LABEL_SIZE_4X3 = "LABEL4x3";
    public static final String LABEL_SIZE_5X3 = "LABEL5x3";
    public static final String LABEL_SIZE_6X4 = "LABEL6x4";
    /**
     * Values for rotatePaper; a new device starts with ROTATION_ON.
     */
    public static final int ROTATION_NONE = 0;
    public static final int ROTATION_ON = 1;

    public static final String LABEL_WIDTH_350 = "350";
    public static final String LABEL_WIDTH_400 = "400";
    public static final String LABEL_WIDTH_500 = "500";
    public static final String LABEL_WIDTH_580 = "580";

    @SerializedName("hash_order")
    private boolean hashOrder;

    @SerializedName("printer_position")
    private String printerPosition;

    /**
     * Has no initializer, so it stays 0 until set or loaded.
     */
    @SerializedName("sheet_number")
    private int sheetNumber;

    @SerializedName("size_label")
    private String sizeLabel = LABEL_SIZE_4X3;

    /**
     * Starts empty, and getListCategories returns this same list, so changes made through it alter
     * the device.
     */
    @SerializedName("list_categories")
    private ArrayList<ItemType> listCategories = new ArrayList<>();

    @SerializedName("screen_width")
    private int screenWidth = 0;

    @SerializedName("rotate_paper")
    private int rotatePaper = ROTATION_ON;

    @SerializedName("device_name")
    private String deviceName = "";

    @SerializedName("identify_printer")
    private String identifyPrinter = "";

    @SerializedName("endpoint_id")
    private String endpointId = "";

    @SerializedName("hight_quality")
    private int hightQuality = 0;

    /**
     * Empty by default, meaning not yet chosen; the getters below then derive a size and store it.
     */
    @SerializedName("w_size_label")
    private String wSizeLabel = "";

    @SerializedName("h_size_label")
    private String hSizeLabel = "";

    /**
     * Label geometry is kept as strings with defaults x 0, y 0, gap 3, width 400 and height 220;
     * no getter here parses them.
     */
    @SerializedName("x_label")
    private String xLabel = "0";

    @SerializedName("y_label")
    private String yLabel =  "0";

    @SerializedName("gab_label")
    private String gabLabel = "3";

    @SerializedName("wi_label")
    private String wiLabel = "400";

    @SerializedName("he_label")
    private String heLabel = "220";

    @SerializedName("beep_beep")
    private int beepBeep = 0;

    /**
     * Stored as given; this class applies no unit or bound.
     */
    @SerializedName("time_delay_command")
    private long timeDelayCommand = 0;

    @SerializedName("total_feed_in_delay")
    private int totalFeedInDelay = 0;

    @SerializedName("driver_printer")
    private int driverPrinter = 0;

    /**
     * A single value or comma-separated values, default "0".
     */
    @SerializedName("padding_label")
    private String paddingLabel = "0";

    @SerializedName("no_print_switch_table")
    private int noPrintSwitchTable = 0;

    @SerializedName("allow_edit_item_label")
    private int allowEditItemLabel = 0;

    public final int getAllowEditItemLabel() {
        return allowEditItemLabel;
    }

    @SerializedName("size_qrcode")
    private int sizeQrcode = 100;

    @SerializedName("qr_machine")
    private int qrMachine = 0;

    public final int getQrMachine() {
        return qrMachine;
    }

    public final void setQrMachine(int qrMachine) {
        this.qrMachine = qrMachine;
    }

    @SerializedName("split_toping_customize")
    private int splitToppingCustomize = 0;

    /**
     * Defaults to 1, so isVisibleInfoStore is true unless loaded JSON holds another value.
     */
    @SerializedName("visible_info_store")
    private int visibleInfoStore = 1;

    public final String getSizeLabel() {
        return sizeLabel;
    }

    public final void setSizeLabel(String sizeLableType) {
        this.sizeLabel = sizeLableType;
    }

    public final void setRotatePaper(int rotation) {
        this.rotatePaper = rotation;
    }

    public final ArrayList<ItemType> getListCategories() {
        return listCategories;
    }

    public final boolean isHashOrder() {
        return hashOrder;
    }

    public final void setHashOrder(boolean hashOrder) {
        this.hashOrder = hashOrder;
    }

    public final String getPrinterPosition() {
        return printerPosition;
    }

    public final void setPrinterPosition(String position) {
        this.printerPosition = position;
    }

    public final int getSheetNumber() {
        return sheetNumber;
    }

    public final void setSheetNumber(int sheetNumber) {
        this.sheetNumber = sheetNumber;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    public final int getSizeQrcode() {
        return sizeQrcode;
    }

    public final int getRotatePaper() {
        return rotatePaper;
    }

    public final void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final void setIdentifyPrinter(String identifyPrinter) {
        this.identifyPrinter = identifyPrinter;
    }

    public final void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    public final String getIdentifyPrinter() {
        return identifyPrinter;
    }

    public final String getEndpointId() {
        return endpointId;
    }

    public final int getHightQuality() {
        return hightQuality;
    }

    public final void setHightQuality(int hightQuality) {
        this.hightQuality = hightQuality;
    }

    /**
     * Fills a null or empty height on first call and writes it back, so the result depends on
     * sizeLabel at that moment. With the default LABEL4x3 it becomes BasePrintCmd.labelHeight, and
     * a later setSizeLabel does not change it unless setHSizeLabel clears the value first.
     */
    public final String getHSizeLabel() {
        if (TextUtils.isEmpty(this.hSizeLabel)) {
            if (LABEL_SIZE_4X3.equals(this.sizeLabel)) {
                this.hSizeLabel = BasePrintCmd.labelHeight;
            } else {
                this.hSizeLabel = BasePrintCmd.labelHeightLarge;
            }
        }
        return this.hSizeLabel;
    }

    /**
     * Fills width the same way as getHSizeLabel, using labelWidth for LABEL4x3 and labelWidthLarge
     * otherwise.
     */
    public final String getWSizeLabel() {
        if (TextUtils.isEmpty(this.wSizeLabel)) {
            if (LABEL_SIZE_4X3.equals(this.sizeLabel)) {
                this.wSizeLabel = BasePrintCmd.labelWidth;
            } else {
                this.wSizeLabel = BasePrintCmd.labelWidthLarge;
            }
        }
        return this.wSizeLabel;
    }

    public final String getXLabel() {
        return xLabel;
    }

    public final void setHSizeLabel(String hSizeLabel) {
        this.hSizeLabel = hSizeLabel;
    }

    public final void setWSizeLabel(String wSizeLabel) {
        this.wSizeLabel = wSizeLabel;
    }

    public final String getYLabel() {
        return yLabel;
    }

    /**
     * Returns "3" for a null or empty gap without storing it, so the field itself stays blank.
     */
    public final String getGabLabel() {
        if (TextUtils.isEmpty(this.gabLabel)) {
            return "3";
        }
        return gabLabel;
    }

    public final void setGabLabel(String gabLabel) {
        this.gabLabel = gabLabel;
    }

    public final String getWiLabel() {
        return wiLabel;
    }

    public final String getHeLabel() {
        return heLabel;
    }

    public final void setWiLabel(String wiLabel) {
        this.wiLabel = wiLabel;
    }

    public final void setHeLabel(String heLabel) {
        this.heLabel = heLabel;
    }

    public final long getTimeDelayCommand() {
        return timeDelayCommand;
    }

    public final void setTimeDelayCommand(long timeDelayCommand) {
        this.timeDelayCommand = timeDelayCommand;
    }

    public final int getDriverPrinter() {
        return driverPrinter;
    }

    /**
     * Lists only five of the fields, leaving out label geometry, identity and timing values.
     */
    @Override
    public final String toString() {
        return "DmExtraPrinterDevice{" +
                "hashOrder=" + hashOrder +
                ", printerPosition='" + printerPosition + '\'' +
                ", sheetNumber=" + sheetNumber +
                ", sizeLabel='" + sizeLabel + '\'' +
                ", listCategories=" + listCategories +
                '}';
    }

    public final int getTotalFeedInDelay() {
        return totalFeedInDelay;
    }

    public final void setTotalFeedInDelay(int total) {
        this.totalFeedInDelay = total;
    }

    public final void setDriverPrinter(int driverPrinter) {
        this.driverPrinter = driverPrinter;
    }

    public final String getPaddingLabel() {
        return paddingLabel;
    }

    /**
     * Turns each comma into px plus a space, then appends a final px via TextJoiner.concat. For
     * example, "2,4,2,4" becomes "2px 4px 2px 4px" and the default "0" becomes "0px"; spaces
     * already in the value are kept.
     */
    public final String getPaddingLabelWithUnit() {
        String paddingWithCommas = paddingLabel;
        if (paddingLabel.contains(",")) {
            paddingWithCommas = paddingLabel.replaceAll(",", "px ");
        }
        return TextJoiner.concat(paddingWithCommas, "px");
    }

    public final void setPaddingLabel(String paddingLabel) {
        this.paddingLabel = paddingLabel;
    }

    public final int getNoPrintSwitchTable() {
        return noPrintSwitchTable;
    }

    public final void setNoPrintSwitchTable(int noPrintSwitchTable) {
        this.noPrintSwitchTable = noPrintSwitchTable;
    }

    /**
     * Reads the same field as isSplitToppingCustomize, so both always agree.
     */
    public final boolean isSplitTopping() {
        return splitToppingCustomize == 1;
    }

    public final boolean isSplitToppingCustomize() {
        return splitToppingCustomize == 1;
    }

    /**
     * Stores the boolean as 1 or 0 so that the int-based getters see exactly 1 for true.
     */
    public final void setSplitToppingCustomize(boolean splitToppingCustomize) {
        if (splitToppingCustomize) {
            this.splitToppingCustomize = 1;
        } else {
            this.splitToppingCustomize = 0;
        }
    }

    public final boolean isVisibleInfoStore() {
        return visibleInfoStore == 1;
    }
}
