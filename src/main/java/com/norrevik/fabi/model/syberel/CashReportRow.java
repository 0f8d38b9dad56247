/*
 * Immutable row that is either a header, carrying a text and a count, or an item, carrying a
 * CashCostItem. The private constructor means rows can only be made through header or item, which
 * leave the unused fields null or 0, so callers check isHeader before reading either side.
 */
package com.norrevik.fabi.model.syberel;

public class CashReportRow {
    public enum RowType {
        HEADER, ITEM
    }

    private final RowType rowType;
    private final String text;
    private final int count;
    private final CashCostItem item;


    private CashReportRow(RowType rowType, String text, int
            count, CashCostItem item) {
        this.rowType = rowType;
        this.text = text;
        this.count = count;
        this.item = item;
    }


    public static CashReportRow header(int count, String text) {
        return new CashReportRow(RowType.HEADER, text, count, null);
    }


    public static CashReportRow item(CashCostItem item) {
        return new CashReportRow(RowType.ITEM, null, 0, item);
    }


    public final int getCount() {
        return count;
    }


    public final String getText() {
        return text;
    }


    public final CashCostItem getItem() {
        return item;
    }


    public final boolean isHeader() {
        return rowType == RowType.HEADER;
    }
}
