package app.model.data;

import java.io.Serializable;
import java.util.ArrayList;

import app.json.JsonKey;

/**
 * Voucher attached to an Order. Only usedDiscountAmount is exposed here. Flag fields are ints.
 */
public class Voucher implements Serializable {

    @JsonKey(value = "receiver")
    private String receiver;

    @JsonKey(value = "typeExport")
    private String typeExport;

    @JsonKey(value = "voucherCode")
    private String voucherCode;

    @JsonKey(value = "promoVoucherId")
    private String promoVoucherId;

    @JsonKey(value = "promoCampaignId")
    private String promoCampaignId;

    @JsonKey(value = "createdTime")
    private String createdTime;

    @JsonKey(value = "createdBy")
    private String createdBy;

    @JsonKey(value = "applyType")
    private String applyType;

    /**
     * Has no initializer, unlike the list fields in Order and Service2, so it stays null unless
     * set.
     */
    @JsonKey(value = "applyProducts")
    private ArrayList<String> applyProducts;

    @JsonKey(value = "inputType")
    private String inputType;

    @JsonKey(value = "type")
    private String type;

    @JsonKey(value = "isApplyCombo")
    private int isApplyCombo;

    @JsonKey(value = "discountAmount")
    private double discountAmount;

    @JsonKey(value = "usedDiscountAmount")
    private double usedDiscountAmount;

    @JsonKey(value = "isConvert")
    private int isConvert;

    @JsonKey(value = "isAmountChange")
    private int isAmountChange;

    @JsonKey(value = "_id")
    private String recordId;

    @JsonKey(value = "promoCampaignName")
    private String promoCampaignName;

    @JsonKey(value = "status")
    private String status;

    @JsonKey(value = "startTime")
    private String startTime;

    @JsonKey(value = "endTime")
    private String endTime;

    @JsonKey(value = "name")
    private String name;

    @JsonKey(value = "desc")
    private String desc;

    @JsonKey(value = "content")
    private String content;

    public Voucher() {

    }

    public double getUsedDiscountAmount() {
        return usedDiscountAmount;
    }
}
