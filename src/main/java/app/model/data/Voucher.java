/*
 * Holds a voucher's data parsed from JSON, attached to an Order through setVoucher. Of all its
 * fields only the used discount amount can be read back. Flag-like values such as isApplyCombo,
 * isConvert and isAmountChange are ints rather than booleans, and the start, end and created times
 * stay as strings.
 */
package app.model.data;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Voucher implements Serializable {

    @SerializedName(value = "receiver")
    private String receiver;

    @SerializedName(value = "typeExport")
    private String typeExport;

    @SerializedName(value = "voucherCode")
    private String voucherCode;

    @SerializedName(value = "promoVoucherId")
    private String promoVoucherId;

    @SerializedName(value = "promoCampaignId")
    private String promoCampaignId;

    @SerializedName(value = "createdTime")
    private String createdTime;

    @SerializedName(value = "createdBy")
    private String createdBy;

    @SerializedName(value = "applyType")
    private String applyType;

    /**
     * Has no initializer, so it is null, not an empty list, when the key is absent.
     */
    @SerializedName(value = "applyProducts")
    private ArrayList<String> applyProducts;

    @SerializedName(value = "inputType")
    private String inputType;

    @SerializedName(value = "type")
    private String type;

    /**
     * Flag stored as an int from JSON; no code in this class reads it.
     */
    @SerializedName(value = "isApplyCombo")
    private int isApplyCombo;

    @SerializedName(value = "discountAmount")
    private double discountAmount;

    /**
     * The only field with a getter; it is kept apart from discountAmount, which is not exposed.
     */
    @SerializedName(value = "usedDiscountAmount")
    private double usedDiscountAmount;

    @SerializedName(value = "isConvert")
    private int isConvert;

    @SerializedName(value = "isAmountChange")
    private int isAmountChange;

    @SerializedName(value = "_id")
    private String recordId;

    @SerializedName(value = "promoCampaignName")
    private String promoCampaignName;

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "startTime")
    private String startTime;

    @SerializedName(value = "endTime")
    private String endTime;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "desc")
    private String desc;

    @SerializedName(value = "content")
    private String content;

    public Voucher() {

    }

    public double getUsedDiscountAmount() {
        return usedDiscountAmount;
    }
}
