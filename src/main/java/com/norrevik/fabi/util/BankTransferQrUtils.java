package com.norrevik.fabi.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Builds the content of a VietQR bank transfer code (EMVCo merchant-presented format, NAPAS
 * 247 transfer to an account). The bank id is the receiving bank's BIN, for example "970436".
 */
public final class BankTransferQrUtils {

    private static final String NAPAS_GUID = "A000000727";
    private static final String SERVICE_TO_ACCOUNT = "QRIBFTTA";
    private static final String CURRENCY_VND = "704";
    private static final String COUNTRY_VN = "VN";

    private BankTransferQrUtils() {
    }

    /**
     * Returns "" when the bank id or account number is missing, which callers treat as "transfer
     * not configured". A blank or non-positive amount gives a static code without an amount. The
     * note goes into the additional data as the purpose of the transfer; characters other than
     * ASCII letters, digits and spaces are dropped and it is cut to 25 characters.
     */
    public static String buildTransferContent(String bankId, String bankAcc, String amount, String note) {
        if (TextUtils.isEmpty(bankId) || TextUtils.isEmpty(bankAcc)) {
            return "";
        }
        String beneficiary = field("00", bankId.trim()) + field("01", bankAcc.trim());
        String accountInfo = field("00", NAPAS_GUID) + field("01", beneficiary) + field("02", SERVICE_TO_ACCOUNT);

        boolean hasAmount = false;
        if (!TextUtils.isEmpty(amount)) {
            try {
                hasAmount = Double.parseDouble(amount) > 0;
            } catch (NumberFormatException ignored) {
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(field("00", "01"));
        // 12 marks a dynamic (one-time) code that carries an amount, 11 a static one.
        sb.append(field("01", hasAmount ? "12" : "11"));
        sb.append(field("38", accountInfo));
        sb.append(field("53", CURRENCY_VND));
        if (hasAmount) {
            sb.append(field("54", amount.trim()));
        }
        sb.append(field("58", COUNTRY_VN));
        String purpose = cleanNote(note);
        if (!purpose.isEmpty()) {
            sb.append(field("62", field("08", purpose)));
        }
        sb.append("6304");
        sb.append(crc16(sb.toString()));
        return sb.toString();
    }

    private static String field(String id, String value) {
        return id + String.format(Locale.US, "%02d", value.length()) + value;
    }

    private static String cleanNote(String note) {
        if (note == null) {
            return "";
        }
        String cleaned = note.replaceAll("[^A-Za-z0-9 ]", "").trim();
        return cleaned.length() > 25 ? cleaned.substring(0, 25) : cleaned;
    }

    /**
     * CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF) as four upper-case hex digits,
     * as required for the EMVCo tag 63.
     */
    private static String crc16(String data) {
        int crc = 0xFFFF;
        for (byte b : data.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
                crc &= 0xFFFF;
            }
        }
        return String.format(Locale.US, "%04X", crc);
    }
}
