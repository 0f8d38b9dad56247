package com.norrevik.fabi.bussiness.payment;

import com.norrevik.fabi.model.paymentmethold.PaymentReceipt;
import com.norrevik.fabi.model.paymentmethold.Voucher;

import java.util.ArrayList;

public final class PaymentUtils {
    private PaymentUtils() {
    }

    /**
     * Minimal HTML escaping for text inserted into HTML content.
     * Escapes the five XML-significant characters {@code & < > " '}.
     */
    public static String escapeHtml(String s) {
        // Null and empty input both give "", so the result is never null.
        if (s == null || s.isEmpty()) return "";
        // The 16 extra chars leave room for a few escapes before the builder grows.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Every '&' is escaped, including those in existing entities: "&amp;" becomes
            // "&amp;amp;".
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Returns the receipt's partner vouchers with a positive amount and
     * voucher type {@code "percent"}. A voucher whose id equals the
     * receipt's partner promotion code (when that code is non-empty) is
     * left out. A {@code null} receipt returns an empty list.
     */
    public static ArrayList<Voucher> filterPercentDiscounts(PaymentReceipt receipt) {
        if (receipt == null) return new ArrayList<>();
        ArrayList<Voucher> vouchers = receipt.getPartnerPromotions();
        String partnerCode = receipt.getPartnerPromotionCode();
        String walletCode = partnerCode == null ? "" : partnerCode.trim();
        ArrayList<Voucher> qualify = new ArrayList<>();
        if (vouchers == null || vouchers.isEmpty()) return qualify;
        for (Voucher v : vouchers) {
            // Written as !(amount > 0) so NaN amounts are skipped along with zero and negative
            // ones.
            if (v == null || !(v.getAmount() > 0)) {
                continue;
            }
            String voucherType = v.getVoucherType() == null ? "" : v.getVoucherType().trim();
            // The type is trimmed and compared case-insensitively, so " Percent " qualifies.
            if (!"percent".equalsIgnoreCase(voucherType)) {
                continue;
            }
            // Skip the voucher that matches the partner promotion code.
            String voucherCode = v.getVoucherId() == null ? "" : v.getVoucherId().trim();
            // A blank partner code excludes nothing. The id match is trimmed but case-sensitive.
            if (!walletCode.isEmpty() && walletCode.equals(voucherCode)) {
                continue;
            }
            qualify.add(v);
        }
        return qualify;
    }

    /**
     * Sum the positive amounts of the given vouchers; {@code null} returns 0.
     */
    public static double sumDiscountAmounts(ArrayList<Voucher> vouchers) {
        if (vouchers == null) return 0;
        double sum = 0;
        for (Voucher v : vouchers) {
            // Null and non-positive entries are ignored, so the list need not be filtered first.
            if (v != null && v.getAmount() > 0) sum += v.getAmount();
        }
        return sum;
    }

}
