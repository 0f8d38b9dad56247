/*
 * Serializable Gson model of a sales shift: who opened and closed it, on which device, its start
 * and end times, money totals, sale payment methods and a nested ShiftReportData. A new instance
 * starts with status opening, an empty payment list and a shiftId built from the device code, the
 * current time and random characters. copy makes a field-by-field duplicate with its own payments
 * list. extraData can be set directly, parsed from JSON with parseExtraData and written back with
 * getExtraDataJson, and getExtraData creates an empty report on first read so it never returns
 * null.
 */
package app.report2;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.KeyboardUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import com.google.gson.annotations.SerializedName;

public class Shift implements Serializable {

    /**
     * Values for status. The field defaults to the literal "opening", equal to STATUS_OPENING,
     * which is the only value isOpening tests for.
     */
    public static final String STATUS_CLOSE = "close";
    public static final String STATUS_OPENING = "opening";
    public static final String STATUS_UNDEFINE = "undefine";
    /**
     * Filled in by the constructor for every new instance; setShiftId and copy overwrite it.
     */
    @SerializedName("shift_id")
    private String shiftId;
    @SerializedName("id")
    private String id;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("user_uid")
    private String userUid;
    @SerializedName("user_close")
    private String userClose;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("shift_name")
    private String shiftName;
    @SerializedName("start_date")
    private long startDate;
    @SerializedName("end_date")
    private long endDate;
    @SerializedName("balance")
    private double balance = 0.0d;
    @SerializedName("amount")
    private double amount = 0.0d;
    /**
     * Start and end hours and minutes are plain ints kept beside the long dates; no setter derives
     * one from the other, so callers must keep them consistent.
     */
    @SerializedName("hour_start")
    private int hourStart;
    @SerializedName("minute_start")
    private int minuteStart;
    @SerializedName("hour_end")
    private int hourEnd;
    @SerializedName("minute_end")
    private int minuteEnd;
    @SerializedName("number_order")
    private long numberOrder;
    @SerializedName("status")
    private String status = "opening";
    @SerializedName("device_code")
    private String deviceCode;
    @SerializedName("device_close")
    private String deviceClose;
    @SerializedName("total_cash_in_amount")
    private double totalCashInAmount;
    @SerializedName("total_cash_out_amount")
    private double totalCashOutAmount;
    /**
     * copy puts these entries into a new list, but the SalePayment objects themselves are shared
     * between source and copy.
     */
    @SerializedName("sale_payment_method")
    private ArrayList<SalePayment> salePaymentMethods;
    /**
     * Can be null after deserialization or setExtraData(null); getExtraData creates it on demand.
     */
    @SerializedName("extra_data")
    private ShiftReportData extraData;
    @SerializedName("change_after_close")
    private int changeAfterClose;
    /**
     * Having no annotation, Gson uses the field name closeNote as its JSON key.
     */
    private String closeNote;

