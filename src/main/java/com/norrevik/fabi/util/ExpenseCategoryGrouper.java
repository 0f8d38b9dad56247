/*
 * Sorts cash-report cost items into eight fixed expense categories and flattens them into report
 * rows. Each item's profession code is looked up in a static code-to-category table, and null or
 * unlisted codes fall into the operation-management category. Items are bucketed in a map
 * pre-seeded in display order, then each non-empty bucket is emitted as one header row followed by
 * its item rows.
 */
package com.norrevik.fabi.util;

import com.norrevik.fabi.model.syberel.CashCostItem;
import com.norrevik.fabi.model.syberel.CashReportRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to group cost items by category for Cash Manager reports
 */
public final class ExpenseCategoryGrouper {

    private ExpenseCategoryGrouper() {
    }

    // Vietnamese category names used in Cash Manager
    public static final String COST_MATERIAL_PACKAGING = "Chi phí Nguyên vật liệu và Bao bì";
    public static final String COST_PERSONNEL = "Chi phí Nhân sự";
    public static final String COST_RENT_UTILITIES = "Chi phí Thuê mặt bằng và Tiện ích";
    public static final String COST_MARKETING_SALES = "Chi phí Marketing và Bán hàng";
    public static final String COST_FIXED_ASSETS_TOOLS = "Chi phí Tài sản cố định và Công cụ dụng cụ";
    public static final String COST_OPERATION_MANAGEMENT = "Chi phí Vận hành và Quản lý";
    public static final String COST_FINANCE = "Chi phí Tài chính";
    public static final String EXPENSE_NON_BUSINESS = "Khoản chi không phải chi phí kinh doanh";

    // Display order of the category groups
    private static final String[] ALL_CATEGORIES = {
        COST_MATERIAL_PACKAGING,
        COST_PERSONNEL,
        COST_RENT_UTILITIES,
        COST_MARKETING_SALES,
        COST_FIXED_ASSETS_TOOLS,
        COST_OPERATION_MANAGEMENT,
        COST_FINANCE,
        EXPENSE_NON_BUSINESS
    };

    // Profession code → category display name.
    private static final Map<String, String> CODE_TO_CATEGORY;
    static {
        // Several codes share one category. The table is only read by lookups, so the order of
        // puts here does not affect output order, which comes from ALL_CATEGORIES.
        Map<String, String> m = new HashMap<>();
        m.put("CPNL",   COST_MATERIAL_PACKAGING);
        m.put("TTTL",   COST_PERSONNEL);
        m.put("TTTBH",  COST_PERSONNEL);
        m.put("CPDPNV", COST_PERSONNEL);
        m.put("CTTN",   COST_RENT_UTILITIES);
        m.put("TTTD",   COST_RENT_UTILITIES);
        m.put("TTTN",   COST_RENT_UTILITIES);
        m.put("TTTDT",  COST_RENT_UTILITIES);
        m.put("TTTI",   COST_RENT_UTILITIES);
        m.put("CTQCMKT",COST_MARKETING_SALES);
        m.put("CPCCDC", COST_FIXED_ASSETS_TOOLS);
        m.put("CPTSCD", COST_FIXED_ASSETS_TOOLS);
        m.put("CPSC",   COST_FIXED_ASSETS_TOOLS);
        m.put("CPDTMR", COST_FIXED_ASSETS_TOOLS);
        m.put("CPIATL", COST_OPERATION_MANAGEMENT);
        m.put("CPVC",   COST_OPERATION_MANAGEMENT);
        m.put("CMDTH",  COST_OPERATION_MANAGEMENT);
        m.put("CPGL",   COST_OPERATION_MANAGEMENT);
        m.put("CTP",    COST_OPERATION_MANAGEMENT);
        m.put("PAN",    COST_OPERATION_MANAGEMENT);
        m.put("CPTVSU", COST_OPERATION_MANAGEMENT);
        m.put("CPK",    COST_OPERATION_MANAGEMENT);
        m.put("TLV",    COST_FINANCE);
        m.put("PNH",    COST_FINANCE);
        m.put("CNNCC",  EXPENSE_NON_BUSINESS);
        m.put("TTTCNCC",EXPENSE_NON_BUSINESS);
        m.put("CTNT",   EXPENSE_NON_BUSINESS);
        m.put("TRN",    EXPENSE_NON_BUSINESS);
        m.put("TTTV",   EXPENSE_NON_BUSINESS);
        m.put("CV",     EXPENSE_NON_BUSINESS);
        m.put("TUCNV",  EXPENSE_NON_BUSINESS);
        m.put("CTCNH",  EXPENSE_NON_BUSINESS);
        m.put("CTK",    EXPENSE_NON_BUSINESS);
        CODE_TO_CATEGORY = m;
    }

    /**
     * Group a flat list of cost items by the category of their profession code.
     * Items are sorted by category groups, each group preceded by a header item.
     *
     * @param items Flat list of cost items (without headers)
     * @return New list with header items inserted before each group
     */
    public static java.util.ArrayList groupByCategory(List items) {
        // Always returns a new list, and null or empty input yields an empty one rather than null.
        // Elements of the input must be CashCostItem, or the cast below throws ClassCastException.
        java.util.ArrayList result = new java.util.ArrayList();

        if (items == null || items.isEmpty()) {
            return result;
        }

        // Group by category name. Unknown codes → "Chi phí Vận hành và Quản lý".
        Map<String, List> groups = new LinkedHashMap<>();

        // Seeding every category in ALL_CATEGORIES order fixes the LinkedHashMap's iteration
        // order, so groups appear in display order however the input is ordered. Within a group,
        // items keep their input order.
        for (String cat : ALL_CATEGORIES) {
            groups.put(cat, new ArrayList());
        }

        for (Object obj : items) {
            CashCostItem item = (CashCostItem) obj;
            String code = item.getProfessionId();
            // This default applies to a null code or one absent from the table, so a code such as
            // "XYZ" lands under operation management.
            String display = COST_OPERATION_MANAGEMENT;
            if (code != null) {
                String mapped = CODE_TO_CATEGORY.get(code);
                if (mapped != null) display = mapped;
            }
            List group = groups.get(display);
            if (group == null) {
                group = new ArrayList();
                groups.put(display, group);
            }
            group.add(item);
        }

        // Build result with headers
        for (Map.Entry<String, List> entry : groups.entrySet()) {
            List categoryItems = entry.getValue();
            // Seeded categories with no items are skipped, so no header with a zero count is
            // emitted.
            if (categoryItems.isEmpty()) continue;
            String categoryName = entry.getKey();
            // The header receives the number of items in the group, not a money total. For
            // example, codes CPNL, TLV, CPNL give header(2, material) with two rows, then
            // header(1, finance) with one row.
            int subtotal = categoryItems.size();
            result.add(CashReportRow.header(subtotal, categoryName));
            for (Object item : categoryItems) {
                result.add(CashReportRow.item((CashCostItem) item));
            }
        }

        return result;
    }
}
