/*
 * Carries the buyer and invoice details used to issue a VAT invoice for a sale, mapped to JSON by
 * Gson. Most buyer getters turn null or empty values into "", while the remaining getters return
 * the stored value, which may be null. timeUpdate is stamped at construction, and type defaults to
 * "COMPANY". Helpers check whether the buyer data is filled in, and split a comma-joined list of
 * transaction ids.
 */
package com.norrevik.fabi.model.sale;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SaleVatInvoice implements Serializable {
    @SerializedName("inv_buyerDisplayName") private String buyerDisplayName;
    @SerializedName("inv_buyerEmail") private String buyerEmail;

    @SerializedName("inv_buyerIdentityCard") private String buyerIdentityCard;
    @SerializedName("inv_buyerAddressLine") private String buyerAddressLine;
    @SerializedName("inv_buyerLegalName") private String buyerLegalName;
    @SerializedName("inv_buyerTaxCode") private String buyerTaxCode;
    @SerializedName("inv_buyerBankAccount") private String buyerBankAccount;
    @SerializedName("inv_buyerBankName") private String buyerBankName;
    /**
     * No setter in this class writes syncVat, enableVatPos, totalAmount, tranId, tranIdSyncVat,
     * vatInvoiceNumber or vatInvoiceDate. They are filled only from JSON.
     */
    @SerializedName("is_sync_vat") private int syncVat;
    @SerializedName("total_amount") private double totalAmount;
    @SerializedName("tran_id") private String tranId;
    @SerializedName("tran_id_sync_vat") private String tranIdSyncVat;
    @SerializedName("enable_vat_pos") private int enableVatPos;
    /**
     * Default buyer type. setType accepts any string.
     */
    @SerializedName("type") private String type = "COMPANY";
    @SerializedName("reservation_code") private String reservationCode;
    @SerializedName("vat_invoice_number") private String vatInvoiceNumber;
    @SerializedName("vat_invoice_date") private long vatInvoiceDate;
    @SerializedName("sdtnmua") private String buyerPhone;
    @SerializedName("note") private String note;
    @SerializedName("passport_number") private String passportNumber;
    @SerializedName("budget_unit_code") private String budgetUnitCode;
    @SerializedName("time_update") private long timeUpdate;
    @SerializedName("bill_auto_export_vat") private int billAutoExportVat;
    @SerializedName("auto_export_vat") private int autoExportVat;
    @SerializedName("auto_vat_export_delay") private int autoVatExportDelay;
    @SerializedName("ref_id") private String refId;

    /**
     * When Gson runs this constructor, a time_update value in the JSON overwrites this stamp.
     */
    public SaleVatInvoice() {
        timeUpdate = System.currentTimeMillis();
    }

    public String getBudgetUnitCode() {
        return budgetUnitCode;
    }

    public int getEnableVatPos() {
        return enableVatPos;
    }

    public String getBuyerAddressLine() {
        if(TextUtils.isEmpty(buyerAddressLine)) return "";
        return buyerAddressLine;
    }

    public String getBuyerBankAccount() {
        if(TextUtils.isEmpty(buyerBankAccount)) return "";
        return buyerBankAccount;
    }

    public String getBuyerBankName() {
        if(TextUtils.isEmpty(buyerBankName)) return "";
        return buyerBankName;
    }

    public String getBuyerDisplayName() {
        if(TextUtils.isEmpty(buyerDisplayName)) return "";
        return buyerDisplayName;
    }

    public String getBuyerEmail() {
        if(TextUtils.isEmpty(buyerEmail)) return "";
        return buyerEmail;
    }

    /**
     * Unlike the neighbouring buyer getters, this one can return null. getNote, getPassportNumber,
     * getRefId, getBuyerPhone and getBudgetUnitCode can as well.
     */
    public String getBuyerIdentityCard() {
        return buyerIdentityCard;
    }

    public String getBuyerLegalName() {
        if(TextUtils.isEmpty(buyerLegalName)) return "";
        return buyerLegalName;
    }

    public String getBuyerTaxCode() {
        if(TextUtils.isEmpty(buyerTaxCode)) return "";
        return buyerTaxCode;
    }

    public int getSyncVat() {
        return syncVat;
    }

    public String getNote() {
        return note;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public String getRefId() {
        return refId;
    }

    public String getReservationCode() {
        if(TextUtils.isEmpty(reservationCode)) return "";
        return reservationCode;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getTranId() {
        return tranId;
    }

    public String getTranIdSyncVat() {
        return tranIdSyncVat;
    }

    public String getVatInvoiceNumber() {
        return vatInvoiceNumber;
    }

    public long getVatInvoiceDate() {
        return vatInvoiceDate;
    }

    /**
     * Requires both the address and the legal name to be non-empty. A buyer whose address and
     * legal name are both "." passes this check and also matches isPlaceholderBuyer, so callers
     * need both checks to spot a placeholder.
     */
    public boolean isBuyerComplete() {
        return !TextUtils.isEmpty(buyerAddressLine) && !TextUtils.isEmpty(buyerLegalName);
    }

    /**
     * True only when both fields are exactly "."; an address of "." with a real legal name gives
     * false. Calling equals on the literal makes this null-tolerant.
     */
    public boolean isPlaceholderBuyer(){
        return ".".equals(buyerAddressLine) && ".".equals(buyerLegalName);
    }

    /**
     * tranIdSyncVat must be non-null. The split does no trimming, so "a, b" yields "a" and " b".
     * String.split drops trailing empty parts, so "a,b," yields two ids, and an empty string
     * yields one empty id.
     */
    public ArrayList<String> getTranIdSyncVatList() {
        ArrayList<String> arrTran = new ArrayList<>();
        String [] lstTranVat = tranIdSyncVat.split(",");
        for (String tranIdSyncVat: lstTranVat) {
            arrTran.add(tranIdSyncVat);
        }
        return arrTran;
    }

    public void setBudgetUnitCode(String budgetUnitCode) {
        this.budgetUnitCode = budgetUnitCode;
    }

    public void setBuyerAddressLine(String buyerAddressLine) {
        this.buyerAddressLine = buyerAddressLine;
    }

    public void setBuyerBankAccount(String buyerBankAccount) {
        this.buyerBankAccount = buyerBankAccount;
    }

    public void setBuyerBankName(String buyerBankName) {
        this.buyerBankName = buyerBankName;
    }

    public void setBuyerDisplayName(String buyerDisplayName) {
        this.buyerDisplayName = buyerDisplayName;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public void setBuyerIdentityCard(String buyerIdentityCard) {
        this.buyerIdentityCard = buyerIdentityCard;
    }

    public void setBuyerLegalName(String buyerLegalName) {
        this.buyerLegalName = buyerLegalName;
    }

    public void setBuyerTaxCode(String buyerTaxCode) {
        this.buyerTaxCode = buyerTaxCode;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setReservationCode(String reservationCode) {
        this.reservationCode = reservationCode;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public void setAutoExportVat(int autoExportVat) {
        this.autoExportVat = autoExportVat;
    }

    public void setAutoVatExportDelay(int autoVatExportDelay) {
        this.autoVatExportDelay = autoVatExportDelay;
    }

    public void setBillAutoExportVat(int billAutoExportVat) {
        this.billAutoExportVat = billAutoExportVat;
    }

    public void setType(String type) {
        this.type = type;
    }
}