    public Shift() {
        this.closeNote = "";
        this.changeAfterClose = 0;
        this.salePaymentMethods = new ArrayList<>();
        // Calendar.getInstance reads the current time in the device's default time zone, so the
        // generated id depends on local time.
        Calendar calendar = Calendar.getInstance();
        String dayIn1year = "" + calendar.get(Calendar.DAY_OF_YEAR);
        // The digits are joined as strings without padding, then parsed as a long. For example,
        // day 45, year%100 = 7, hour 9 and minute 5 give "45" + 7 + 9 + 5 = "45795". The device
        // code with "POSO" removed comes first, then the encoded number, then
        // SaleIdUtil.randomString(5).
        this.shiftId = KeyboardUtils.getDeviceCode(App.getInstance()).replace("POSO", "") + SaleIdUtil.encodeBase36(Long.valueOf(Long.valueOf(dayIn1year + (calendar.get(Calendar.YEAR) % 100) + calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE)).longValue())) + SaleIdUtil.randomString(5);
    }

    /**
     * Returns null for null input. The duplicate starts as new Shift(), so a fresh shiftId and
     * defaults are generated first and then overwritten by the source's values.
     */
    public static Shift copy(Shift shift) {
        if (shift == null) {
            return null;
        }
        Shift newShift = new Shift();
        newShift.id = shift.id;
        newShift.shiftId = shift.shiftId;
        newShift.brandUid = shift.brandUid;
        newShift.companyUid = shift.companyUid;
        newShift.storeUid = shift.storeUid;
        newShift.userUid = shift.userUid;
        newShift.userClose = shift.userClose;
        newShift.shiftName = shift.shiftName;
        newShift.userName = shift.userName;
        newShift.startDate = shift.startDate;
        newShift.hourStart = shift.hourStart;
        newShift.minuteStart = shift.minuteStart;
        newShift.endDate = shift.endDate;
        newShift.hourEnd = shift.hourEnd;
        newShift.minuteEnd = shift.minuteEnd;
        newShift.balance = shift.balance;
        newShift.amount = shift.amount;
        newShift.numberOrder = shift.numberOrder;
        newShift.status = shift.status;
        newShift.deviceCode = shift.deviceCode;
        newShift.deviceClose = shift.deviceClose;
        newShift.closeNote = shift.closeNote;
        newShift.totalCashInAmount = shift.totalCashInAmount;
        newShift.totalCashOutAmount = shift.totalCashOutAmount;
        newShift.changeAfterClose = shift.changeAfterClose;
        // A separate list lets payments be added to or removed from the copy without touching the
        // source's list; a null source list becomes an empty one.
        ArrayList<SalePayment> arrayList = new ArrayList<>();
        if (shift.salePaymentMethods != null) {
            Iterator it = shift.salePaymentMethods.iterator();
            while (it.hasNext()) {
                arrayList.add((SalePayment) it.next());
            }
        }
        newShift.salePaymentMethods = arrayList;
        // Calling getExtraData on the source creates an empty report there if it had none, so this
        // test always passes, and the copy then shares that same ShiftReportData object.
        if (shift.getExtraData() != null) {
            newShift.extraData = shift.getExtraData();
        }
        return newShift;
    }

    public final void setAmount(double d) {
        this.amount = d;
    }

    public final void setBalance(double d) {
        this.balance = d;
    }

    public final void setBrandUid(String str) {
        this.brandUid = str;
    }

    public final void setCompanyUid(String str) {
        this.companyUid = str;
    }

    public final void setEndDate(long date) {
        this.endDate = date;
    }

    public final void setStartDate(long date) {
        this.startDate = date;
    }

    public final void setDeviceClose(String str) {
        this.deviceClose = str;
    }

    public final void setDeviceCode(String str) {
        this.deviceCode = str;
    }

    public final void setExtraData(ShiftReportData shiftReportData) {
        this.extraData = shiftReportData;
    }

    public final void setUserName(String str) {
        this.userName = str;
    }

    /**
     * Exceptions from Gson are caught and printed, leaving extraData unchanged; a null input makes
     * Gson return null, which clears extraData until getExtraData recreates it.
     */
    public final void parseExtraData(String str) {
        try {
            this.extraData = App.getInstance().getGson().fromJson(str, ShiftReportData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setHourEnd(int i) {
        this.hourEnd = i;
    }

    public final void setHourStart(int i) {
        this.hourStart = i;
    }

    public final void setMinuteEnd(int i) {
        this.minuteEnd = i;
    }

    public final void setMinuteStart(int i) {
        this.minuteStart = i;
    }

    public final void setNumberOrder(long j) {
        this.numberOrder = j;
    }

    public final void setShiftId(String str) {
        this.shiftId = str;
    }

    public final void setId(String str) {
        this.id = str;
    }

    public final void setShiftName(String str) {
        this.shiftName = str;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final void setCloseNote(String str) {
        this.closeNote = str;
    }

    public final void setUserClose(String userClose) {
        this.userClose = userClose;
    }

    public final void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    /**
     * @return the amount
     */
    public final double getAmount() {
        return this.amount;
    }

    /**
     * @return the balance
     */
    public final double getBalance() {
        return this.balance;
    }

    /**
     * @return the brandUid
     */
    public final String getBrandUid() {
        return this.brandUid;
    }

    /**
     * @return the companyUid
     */
    public final String getCompanyUid() {
        return this.companyUid;
    }

    /**
     * @return the endDate
     */
    public final long getEndDate() {
        return this.endDate;
    }

    /**
     * @return the startDate
     */
    public final long getStartDate() {
        return this.startDate;
    }

    /**
     * @return the deviceCode
     */
    public final String getDeviceCode() {
        return this.deviceCode;
    }

    /**
     * @return the extraData
     */
    public final ShiftReportData getExtraData() {
        // Lazy creation means callers can chain calls on the result without a null check, and the
        // new report stays attached to this shift.
        if (this.extraData == null) {
            this.extraData = new ShiftReportData();
        }
        return this.extraData;
    }

    /**
     * @return the userName
     */
    public final String getUserName() {
        return this.userName;
    }

    /**
     * @return the hourEnd
     */
    public final int getHourEnd() {
        return this.hourEnd;
    }

    /**
     * @return the hourStart
     */
    public final int getHourStart() {
        return this.hourStart;
    }

    /**
     * @return the extraDataJson
     */
    public final String getExtraDataJson() {
        // Reads the field directly rather than through getExtraData, so when no report exists Gson
        // writes the text "null" instead of an empty object.
        return App.getInstance().getGson().toJson(this.extraData);
    }

    /**
     * @return the salePaymentMethods
     */
    public final ArrayList getSalePaymentMethods() {
        // Returns the live list, so changes made by the caller change this shift's payments.
        return this.salePaymentMethods;
    }

    /**
     * @return the minuteEnd
     */
    public final int getMinuteEnd() {
        return this.minuteEnd;
    }

    /**
     * @return the minuteStart
     */
    public final int getMinuteStart() {
        return this.minuteStart;
    }

    /**
     * @return the numberOrder
     */
    public final long getNumberOrder() {
        return this.numberOrder;
    }

    /**
     * @return the shiftId
     */
    public final String getShiftId() {
        return this.shiftId;
    }

    /**
     * @return the id
     */
    public final String getId() {
        return this.id;
    }

    /**
     * @return the shortShiftId
     */
    public final String getShortShiftId() {
        try {
            // Takes the last five characters, which for a constructor-generated id are the random
            // suffix; for example "ABC123" gives "BC123". A null id or one shorter than five
            // characters throws, and the catch returns an empty string.
            return this.shiftId.substring(this.shiftId.length() - 5, this.shiftId.length());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return the shiftName
     */
    public final String getShiftName() {
        return this.shiftName;
    }

    /**
     * @return the status
     */
    public final String getStatus() {
        return this.status;
    }

    /**
     * @return the storeUid
     */
    public final String getStoreUid() {
        return this.storeUid;
    }

    /**
     * @return the closeNote
     */
    public final String getCloseNote() {
        return this.closeNote;
    }

    /**
     * @return the userUid
     */
    public final String getUserUid() {
        return this.userUid;
    }

    /**
     * @return if shift is open return true, otherwise return false
     */
    public final boolean isOpening() {
        // The constant comes first so a null status gives false instead of throwing.
        return STATUS_OPENING.equals(this.status);
    }
}
