/*
 * Card payment data from a server reply: card type, card number and a Base64 text billInfo that
 * encodes the slip as key=value pairs joined by &. getDecodedBillInfo returns a BillInfo already
 * present under bill_info_decoded. Otherwise it decodes billInfo, URL-decodes each value, routes
 * each pair through setBillInfoField and caches the result in decodedBillInfo for later calls.
 */
package com.norrevik.fabi.model.paymentmethold;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Serializable;
import java.net.URLDecoder;

import com.google.gson.annotations.SerializedName;

public class CardPaymentInfo implements Serializable {

    /**
     * Maps one key to its BillInfo setter. Matching is case-sensitive, and unknown keys are
     * ignored. A null field would throw NullPointerException from the string switch.
     */
    public static void setBillInfoField(BillInfo billInfo, String field, String value) {
        switch (field) {
            case "app": {
                billInfo.setApp(value);
                break;
            }
            case "amount": {
                billInfo.setAmount(value);
                break;
            }
            case "cardType": {
                billInfo.setCardType(value);
                break;
            }
            case "cardNumber": {
                billInfo.setCardNumber(value);
                break;
            }
            case "appVer": {
                billInfo.setAppVer(value);
                break;
            }
            case "arqc": {
                billInfo.setArqc(value);
                break;
            }
            case "aid": {
                billInfo.setAid(value);
                break;
            }
            case "tid": {
                billInfo.setTid(value);
                break;
            }
            case "traceNo": {
                billInfo.setTraceNo(value);
                break;
            }
            case "invoiceNo": {
                billInfo.setInvoiceNo(value);
                break;
            }
            case "approveCode": {
                billInfo.setApproveCode(value);
                break;
            }
            case "swipeType": {
                billInfo.setSwipeType(value);
                break;
            }
            case "batchNo": {
                billInfo.setBatchNo(value);
                break;
            }
            case "acquirerRefId": {
                billInfo.setAcquirerRefId(value);
            }
        }
    }


    @SerializedName("bill_info_decoded")
    private BillInfo decodedBillInfo;

    public final BillInfo getDecodedBillInfo() {
        if (decodedBillInfo != null) {
            return decodedBillInfo;
        }
        // A null or empty billInfo returns null without caching, so later calls check again.
        if (TextUtils.isEmpty(billInfo))
            return null;
        try {
            // Invalid Base64 throws IllegalArgumentException, which the catch below absorbs.
            byte[] data = Base64.decode(billInfo, Base64.DEFAULT);
            String decoded = new String(data, "UTF-8");

            // only cached once every pair was parsed
            BillInfo parsed = new BillInfo();

            String[] pairs = decoded.split("&");
            for (String pair : pairs) {
                if (TextUtils.isEmpty(pair))
                    continue;

                // A limit of 2 keeps any later = inside the value, so "note=a=b" gives field
                // "note" and value "a=b". A pair with no = gets the value "".
                String[] part = pair.split("=", 2);
                String field = part[0];

                String value;
                if (part.length > 1) {
                    // URLDecoder turns + into a space and %XX into bytes. A malformed escape
                    // throws and abandons the whole parse.
                    value = URLDecoder.decode(part[1], "UTF-8");
                } else {
                    value = "";
                }
                setBillInfoField(parsed, field, value);
            }
            decodedBillInfo = parsed;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decodedBillInfo;
    }

    @SerializedName("cardType")
    private String cardType;

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("billInfo")
    private String billInfo;

    public final String getEncodedBillInfo() {
        return billInfo;
    }

    public final String getCardNumber() {
        return cardNumber;
    }


}
