package com.norrevik.fabi.util;

import com.norrevik.fabi.model.paymentmethold.PaymentListItem;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups payment methods by category for display.
 * Each group has a header label and a list of payment methods.
 * <p>
 * Grouping logic:
 * - PaymentType=0: CASH/COD → Tiền mặt, ATM/VISA/MASTER/JCB → Thẻ thanh toán, others → Tự định nghĩa
 * - PaymentType=1 (Quẹt mã): Quét mã thanh toán
 * - PaymentType=4 (QR động): QR động
 * - anything else → Khác
 */
public final class PaymentMethodGroups {

    public static final String CASH_LABEL = "Tiền mặt";
    public static final String CARD_LABEL = "Thẻ thanh toán";
    public static final String QR_DYNAMIC_LABEL = "QR động";
    public static final String SCAN_LABEL = "Quét mã thanh toán";
    public static final String CUSTOM_LABEL = "Tự định nghĩa";
    public static final String OTHER_LABEL = "Khác";
    public static final String FREQUENT_HEADER = "Hay dùng";

    /**
     * This order fixes section order, because the buckets map is a LinkedHashMap seeded from this
     * array.
     */
    private static final String[] LABELS = new String[]{
            CASH_LABEL, CARD_LABEL, QR_DYNAMIC_LABEL, SCAN_LABEL, CUSTOM_LABEL, OTHER_LABEL
    };

    /**
     * Card method IDs/codes that belong to "Thẻ thanh toán" group.
     */
    private static final Set<String> CARD_CODES = new HashSet<>();

    static {
        // Card codes are checked only for PaymentType 0. The same code on another type does not
        // join the card group.
        CARD_CODES.add("ATM");
        CARD_CODES.add("VISA");
        CARD_CODES.add("MASTER");
        CARD_CODES.add("JCB");
    }

    /**
     * Cash-like method IDs that belong to "Tiền mặt" group.
     * Only checked for PaymentType=0, using PaymentMethodId.
     */
    private static final Set<String> CASH_CODES = new HashSet<>();

    static {
        CASH_CODES.add("COD");
        CASH_CODES.add("CASH");
    }

    private PaymentMethodGroups() {
    }

    /**
     * Group payment methods into categorized sections.
     *
     * @param methods payment method list
     * @return list of items with headers (category labels) and payment methods
     */
    public static ArrayList<PaymentListItem> groupPaymentMethods(List<PaymentMethod> methods) {
        ArrayList<PaymentListItem> result = new ArrayList<>();
        // Null or empty input gives an empty, mutable list, never null.
        if (methods == null || methods.isEmpty()) return result;

        // Collect methods into category buckets
        LinkedHashMap<String, List<PaymentMethod>> buckets = new LinkedHashMap<>();
        for (String lbl : LABELS) buckets.put(lbl, new ArrayList<>());

        for (PaymentMethod m : methods) {
            String category = categorize(m);
            List<PaymentMethod> bucket = buckets.get(category);
            // categorize only returns labels listed in LABELS, so this branch runs only for a
            // label missing from that array. Such a bucket would appear after all listed ones.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(category, bucket);
            }
            bucket.add(m);
        }

        // Add non-empty buckets as headed sections
        for (Map.Entry<String, List<PaymentMethod>> entry : buckets.entrySet()) {
            List<PaymentMethod> bucket = entry.getValue();
            // Categories with no methods get no header.
            if (bucket.isEmpty()) continue;

            String label = entry.getKey();
            // The header carries its section size. For example, three cash methods give a header
            // with count 3, then three items.
            result.add(PaymentListItem.createHeader(bucket.size(), label));
            for (PaymentMethod m : bucket) {
                result.add(PaymentListItem.createItem(m));
            }
        }

        return result;
    }

    private static String categorize(PaymentMethod m) {
        // Null entries are still listed, under Khác.
        if (m == null) return OTHER_LABEL;

        int type = m.getPaymentType();
        String methodId = m.getPaymentMethodId();
        // A null ID becomes "", which matches no code, so a type 0 method without an ID lands in
        // the custom group.
        if (methodId == null) methodId = "";
        // Matching ignores case, so "visa" and "Visa" both go to the card group.
        String idUpper = methodId.toUpperCase();

        if (type == 0) {
            // PaymentType=0: detect cash via PaymentMethodId
            if (CASH_CODES.contains(idUpper)) {
                return CASH_LABEL;
            }
            // Card brands / ATM → goes to card group
            if (CARD_CODES.contains(idUpper)) {
                return CARD_LABEL;
            }
            // Other type=0 codes → custom bucket
            return CUSTOM_LABEL;
        }

        if (type == 1) {
            // Quét mã (QR scan)
            return SCAN_LABEL;
        }

        // PaymentType=4: QR động (dynamic QR)
        if (type == 4) {
            return QR_DYNAMIC_LABEL;
        }

        // Unknown type → other bucket (not dropped)
        return OTHER_LABEL;
    }
}
