/*
 * Holds a buyer's invoicing details, which Gson reads from snake_case JSON keys, and turns them
 * into a SaleVatInvoice. The fields have no setters or getters here, so toSaleCustomer is the way
 * their values leave this object.
 */
package com.norrevik.fabi.model.foodbook;

import com.norrevik.fabi.model.sale.SaleVatInvoice;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BillingInfo implements Serializable {
    @SerializedName("tax_code")
    private String taxCode;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("legal_name")
    private String legalName;

    @SerializedName("address_line")
    private String addressLine;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("bank_account")
    private String bankAccount;

    @SerializedName("bank_name")
    private String bankName;

    @SerializedName("identity_card")
    private String identityCard;

    @SerializedName("note")
    private String note;

    @SerializedName("reservation_code")
    private String reservationCode;

    @SerializedName("type")
    private String type;

    @SerializedName("budget_unit_code")
    private String budgetUnitCode;

    @SerializedName("passport_number")
    private String passportNumber;

    /**
     * Builds a new SaleVatInvoice on each call and copies all fourteen fields one to one. The nine
     * contact, identity and banking fields go to buyer-prefixed setters, and note, reservation
     * code, type, budget unit code and passport number go to setters of the same name. Null fields
     * are passed through as null.
     */
    public final SaleVatInvoice toSaleCustomer() {
        SaleVatInvoice saleVatInvoice = new SaleVatInvoice();
        saleVatInvoice.setBuyerTaxCode(taxCode);
        saleVatInvoice.setBuyerDisplayName(displayName);
        saleVatInvoice.setBuyerLegalName(legalName);
        saleVatInvoice.setBuyerAddressLine(addressLine);
        saleVatInvoice.setBuyerEmail(email);
        saleVatInvoice.setBuyerPhone(phone);
        saleVatInvoice.setBuyerBankAccount(bankAccount);
        saleVatInvoice.setBuyerBankName(bankName);
        saleVatInvoice.setBuyerIdentityCard(identityCard);
        saleVatInvoice.setNote(note);
        saleVatInvoice.setReservationCode(reservationCode);
        saleVatInvoice.setType(type);
        saleVatInvoice.setBudgetUnitCode(budgetUnitCode);
        saleVatInvoice.setPassportNumber(passportNumber);
        return saleVatInvoice;
    }
}
