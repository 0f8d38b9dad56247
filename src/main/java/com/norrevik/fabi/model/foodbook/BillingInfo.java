package com.norrevik.fabi.model.foodbook;

import com.norrevik.fabi.model.sale.SaleVatInvoice;

import json.JsonKey;

import java.io.Serializable;

public class BillingInfo implements Serializable {
    @JsonKey("tax_code")
    private String taxCode;

    @JsonKey("display_name")
    private String displayName;

    @JsonKey("legal_name")
    private String legalName;

    @JsonKey("address_line")
    private String addressLine;

    @JsonKey("email")
    private String email;

    @JsonKey("phone")
    private String phone;

    @JsonKey("bank_account")
    private String bankAccount;

    @JsonKey("bank_name")
    private String bankName;

    @JsonKey("identity_card")
    private String identityCard;

    @JsonKey("note")
    private String note;

    @JsonKey("reservation_code")
    private String reservationCode;

    @JsonKey("type")
    private String type;

    @JsonKey("budget_unit_code")
    private String budgetUnitCode;

    @JsonKey("passport_number")
    private String passportNumber;

    /**
     * Builds a new SaleVatInvoice on each call, copying every field one-to-one and passing nulls
     * through as null. Any field added to this class must also be copied here, or it will not
     * reach the invoice.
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
