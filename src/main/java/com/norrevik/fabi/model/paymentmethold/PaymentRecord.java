/*
 * Serializable record of one payment attempt with amounts, transaction and trace ids, status
 * flags, timestamps, a note, and the sale as a JSON string. The note may carry the tags
 * [auto_change_from:NAME] and [auto_change_payment]. getAutoChangeFrom reads the first tag,
 * falling back to the transient value from setAutoChangeFrom; replacePlaceholder and
 * replaceAutoChangeTag use the tags to build or clean display text. getSaleData parses saleData on
 * first use and keeps the Sale until setSaleData replaces the string.
 */
package com.norrevik.fabi.model.paymentmethold;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PaymentRecord implements Serializable {
    @SerializedName("id")
    private long id;

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("payment_name")
    private String paymentName;

    @SerializedName("amount")
    private double amount;

    @SerializedName("tran_id")
    private String tranId;

    @SerializedName("trace_id")
    private String traceId;

    @SerializedName("payment_status")
    private int paymentStatus;

    @SerializedName("note")
    private String note;

    @SerializedName("paid_amount")
    private double paidAmount;

    @SerializedName("bill_status")
    private int billStatus;

    @SerializedName("recreated_at")
    private long recreatedAt;

    @SerializedName("sale_data")
    private String saleData;

    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("updated_at")
    private long updatedAt;

    @SerializedName("shift_id")
    private String shiftId;

    /**
     * Transient, so not serialized: the first is the fallback for the note tag, the second the
     * parsed sale.
     */
    private transient String cachedAutoChangeFrom;
    private transient Sale cachedSaleData;

    /**
     * Removes the first [auto_change_from:...] tag, replaces every [auto_change_payment] tag with
     * replacement (empty when null) and trims the result. E.g. note "Paid [auto_change_from:Cash]
     * [auto_change_payment]" with replacement "X" gives "Paid  X" with two spaces. A null note
     * gives an empty string.
     */
    public static String replaceAutoChangeTag(String note, String replacement) {
        if (note == null) return "";

        int tagStart = note.indexOf("[auto_change_from:");
        if (tagStart >= 0) {
            // 18 is the length of the opening "[auto_change_from:" text, so the search for "]"
            // starts after it; with no closing bracket the tag is left in place.
            int tagEnd = note.indexOf("]", tagStart + 18);
            if (tagEnd >= 0) {
                note = note.substring(0, tagStart) + note.substring(tagEnd + 1);
            }
        }

        return note.replace("[auto_change_payment]",
                (replacement != null) ? replacement : "").trim();
    }

    /**
     * Builds the distinct names of payments whose method id is not excludedId, comma-separated in
     * first-seen order. Each payment gives its trimmed name, or its trimmed id when the name is
     * blank; null entries and empty names are skipped, and a null id is never excluded. E.g.
     * (CASH,"Cash"), (MOMO,""), (CASH,"Cash") with excluded VISA gives "Cash, MOMO".
     */
    public static String joinOtherPaymentNames(String excludedId, ArrayList payments) {
        List ids = new ArrayList();
        List names = new ArrayList();

        if (payments != null) {
            int count = payments.size();
            int idx = 0;

            while (idx < count) {
                Object obj = payments.get(idx);
                idx++;
                // Elements are cast to SalePayment, so the list must hold only SalePayment objects
                // or nulls.
                SalePayment payment = (SalePayment)obj;

                if (payment == null) continue;

                ids.add(payment.getPaymentMethodId());
                names.add(payment.getPaymentMethodName());
            }
        }

        // LinkedHashSet drops repeated names while keeping insertion order.
        Set uniqueNames = new LinkedHashSet();

        for (int i = 0; i < ids.size(); i++) {
            String methodId = (String) ids.get(i);

            if (methodId == null || !methodId.equals(excludedId)) {
                String rawName = (i < names.size()) ? (String)names.get(i) : null;

                String nameToUse = (rawName != null && !rawName.trim().isEmpty()) ? rawName.trim() :
                        (methodId != null) ? methodId.trim() : "";

                if (!nameToUse.isEmpty()) {
                    uniqueNames.add(nameToUse);
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        Iterator it = uniqueNames.iterator();

        while (it.hasNext()) {
            String name = (String)it.next();
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(name);
        }

        return builder.toString();
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public final void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public final void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public final void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public final void setRecreatedAt(long recreatedAt) {
        this.recreatedAt = recreatedAt;
    }

    /**
     * Clears the parsed cache so the next getSaleData parses the new string.
     */
    public final void setSaleData(String saleData) {
        this.saleData = saleData;
        this.cachedSaleData = null;
    }

    public final void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public final void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Replaces #from with the auto-change source and #to with this record's trimmed name, or its
     * id when the name is blank. Returns original unchanged when there is no source or no
     * template. E.g. source Cash, name Momo and template "#from -> #to" give "Cash -> Momo".
     */
    public final String replacePlaceholder(String original, String template) {
        String oldName = getAutoChangeFrom();
        String newName;

        if (oldName != null && template != null) {
            if (paymentName != null && !paymentName.trim().isEmpty()) {
                newName = paymentName.trim();
            } else {
                newName = (paymentId != null) ? paymentId : "";
            }

            return template.replace("#from", oldName).replace("#to", newName);
        }

        return original;
    }

    public final double getAmount() {
        return amount;
    }

    /**
     * The note tag wins over the value from setAutoChangeFrom; a tag with blank content or no
     * closing bracket is ignored and the fallback is used. Returns trimmed text or null.
     */
    public final String getAutoChangeFrom() {
        String fromNote = null;

        if (note != null) {
            int tagStart = note.indexOf("[auto_change_from:");
            if (tagStart >= 0) {
                int valueStart = tagStart + 18;
                int valueEnd = note.indexOf("]", valueStart);

                if (valueEnd >= 0) {
                    fromNote = note.substring(valueStart, valueEnd).trim();
                    if (fromNote.isEmpty()) {
                        fromNote = null;
                    }
                }
            }
        }

        if (fromNote != null) {
            return fromNote;
        }

        if (cachedAutoChangeFrom != null && !cachedAutoChangeFrom.trim().isEmpty()) {
            return cachedAutoChangeFrom.trim();
        }

        return null;
    }

    public final int getBillStatus() {
        return billStatus;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final long getId() {
        return id;
    }

    public final String getNote() {
        return note;
    }

    public final double getPaidAmount() {
        return paidAmount;
    }

    public final String getPaymentId() {
        return paymentId;
    }

    public final String getPaymentName() {
        return paymentName;
    }

    public final int getPaymentStatus() {
        return paymentStatus;
    }

    public final long getRecreatedAt() {
        return recreatedAt;
    }

    /**
     * Returns null for a missing or empty string or when parsing fails; only a non-null parse
     * result is cached, so a failed parse is retried on each call.
     */
    public final Sale getSaleData() {
        if (cachedSaleData != null) {
            return cachedSaleData;
        }

        if (saleData == null || saleData.isEmpty()) {
            return null;
        }

        try {
            cachedSaleData = App.getInstance().getGson().fromJson(saleData, Sale.class);
            return cachedSaleData;
        } catch (Exception e) {
            return null;
        }
    }

    public final String getTraceId() {
        return traceId;
    }

    public final String getTranId() {
        return tranId;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Only checks whether the tag is present; replaceAutoChangeTag is what removes it.
     */
    public final boolean hasAutoChangeTag() {
        return note != null && note.contains("[auto_change_payment]");
    }

    /**
     * True when paymentStatus is exactly 1 and billStatus is anything but 1, e.g. (1, 0) or (1,
     * 2).
     */
    public final boolean isPaidAndNotBilled() {
        return paymentStatus == 1 && billStatus != 1;
    }

    /**
     * A recreatedAt of zero or below counts as not recreated.
     */
    public final boolean hasRecreated() {
        return recreatedAt > 0;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setAutoChangeFrom(String method) {
        this.cachedAutoChangeFrom = method;
    }

    public final void setBillStatus(int billStatus) {
        this.billStatus = billStatus;
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final void setId(long id) {
        this.id = id;
    }
}
