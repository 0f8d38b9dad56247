// Part of the cloud API stand-in (see CloudApiStandIn): the reports and details that the cloud
// computes from the sales, shifts, payments and debts the app has sent (kept in StandInRecords).
// A sale counts once, in the last form the app sent it (by tran id), and only once it has payment
// lines; a deleted or edited bill comes as a reversing sale (negative amounts, state_action_bill 2,
// origin_tran_id the bill it reverses), so sums over the kept sales net it out. The shop's ids the
// app asks with must match the ids the records carry; a day starts at the store's opening hour
// (store_open_at), in this machine's time zone.
package com.norrevik.fabi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class StandInReports {

    private static final String SALES = "v3/pos-client/sale";
    private static final String SHIFTS = "v3/pos-client/shift";
    private static final String CASH = "v3/pos-client/cash-in-out";
    private static final String CHANGE_LOG = "v3/pos-client/sale-change-log";
    private static final String DEBTS = "v1/debts/transactions";
    private static final String DEBT_CUSTOMERS = "v1/debts/customers";
    private static final String RECONCILED = "v3/report/pos-client/debt-reconcile";
    private static final String SOURCES = "v3/pos-client/source";
    private static final long HOUR = 3600_000L;
    private static final int STATE_DELETED = 2;
    private static final String DEBT_METHOD = "FABI_DEBT";

    private final StandInRecords records;

    StandInReports(StandInRecords records) {
        this.records = records;
    }

    /** The whole answer to a report or detail request, or null for a path that is no report. */
    JsonElement answer(String method, String path, Map<String, String> query, JsonElement body) {
        if ("POST".equals(method)) {
            if (path.equals(RECONCILED)) {
                records.keep(RECONCILED, body, false);
                JsonObject ok = new JsonObject();
                ok.addProperty("success", true);
                return data(ok);
            }
            if (path.equals(DEBTS) && body != null && body.isJsonObject()) {
                // a posted debt transaction is a new one: a repayment made from a bill's row comes with that debt's id
                JsonObject txn = body.getAsJsonObject().deepCopy();
                txn.addProperty("id", java.util.UUID.randomUUID().toString());
                return data(records.keep(DEBTS, txn, false));
            }
            return null;
        }
        if ("DELETE".equals(method) && path.startsWith(DEBTS + "/")) {
            // the cloud keeps a deleted debt transaction, marked deleted
            for (JsonObject txn : records.rows(DEBTS)) {
                if (!text(txn, "id").equals(path.substring(DEBTS.length() + 1))) continue;
                txn.addProperty("deleted", true);
                return data(records.keep(DEBTS, txn, false));
            }
            return data(com.google.gson.JsonNull.INSTANCE);
        }
        if (!"GET".equals(method)) {
            return null;
        }
        if (path.equals(DEBTS) || path.equals(DEBTS + "/days")) {
            return data(debtsByDay(query));
        }
        if (path.equals(DEBTS + "/paid-allocations")) {
            JsonArray out = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> debt : paidAllocations().entrySet()) {
                for (JsonObject paid : debt.getValue()) {
                    if ((text(query, "debt_txn_uid").isEmpty() || text(query, "debt_txn_uid").equals(debt.getKey()))
                            && (text(query, "customer_uid").isEmpty() || text(query, "customer_uid").equals(text(paid, "customer_uid")))) out.add(paid);
                }
            }
            return data(out);
        }
        if (path.equals(DEBT_CUSTOMERS)) {
            return data(array(debtCustomers(query)));
        }
        if (path.startsWith(DEBT_CUSTOMERS + "/")) {
            return data(debtCustomer(path.substring(DEBT_CUSTOMERS.length() + 1)));
        }
        switch (path) {
            case "v1/reports/sale-summary/overview": {
                List<JsonObject> sales = sold(query);
                JsonObject out = new JsonObject();
                out.addProperty("revenue_net", sum(sales, StandInReports::net));
                out.addProperty("discount_amount", sum(sales, StandInReports::discount));
                return data(out);
            }
            case "v1/reports/sale-summary/days": {
                List<JsonObject> sales = sold(query);
                JsonObject out = totals(sales);
                out.add("list_data", byDay(sales, query, StandInReports::totals));
                return data(out);
            }
            case "v1/reports/sale-summary/weekdays":
                return data(byClock(sold(query), query, "day_of_week"));
            case "v1/reports/sale-summary/hours":
                return data(byClock(sold(query), query, "hour"));
            case "v1/reports/sale-summary/items": {
                List<JsonObject> sales = sold(query);
                JsonObject out = totals(sales);
                out.add("list_data_item_return", limit(groupLines(sales, query, "item_id", "item_name",
                        "item_type_id", "item_type_name", "item_class_id", "item_class_name"), query));
                out.add("other_data", new JsonArray());
                return data(out);
            }
            case "v1/reports/sale-summary/item-classes":
                return data(limit(groupLines(sold(query), query, "item_class_id", "item_class_name"), query));
            case "v1/reports/sale-summary/item-types":
                return data(limit(groupLines(sold(query), query, "item_type_id", "item_type_name"), query));
            case "v1/reports/sale-summary/promotions":
                return data(limit(groupSales(sold(query), query, StandInReports::promotionsOf), query));
            case "v1/reports/sale-summary/sources":
                return data(limit(groupSales(sold(query), query, this::sourceOf), query));
            case "v1/reports/sale-summary/payment-methods":
                return data(limit(groupPayments(sold(query), query), query));
            case "v3/pos-client/report/top-item-detail":
                return data(limit(groupLines(sold(query), query, "item_id", "item_name", "item_type_id", "item_type_name"), query));
            case "v3/pos-client/report/top-item-type-detail":
                return data(limit(groupLines(sold(query), query, "item_type_id", "item_type_name"), query));
            case "v3/pos-client/report/top-promotion-detail":
                return data(limit(groupSales(sold(query), query, StandInReports::promotionsOf), query));
            case "v3/pos-client/report/top-source-detail":
                return data(limit(groupSales(sold(query), query, this::sourceOf), query));
            case "v3/pos-client/report/top-payment-method-detail":
                return data(limit(groupPayments(sold(query), query), query));
            case "v3/pos-client/report/general/revenue":
            case "v3/pos-client/report/general/package":
                return data(shiftReport(sold(query), cash(query, null), paidDebts(query, null), null));
            case "v3/pos-client/report/shift-detail": {
                String shiftId = text(query, "shift_id");
                return data(shiftReport(sold(query), cash(query, shiftId), paidDebts(query, shiftId), shift(shiftId)));
            }
            case "v3/pos-client/report/aeon/sale_detail":
                return data(saleDetailSummary(sold(query)));
            case "v3/pos-client/report/sale-by-date":
                return page(newestFirst(sold(query)), query);
            case "v3/pos-client/report/sale-by-source": {
                List<JsonObject> sales = new ArrayList<>();
                for (JsonObject sale : sold(query)) {
                    if (text(query, "source_id").isEmpty() || sourceOf(sale).get(0)[0].equals(text(query, "source_id"))) sales.add(sale);
                }
                return page(newestFirst(sales), query);
            }
            case "v3/pos-client/report/sale-edit-delete": {
                JsonObject out = page(editedAndDeleted(sold(query)), query);
                JsonArray shifts = new JsonArray();
                for (JsonObject shift : records.rows(SHIFTS)) {
                    if (sameShop(shift, query) && inRange(num(shift, "start_date"), query)) shifts.add(shift);
                }
                out.add("data_shift", shifts);
                return out;
            }
            case "v1/reports/sales/get-sale-by-tran-id":
            case SALES: {
                if (text(query, "tran_id").isEmpty()) return null;
                for (JsonObject sale : latest()) {
                    if (sameShop(sale, query) && text(sale, "tran_id").equals(text(query, "tran_id"))) return data(sale);
                }
                return data(null);
            }
            case "v3/pos-client/sale-not-sync-vat": {
                // the paid sales of the range (and source) with no VAT invoice sent for them yet
                List<String> invoiced = new ArrayList<>();
                for (JsonObject export : records.rows("v3/pos-client/sync-sale-minvoice")) {
                    invoiced.add(text(export, "tran_id"));
                    if (export.has("list_tran_id") && export.get("list_tran_id").isJsonArray()) {
                        for (JsonElement id : export.getAsJsonArray("list_tran_id")) invoiced.add(id.getAsString());
                    }
                }
                List<JsonObject> notSent = new ArrayList<>();
                for (JsonObject sale : newestFirst(sold(query))) {
                    if (invoiced.contains(text(sale, "tran_id"))) continue;
                    if (!text(query, "source_id").isEmpty() && !text(query, "source_id").equals(text(sale, "source_fb_id"))) continue;
                    JsonObject row = sale.deepCopy();
                    row.addProperty("enable_vat_pos", 1); // the POS may export it (the store's VAT partner)
                    notSent.add(row);
                }
                JsonObject out = page(notSent, query);
                out.addProperty("merged_invoice", 0);
                return out;
            }
            case "v3/pos-client/vat-invoice":
                return page(vatInvoices(query), query);
            case "v3/pos-client/get-sale-by-shift-id": {
                List<JsonObject> sales = new ArrayList<>();
                for (JsonObject sale : latest()) {
                    if (!sameShop(sale, query) || !text(sale, "shift_id").equals(text(query, "shift_id"))) continue;
                    if (!text(query, "state_action_bill").isEmpty() && !text(sale, "state_action_bill").equals(text(query, "state_action_bill"))) continue;
                    sales.add(sale);
                }
                return page(sales, query);
            }
            case CHANGE_LOG:
                return data(changeLogs(query));
            case "v1/reports/sale-change-log-details": {
                JsonArray lines = new JsonArray();
                for (JsonElement log : changeLogs(query)) {
                    JsonObject change = object(log.getAsJsonObject(), "change_data");
                    for (JsonObject line : objects(change, "sale_detail")) {
                        if (!text(query, "item_id").isEmpty() && !text(line, "item_id").equals(text(query, "item_id"))) continue;
                        line.addProperty("tran_id", text(change, "tran_id"));
                        line.addProperty("table_name", text(change, "table_name"));
                        line.addProperty("table_id", text(change, "table_id"));
                        lines.add(line);
                    }
                }
                return data(lines);
            }
            case "v3/report/pos-client/debt":
                return page(debtsByCustomer(query), query);
            case "v3/report/pos-client/sales-in-debt": {
                List<JsonObject> inDebt = new ArrayList<>();
                for (JsonObject sale : salesInDebt(query)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("tran_id", text(sale, "tran_id"));
                    row.addProperty("tran_no", text(sale, "tran_no"));
                    row.addProperty("tran_date", (long) num(sale, "tran_date"));
                    row.addProperty("total_amount", num(sale, "total_amount"));
                    row.addProperty("debt_amount", debtOf(sale));
                    inDebt.add(row);
                }
                return page(inDebt, query);
            }
            default:
                return null;
        }
    }

    // ---- the sales ----

    /** Each kept sale in the last form it was sent, in the order first sent. */
    private List<JsonObject> latest() {
        Map<String, JsonObject> byTran = new LinkedHashMap<>();
        for (JsonObject sale : records.rows(SALES)) {
            String tran = text(sale, "tran_id");
            byTran.put(tran.isEmpty() ? "#" + byTran.size() : tran, sale);
        }
        return new ArrayList<>(byTran.values());
    }

    /** The paid sales of the shop that the query asks for (dates, shift). */
    private List<JsonObject> sold(Map<String, String> query) {
        List<JsonObject> sales = new ArrayList<>();
        for (JsonObject sale : latest()) {
            if (objects(sale, "sale_payment_method").isEmpty() || !sameShop(sale, query)) continue;
            if (!text(query, "shift_id").isEmpty() && !text(query, "shift_id").equals(text(sale, "shift_id"))) continue;
            if (!inRange(num(sale, "tran_date"), query)) continue;
            sales.add(sale);
        }
        return sales;
    }

    /**
     * Whether a record carries the shop's ids the query asks with (an id the record lacks asks for any); a request
     * without its company, brand and store finds nothing.
     */
    private static boolean sameShop(JsonObject row, Map<String, String> query) {
        if (text(query, "company_uid").isEmpty() || text(query, "brand_uid").isEmpty()
                || text(query, "store_uid").isEmpty() && text(query, "list_store_uid").isEmpty()) return false;
        for (String key : new String[] {"company_uid", "brand_uid", "store_uid", "list_store_uid"}) {
            String asked = text(query, key);
            String held = text(row, key.equals("list_store_uid") ? "store_uid" : key);
            if (asked.isEmpty() || held.isEmpty()) continue;
            if (!Arrays.asList(asked.split(",")).contains(held)) return false;
        }
        return true;
    }

    private static boolean inRange(double time, Map<String, String> query) {
        long open = openAt(query);
        if (!text(query, "start_date").isEmpty() && time < number(query, "start_date") + open) return false;
        return text(query, "end_date").isEmpty() || time <= number(query, "end_date") + open;
    }

    private static long openAt(Map<String, String> query) {
        return number(query, "store_open_at") * HOUR;
    }

    private static double net(JsonObject sale) {
        return num(sale, "total_amount");
    }

    private static double gross(JsonObject sale) {
        double origin = num(sale, "amount_origin");
        return origin != 0 ? origin : net(sale) + discount(sale);
    }

    private static double discount(JsonObject sale) {
        return num(sale, "amount_discount_detail") + num(sale, "amount_discount_price") + num(sale, "discount_extra_amount");
    }

    /** A bill counts one; a reversing sale takes its bill back. */
    private static int bills(JsonObject sale) {
        return (int) num(sale, "state_action_bill") == STATE_DELETED ? -1 : 1;
    }

    private static double people(JsonObject sale) {
        return num(object(sale, "extra_data"), "peo_count");
    }

    private static ZonedDateTime businessTime(JsonObject sale, Map<String, String> query) {
        return Instant.ofEpochMilli((long) num(sale, "tran_date") - openAt(query)).atZone(ZoneId.systemDefault());
    }

    /** Revenue figures of a set of sales, under the names the sale summary reports use. */
    private static JsonObject totals(List<JsonObject> sales) {
        JsonObject out = new JsonObject();
        out.addProperty("commission_amount", sum(sales, s -> num(s, "commission_amount")));
        out.addProperty("discount_amount", sum(sales, StandInReports::discount));
        out.addProperty("peo_count", sum(sales, StandInReports::people));
        out.addProperty("revenue_gross", sum(sales, StandInReports::gross));
        out.addProperty("revenue_net", sum(sales, StandInReports::net));
        out.addProperty("total_sales", sum(sales, StandInReports::bills));
        out.addProperty("total_bill", sum(sales, StandInReports::bills));
        return out;
    }

    /** One row per business day that has sales, oldest first, from the figures of that day's sales. */
    private static JsonArray byDay(List<JsonObject> sales, Map<String, String> query, Function<List<JsonObject>, JsonObject> figures) {
        Map<LocalDate, List<JsonObject>> days = new java.util.TreeMap<>();
        for (JsonObject sale : sales) {
            days.computeIfAbsent(businessTime(sale, query).toLocalDate(), d -> new ArrayList<>()).add(sale);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<LocalDate, List<JsonObject>> day : days.entrySet()) {
            JsonObject row = figures.apply(day.getValue());
            row.addProperty("date", day.getKey().toString());
            row.addProperty("tran_date", day.getKey().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + openAt(query));
            out.add(row);
        }
        return out;
    }

    /** Revenue and bills per weekday (MONDAY first) or per hour of the day. */
    private static JsonArray byClock(List<JsonObject> sales, Map<String, String> query, String key) {
        Map<Integer, double[]> slots = new java.util.TreeMap<>();
        for (JsonObject sale : sales) {
            ZonedDateTime time = businessTime(sale, query);
            int slot = key.equals("hour") ? Instant.ofEpochMilli((long) num(sale, "tran_date")).atZone(ZoneId.systemDefault()).getHour()
                    : time.getDayOfWeek().getValue();
            double[] slotSums = slots.computeIfAbsent(slot, s -> new double[2]);
            slotSums[0] += net(sale);
            slotSums[1] += bills(sale);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, double[]> slot : slots.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty(key, key.equals("hour") ? String.valueOf(slot.getKey()) : java.time.DayOfWeek.of(slot.getKey()).name());
            row.addProperty("revenue", slot.getValue()[0]);
            row.addProperty("transaction_quantity", slot.getValue()[1]);
            out.add(row);
        }
        return out;
    }

    // ---- grouping ----

    /** The sale lines grouped by the first key (id), named by the others; biggest revenue (or the asked order) first. */
    private static List<JsonObject> groupLines(List<JsonObject> sales, Map<String, String> query, String... keys) {
        Map<String, List<JsonObject[]>> groups = new LinkedHashMap<>();
        for (JsonObject sale : sales) {
            for (JsonObject line : objects(sale, "sale_detail")) {
                groups.computeIfAbsent(text(line, keys[0]), k -> new ArrayList<>()).add(new JsonObject[] {sale, line});
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject[]>> group : groups.entrySet()) {
            JsonObject first = group.getValue().get(0)[1];
            JsonObject row = lineFigures(group.getValue());
            for (String key : keys) row.addProperty(key, text(first, key));
            row.add("list_data", byDay(salesOf(group.getValue()), query, daySales -> lineFigures(linesOf(group.getValue(), daySales))));
            out.add(row);
        }
        String order = text(query, "order_by").contains("quantity") ? "quantity_sold" : "revenue_net";
        out.sort(Comparator.comparingDouble((JsonObject row) -> num(row, order)).reversed());
        for (int i = 0; i < out.size(); i++) out.get(i).addProperty("stt", i + 1);
        return out;
    }

    private static JsonObject lineFigures(List<JsonObject[]> lines) {
        double quantity = 0, gross = 0, discount = 0;
        List<JsonObject> sales = salesOf(lines);
        for (JsonObject[] saleLine : lines) {
            quantity += num(saleLine[1], "quantity");
            gross += num(saleLine[1], "amount");
            discount += num(saleLine[1], "discount_amount");
        }
        JsonObject row = new JsonObject();
        for (String key : new String[] {"quantity_sold", "total_quantity_sold", "quantity", "total_count"}) row.addProperty(key, quantity);
        for (String key : new String[] {"revenue_gross", "total_revenue_gross"}) row.addProperty(key, gross);
        for (String key : new String[] {"discount_amount", "total_discount_amount"}) row.addProperty(key, discount);
        for (String key : new String[] {"revenue_net", "total_amount", "revenue"}) row.addProperty(key, gross - discount);
        row.addProperty("total_bill", sum(sales, StandInReports::bills));
        row.addProperty("peo_count", sum(sales, StandInReports::people));
        return row;
    }

    private static List<JsonObject> salesOf(List<JsonObject[]> lines) {
        List<JsonObject> sales = new ArrayList<>();
        for (JsonObject[] saleLine : lines) if (!sales.contains(saleLine[0])) sales.add(saleLine[0]);
        return sales;
    }

    private static List<JsonObject[]> linesOf(List<JsonObject[]> lines, List<JsonObject> sales) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject[] saleLine : lines) if (sales.contains(saleLine[0])) out.add(saleLine);
        return out;
    }

    /** Whole sales grouped by what a sale belongs to (id and name pairs), biggest revenue first. */
    private static List<JsonObject> groupSales(List<JsonObject> sales, Map<String, String> query, Function<JsonObject, List<String[]>> belongs) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject sale : sales) {
            for (String[] group : belongs.apply(sale)) {
                groups.computeIfAbsent(group[0], k -> new ArrayList<>()).add(sale);
                names.put(group[0], group[1]);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> group : groups.entrySet()) {
            JsonObject row = totals(group.getValue());
            row.addProperty("promotion_id", group.getKey());
            row.addProperty("promotion_name", names.get(group.getKey()));
            row.addProperty("source_id", group.getKey());
            row.addProperty("source_name", names.get(group.getKey()));
            row.addProperty("total_amount", num(row, "revenue_net"));
            row.addProperty("total_count", num(row, "total_bill"));
            row.addProperty("total_revenue_net", num(row, "revenue_net"));
            row.addProperty("total_revenue_gross", String.valueOf(num(row, "revenue_gross")));
            row.addProperty("total_discount_amount", num(row, "discount_amount"));
            row.add("list_data", byDay(group.getValue(), query, StandInReports::totals));
            out.add(row);
        }
        out.sort(Comparator.comparingDouble((JsonObject row) -> num(row, "revenue_net")).reversed());
        return out;
    }

    /** The promotions on a sale's lines, or the no-promotion group. */
    private static List<String[]> promotionsOf(JsonObject sale) {
        Map<String, String[]> found = new LinkedHashMap<>();
        for (JsonObject line : objects(sale, "sale_detail")) {
            if (!text(line, "promotion_id").isEmpty()) {
                found.put(text(line, "promotion_id"), new String[] {text(line, "promotion_id"), text(line, "promotion_name")});
            }
        }
        if (found.isEmpty()) found.put("NONE", new String[] {"NONE", "No promotion"});
        return new ArrayList<>(found.values());
    }

    /** The source a sale came through (source_deli, else the store's own source for a bill with or without a table), named from the kept sources. */
    private List<String[]> sourceOf(JsonObject sale) {
        String id = text(sale, "source_deli");
        if (id.isEmpty()) id = text(sale, "table_id").isEmpty() ? "10000171" : "10000172";
        String name = text(sale, "sale_type").isEmpty() ? id : text(sale, "sale_type");
        for (JsonObject source : records.rows(SOURCES)) {
            if (id.equals(text(source, "source_id")) && !text(source, "source_name").isEmpty()) name = text(source, "source_name");
        }
        List<String[]> out = new ArrayList<>();
        out.add(new String[] {id, name});
        return out;
    }

    /** Takings per payment method, biggest first. */
    private static List<JsonObject> groupPayments(List<JsonObject> sales, Map<String, String> query) {
        Map<String, List<JsonObject[]>> groups = new LinkedHashMap<>();
        for (JsonObject sale : sales) {
            for (JsonObject payment : objects(sale, "sale_payment_method")) {
                groups.computeIfAbsent(text(payment, "payment_method_id"), k -> new ArrayList<>()).add(new JsonObject[] {sale, payment});
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject[]>> group : groups.entrySet()) {
            JsonObject row = paymentFigures(group.getValue());
            row.addProperty("payment_method_id", group.getKey());
            row.addProperty("payment_method_name", text(group.getValue().get(0)[1], "payment_method_name"));
            row.add("list_data", byDay(salesOf(group.getValue()), query, daySales -> paymentFigures(linesOf(group.getValue(), daySales))));
            out.add(row);
        }
        out.sort(Comparator.comparingDouble((JsonObject row) -> num(row, "total_amount")).reversed());
        return out;
    }

    private static JsonObject paymentFigures(List<JsonObject[]> payments) {
        double amount = 0, count = 0, tender = 0, change = 0;
        String currency = "";
        for (JsonObject[] salePayment : payments) {
            amount += num(salePayment[1], "amount");
            count += (int) num(salePayment[1], "state_action_bill") == STATE_DELETED ? -1 : 1;
            JsonObject receipt = object(salePayment[1], "extra_data");
            if (!text(receipt, "tender_currency").isEmpty()) {
                tender += num(receipt, "tender_amount");
                change += num(receipt, "change_amount");
                if (currency.isEmpty()) currency = text(receipt, "tender_currency");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("total_amount", amount);
        row.addProperty("total_count", count);
        row.addProperty("total_bill", sum(salesOf(payments), StandInReports::bills));
        row.addProperty("total_tender_amount", tender);
        row.addProperty("total_change_amount", change);
        row.addProperty("currency", currency);
        return row;
    }

    private static JsonArray limit(List<JsonObject> rows, Map<String, String> query) {
        int limit = number(query, "limit") > 0 ? (int) number(query, "limit") : Integer.MAX_VALUE;
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) if (out.size() < limit) out.add(row);
        return out;
    }

    // ---- shift and range reports ----

    private JsonObject shift(String shiftId) {
        JsonObject found = null;
        for (JsonObject shift : records.rows(SHIFTS)) {
            if (shiftId.equals(text(shift, "shift_id")) || shiftId.equals(text(shift, "id"))) found = shift;
        }
        return found;
    }

    /**
     * The totals the cloud keeps on each listed shift record, from that shift's kept sales and cash in/out: the cash
     * taken in and paid out, and the takings per payment method (sale_payment_method).
     */
    void addShiftTotals(JsonElement shifts) {
        if (shifts == null || !shifts.isJsonArray()) return;
        for (JsonElement e : shifts.getAsJsonArray()) {
            JsonObject shift = e.getAsJsonObject();
            Map<String, String> ofShift = new java.util.HashMap<>();
            for (String key : new String[] {"company_uid", "brand_uid", "store_uid", "shift_id"}) ofShift.put(key, text(shift, key));
            JsonObject report = shiftReport(sold(ofShift), cash(ofShift, text(shift, "shift_id")), new ArrayList<>(), null);
            shift.add("total_cash_in_amount", report.get("total_cash_in_amount"));
            shift.add("total_cash_out_amount", report.get("total_cash_out_amount"));
            JsonArray methods = new JsonArray();
            for (JsonElement method : report.getAsJsonArray("list_payment_method")) {
                JsonObject line = new JsonObject();
                line.addProperty("payment_method_id", text(method.getAsJsonObject(), "payment_method_id"));
                line.addProperty("payment_method_name", text(method.getAsJsonObject(), "payment_method_name"));
                line.addProperty("amount", num(method.getAsJsonObject(), "total_amount"));
                methods.add(line);
            }
            shift.add("sale_payment_method", methods);
        }
    }

    /** The cash in/out of a shift, or of the asked days. */
    private List<JsonObject> cash(Map<String, String> query, String shiftId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cash : records.rows(CASH)) {
            if (!sameShop(cash, query)) continue;
            if (shiftId != null ? shiftId.equals(text(cash, "shift_id")) : inRange(num(cash, "time"), query)) out.add(cash);
        }
        return out;
    }

    /** The debt repayments taken in a shift, or on the asked days. */
    private List<JsonObject> paidDebts(Map<String, String> query, String shiftId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject debt : records.rows(DEBTS)) {
            if (!"PAID".equals(text(debt, "type")) || !sameShop(debt, query)) continue;
            if (shiftId != null ? shiftId.equals(text(debt, "shift_id")) : inRange(num(debt, "txn_date"), query)) out.add(debt);
        }
        return out;
    }

    /** The report of a shift (or of a range of days when shift is null): totals and breakdowns of its sales, cash and debt repayments. */
    private JsonObject shiftReport(List<JsonObject> sales, List<JsonObject> cash, List<JsonObject> debts, JsonObject shift) {
        JsonObject out = new JsonObject();
        double net = sum(sales, StandInReports::net);
        double count = sum(sales, StandInReports::bills);
        out.addProperty("total_revenue_before_discount_amount", sum(sales, StandInReports::gross));
        out.addProperty("total_amount_discount_detail", sum(sales, s -> num(s, "amount_discount_detail")));
        out.addProperty("total_amount_discount_price", sum(sales, s -> num(s, "amount_discount_price")));
        out.addProperty("total_discount_extra_amount", sum(sales, s -> num(s, "discount_extra_amount")));
        out.addProperty("total_discount_sale_detail_amount", sum(sales, s -> num(s, "discount_extra_amount") + num(s, "amount_discount_price")));
        out.addProperty("total_commission_amount", sum(sales, s -> num(s, "commission_amount")));
        out.addProperty("total_deduct_tax_amount", sum(sales, s -> num(s, "deduct_tax_amount")));
        out.addProperty("total_service_charge_amount", sum(sales, s -> num(s, "service_charge_amount")));
        out.addProperty("total_vat_tax_amount", sum(sales, s -> num(s, "vat_amount")));
        out.addProperty("total_voucher_amount", sum(sales, s -> num(s, "voucher_amount")));
        out.addProperty("total_ship_fee_amount", sum(sales, s -> num(s, "ship_fee_amount")));
        out.addProperty("total_revenue_after_discount_amount", net);
        out.addProperty("total_number_sale", count);
        out.addProperty("average_sale_amount", count == 0 ? 0 : Math.round(net / count));
        out.addProperty("peo_count", (long) sum(sales, StandInReports::people));
        out.addProperty("total_customer", (long) sum(sales, StandInReports::people));

        double cashIn = 0, cashOut = 0, codIn = 0, codOut = 0;
        Map<String, JsonObject> ins = new LinkedHashMap<>(), outs = new LinkedHashMap<>();
        for (JsonObject move : cash) {
            boolean in = "IN".equals(text(move, "type"));
            double amount = Math.abs(num(move, "amount"));
            if (in) cashIn += amount; else cashOut += amount;
            if ("COD".equals(text(move, "payment_method_id"))) {
                if (in) codIn += amount; else codOut += amount;
            }
            JsonObject line = (in ? ins : outs).computeIfAbsent(text(move, "payment_method_id"), id -> {
                JsonObject l = new JsonObject();
                l.addProperty("payment_method_id", id);
                l.addProperty("payment_method_name", text(move, "payment_method_name"));
                l.addProperty("amount", 0);
                return l;
            });
            line.addProperty("amount", num(line, "amount") + num(move, "amount"));
        }
        out.addProperty("total_cash_in_amount", cashIn);
        out.addProperty("total_cash_out_amount", cashOut);
        out.add("payments_method_cash_in", array(ins.values()));
        out.add("payments_method_cash_out", array(outs.values()));

        List<JsonObject> methods = groupPayments(sales, new java.util.HashMap<>());
        double codSales = 0, change = 0;
        for (JsonObject method : methods) {
            method.remove("list_data");
            method.remove("total_bill");
            change += num(method, "total_change_amount");
            if ("COD".equals(text(method, "payment_method_id"))) codSales += num(method, "total_amount");
        }
        out.add("list_payment_method", array(methods));
        out.addProperty("total_change_return", change);

        Map<String, JsonObject> debtLines = new LinkedHashMap<>();
        for (JsonObject debt : debts) {
            JsonObject line = debtLines.computeIfAbsent(text(debt, "payment_method_id"), id -> {
                JsonObject l = new JsonObject();
                l.addProperty("payment_method_id", id);
                l.addProperty("payment_method_name", text(debt, "payment_method_name"));
                l.addProperty("total_count", 0);
                l.addProperty("total_amount", 0);
                return l;
            });
            line.addProperty("total_count", num(line, "total_count") + 1);
            line.addProperty("total_amount", num(line, "total_amount") + num(debt, "amount"));
        }
        out.add("list_debt_payment", array(debtLines.values()));

        JsonArray items = new JsonArray(), packages = new JsonArray();
        for (JsonObject item : groupLines(sales, new java.util.HashMap<>(), "item_id", "item_name", "item_type_id")) {
            item.remove("list_data");
            items.add(item);
        }
        for (JsonObject item : groupLines(sales, new java.util.HashMap<>(), "package_id", "item_name")) {
            if (text(item, "package_id").isEmpty()) continue;
            item.remove("list_data");
            packages.add(item);
        }
        out.add("list_item", items);
        out.add("list_package", packages);
        out.add("list_item_type", briefly(groupLines(sales, new java.util.HashMap<>(), "item_type_id", "item_type_name")));
        out.add("list_item_class", briefly(groupLines(sales, new java.util.HashMap<>(), "item_class_id", "item_class_name")));
        out.add("list_promotion", briefly(groupSales(sales, new java.util.HashMap<>(), StandInReports::promotionsOf)));
        out.add("list_source", briefly(groupSales(sales, new java.util.HashMap<>(), this::sourceOf)));
        out.add("list_sale_edit_delete", array(editedAndDeleted(sales)));

        Map<String, JsonObject> devices = new LinkedHashMap<>();
        for (JsonObject sale : sales) {
            JsonObject device = devices.computeIfAbsent(text(sale, "device_code"), code -> {
                JsonObject d = new JsonObject();
                d.addProperty("device_code", code);
                d.addProperty("amount", 0);
                d.addProperty("amount_cod", 0);
                d.addProperty("amount_remaining", 0);
                d.addProperty("number_sale", 0);
                return d;
            });
            device.addProperty("amount", num(device, "amount") + net(sale));
            device.addProperty("number_sale", (int) num(device, "number_sale") + bills(sale));
            for (JsonObject payment : objects(sale, "sale_payment_method")) {
                String key = "COD".equals(text(payment, "payment_method_id")) ? "amount_cod" : "amount_remaining";
                device.addProperty(key, num(device, key) + num(payment, "amount"));
            }
        }
        out.add("sale_group_by_device", array(devices.values()));

        double balance = 0;
        if (shift != null) {
            balance = num(shift, "balance");
            out.addProperty("shift_id", text(shift, "shift_id"));
            out.addProperty("user_name", text(shift, "user_name"));
            out.addProperty("start_date", (long) num(shift, "start_date"));
            out.addProperty("end_date", (long) num(shift, "end_date"));
            out.addProperty("first_balance", balance);
            out.add("list_count_money", objects(object(shift, "extra_data"), "count_money").isEmpty()
                    ? new JsonArray() : object(shift, "extra_data").getAsJsonArray("count_money"));
        }
        out.addProperty("cash_drawer_total", balance + codSales - change + codIn - codOut);
        return out;
    }

    /** The group rows as the shift report lists them: count and amount. */
    private static JsonArray briefly(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            row.remove("list_data");
            out.add(row);
        }
        return out;
    }

    /** One summary of the asked days' sales: bills, amounts and payments, cash apart from cards. */
    private static JsonArray saleDetailSummary(List<JsonObject> sales) {
        JsonObject row = new JsonObject();
        double cashSales = 0, cardSales = 0, otherSales = 0, cardBills = 0, deleted = 0;
        JsonArray methods = new JsonArray();
        for (JsonObject method : groupPayments(sales, new java.util.HashMap<>())) {
            JsonObject line = new JsonObject();
            line.addProperty("payment_method_id", text(method, "payment_method_id"));
            line.addProperty("payment_method_name", text(method, "payment_method_name"));
            line.addProperty("amount", num(method, "total_amount"));
            methods.add(line);
            String id = text(method, "payment_method_id");
            if ("COD".equals(id)) {
                cashSales += num(method, "total_amount");
            } else if (id.toUpperCase().contains("CARD") || id.toUpperCase().contains("ATM")) {
                cardSales += num(method, "total_amount");
                cardBills += num(method, "total_count");
            } else {
                otherSales += num(method, "total_amount");
            }
        }
        for (JsonObject sale : sales) {
            if (bills(sale) < 0) deleted += -net(sale);
        }
        long first = Long.MAX_VALUE, last = 0;
        for (JsonObject sale : sales) {
            first = Math.min(first, (long) num(sale, "tran_date"));
            last = Math.max(last, (long) num(sale, "tran_date"));
        }
        row.addProperty("tran_date", sales.isEmpty() ? 0 : last);
        row.addProperty("start_date", sales.isEmpty() ? 0 : first);
        row.addProperty("end_date", last);
        row.addProperty("quantity", sum(sales, StandInReports::bills));
        row.addProperty("total_amount", sum(sales, StandInReports::net));
        row.addProperty("vat_amount", sum(sales, s -> num(s, "vat_amount")));
        row.addProperty("voucher_amount", sum(sales, s -> num(s, "voucher_amount")));
        row.addProperty("discount_amount", sum(sales, StandInReports::discount));
        row.addProperty("amount_discount_price", sum(sales, s -> num(s, "amount_discount_price")));
        row.addProperty("sale_del", deleted);
        row.addProperty("cash_sale_amount", cashSales);
        row.addProperty("credit_card_sale_amount", cardSales);
        row.addProperty("other_sale_amount", otherSales);
        row.addProperty("number_of_credit_card_transaction", cardBills);
        row.addProperty("peo_count", sum(sales, StandInReports::people));
        row.add("payments_methods", methods);
        JsonArray out = new JsonArray();
        out.add(row);
        return out;
    }

    /** The edited bills (a new bill over an origin) and the deleted ones (a reversal no edit replaced), newest first. */
    private static List<JsonObject> editedAndDeleted(List<JsonObject> sales) {
        List<String> editedOrigins = new ArrayList<>();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sale : sales) {
            if (bills(sale) > 0 && !text(sale, "origin_tran_id").isEmpty()) {
                editedOrigins.add(text(sale, "origin_tran_id"));
                out.add(changedBill(sale, "EDIT"));
            }
        }
        for (JsonObject sale : sales) {
            if (bills(sale) < 0 && !editedOrigins.contains(text(sale, "origin_tran_id"))) out.add(changedBill(sale, "DELETE"));
        }
        out.sort(Comparator.comparingDouble((JsonObject row) -> num(row, "tran_date")).reversed());
        return out;
    }

    private static JsonObject changedBill(JsonObject sale, String status) {
        JsonObject row = new JsonObject();
        row.addProperty("status", status);
        for (String key : new String[] {"tran_id", "origin_tran_id", "table_name", "employee_name", "sale_note", "shift_id", "store_uid"}) {
            row.addProperty(key, text(sale, key));
        }
        row.addProperty("tran_date", (long) num(sale, "tran_date"));
        row.addProperty("updated_at", (long) num(sale, "sale_updated_at"));
        row.addProperty("total_amount", net(sale));
        row.addProperty("total_amount_origin", gross(sale));
        return row;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> sales) {
        List<JsonObject> out = new ArrayList<>(sales);
        out.sort(Comparator.comparingDouble((JsonObject s) -> num(s, "tran_date")).reversed());
        return out;
    }

    // ---- VAT invoices ----

    /**
     * The VAT invoices of the asked days, newest first: each export the app sent (sync-sale-minvoice, the buyer in
     * extra_sale; a later export of the same bills replaces it) as issued, and each sale sent with buyer info that
     * no export covers as waiting to be issued. A row covers its bills' tran ids (tran_id_sync_vat, comma-separated)
     * and their total.
     */
    private List<JsonObject> vatInvoices(Map<String, String> query) {
        Map<String, JsonObject> sales = new LinkedHashMap<>();
        for (JsonObject sale : latest()) sales.put(text(sale, "tran_id"), sale);
        Map<String, JsonObject> invoices = new LinkedHashMap<>();
        List<String> invoiced = new ArrayList<>();
        for (JsonObject export : records.rows("v3/pos-client/sync-sale-minvoice")) {
            List<String> trans = new ArrayList<>();
            for (JsonElement id : export.has("list_tran_id") && export.get("list_tran_id").isJsonArray()
                    ? export.getAsJsonArray("list_tran_id") : new JsonArray()) trans.add(id.getAsString());
            if (trans.isEmpty() && !text(export, "tran_id").isEmpty()) trans.add(text(export, "tran_id"));
            if (trans.isEmpty() || !sameShop(export, query)) continue;
            invoiced.addAll(trans);
            JsonObject invoice = vatInvoice(object(export, "extra_sale"), trans, sales, 1);
            if (invoice != null) invoices.put(String.join(",", trans), invoice);
        }
        for (JsonObject sale : sales.values()) {
            JsonObject buyer = object(sale, "extra_sale");
            if (invoiced.contains(text(sale, "tran_id")) || !sameShop(sale, query)) continue;
            if (text(buyer, "inv_buyerLegalName").isEmpty() && text(buyer, "inv_buyerDisplayName").isEmpty()) continue;
            JsonObject invoice = vatInvoice(buyer, List.of(text(sale, "tran_id")), sales, 0);
            if (invoice != null) invoices.put(text(sale, "tran_id"), invoice);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject invoice : invoices.values()) {
            if (inRange(num(invoice, "tran_date"), query)) out.add(invoice);
        }
        return newestFirst(out);
    }

    /** One VAT invoice row: the buyer, the bills it covers (null when none of them is kept) and their total. */
    private static JsonObject vatInvoice(JsonObject buyer, List<String> trans, Map<String, JsonObject> sales, int synced) {
        JsonObject invoice = buyer.deepCopy();
        double total = 0;
        double date = 0;
        for (String tran : trans) {
            JsonObject sale = sales.get(tran);
            if (sale == null) continue;
            total += num(sale, "total_amount");
            date = Math.max(date, num(sale, "tran_date"));
        }
        if (date == 0) return null;
        invoice.addProperty("tran_id", trans.get(0));
        invoice.addProperty("tran_id_sync_vat", String.join(",", trans));
        invoice.addProperty("total_amount", total);
        invoice.addProperty("tran_date", (long) date);
        invoice.addProperty("vat_invoice_date", synced == 1 ? (long) num(buyer, "time_update") : 0);
        invoice.addProperty("is_sync_vat", synced);
        invoice.addProperty("enable_vat_pos", 1);
        return invoice;
    }

    // ---- order history ----

    /** The kept change logs of the asked bill, or of the asked days (device, search, employee, table), newest first. */
    private JsonArray changeLogs(Map<String, String> query) {
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject log : records.rows(CHANGE_LOG)) {
            JsonObject sale = object(log, "sale_current").size() > 0 ? object(log, "sale_current") : object(log, "change_data");
            if (!sameShop(sale, query)) continue;
            if (!text(query, "tran_id").isEmpty() && !text(query, "tran_id").equals(text(log, "tran_id"))) continue;
            if (!text(query, "device_code").isEmpty() && !text(log, "device_code").isEmpty() && !text(query, "device_code").equals(text(log, "device_code"))) continue;
            if (!inRange(num(log, "log_date"), query)) continue;
            String search = text(query, "search").toLowerCase();
            if (!search.isEmpty() && !(text(log, "tran_id") + " " + text(sale, "tran_no") + " " + text(sale, "table_name")).toLowerCase().contains(search)) continue;
            if (!text(query, "employee_id").isEmpty() && !text(query, "employee_id").equals(text(sale, "employee_id"))) continue;
            if (!text(query, "table_id").isEmpty() && !text(query, "table_id").equals(text(sale, "table_id"))) continue;
            logs.add(log);
        }
        logs.sort(Comparator.comparingDouble((JsonObject log) -> num(log, "log_date")).reversed());
        return array(logs);
    }

    // ---- debts ----

    /** The sales put (partly) on debt and not yet settled, of the asked customer phone. */
    private List<JsonObject> salesInDebt(Map<String, String> query) {
        List<String> settledBills = new ArrayList<>(), settledPhones = new ArrayList<>();
        for (JsonObject reconcile : records.rows(RECONCILED)) {
            settledBills.addAll(Arrays.asList(text(reconcile, "list_tran_id").split(",")));
            settledPhones.addAll(Arrays.asList(text(reconcile, "list_customer_phone").split(",")));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sale : sold(query)) {
            String phone = text(object(sale, "extra_data"), "customer_phone");
            if (debtOf(sale) == 0 || settledBills.contains(text(sale, "tran_id")) || settledPhones.contains(phone)) continue;
            if (!text(query, "customer_phone").isEmpty() && !text(query, "customer_phone").equals(phone)) continue;
            out.add(sale);
        }
        return newestFirst(out);
    }

    private static double debtOf(JsonObject sale) {
        double debt = 0;
        for (JsonObject payment : objects(sale, "sale_payment_method")) {
            if (DEBT_METHOD.equals(text(payment, "payment_method_id"))) debt += num(payment, "amount");
        }
        return debt;
    }

    /**
     * Kept sales paid (partly) with the debt method for a customer: the cloud keeps that part as the customer's debt, a
     * DEBT transaction of the bill (is_sale 1, one per bill), under the debt customer of that phone if it knows one.
     */
    void keepDebtSales(JsonElement kept) {
        if (kept == null) return;
        for (JsonElement e : kept.isJsonArray() ? kept.getAsJsonArray() : Collections.singletonList(kept)) {
            JsonObject sale = e.getAsJsonObject(), extra = object(sale, "extra_data"), debt = new JsonObject();
            String phone = text(extra, "customer_phone"), customer = phone;
            if (debtOf(sale) == 0 || phone.isEmpty()) continue;
            for (JsonObject row : records.rows(DEBT_CUSTOMERS)) {
                if (phone.equals(text(row, "phone"))) customer = text(row, "id");
            }
            for (JsonObject old : records.rows(DEBTS)) {
                if ("1".equals(text(old, "is_sale")) && text(sale, "tran_id").equals(text(old, "tran_id"))) debt.addProperty("id", text(old, "id"));
            }
            for (String key : new String[] {"tran_id", "tran_no", "shift_id", "table_name", "sale_type", "employee_name", "company_uid", "brand_uid", "store_uid"}) {
                debt.addProperty(key, text(sale, key));
            }
            debt.addProperty("type", "DEBT");
            debt.addProperty("is_sale", 1);
            debt.addProperty("amount", debtOf(sale));
            debt.addProperty("txn_date", num(sale, "tran_date"));
            debt.addProperty("customer_uid", customer);
            debt.addProperty("customer_name", text(extra, "customer_name"));
            debt.addProperty("customer_phone", phone);
            records.keep(DEBTS, debt, false);
        }
    }

    /** The unsettled debt sales per customer: bills and amount owed, biggest first. */
    private List<JsonObject> debtsByCustomer(Map<String, String> query) {
        Map<String, JsonObject> customers = new LinkedHashMap<>();
        for (JsonObject sale : salesInDebt(query)) {
            JsonObject extra = object(sale, "extra_data");
            JsonObject row = customers.computeIfAbsent(text(extra, "customer_phone"), phone -> {
                JsonObject r = new JsonObject();
                r.addProperty("customer_phone", phone);
                r.addProperty("customer_name", text(extra, "customer_name"));
                r.addProperty("total_bill", 0);
                r.addProperty("debt_amount", 0);
                return r;
            });
            row.addProperty("total_bill", num(row, "total_bill") + 1);
            row.addProperty("debt_amount", num(row, "debt_amount") + debtOf(sale));
        }
        List<JsonObject> out = new ArrayList<>(customers.values());
        out.sort(Comparator.comparingDouble((JsonObject row) -> num(row, "debt_amount")).reversed());
        return out;
    }

    /** The debt transactions asked for (customer, type, period), newest first, grouped by day. */
    private JsonArray debtsByDay(Map<String, String> query) {
        Map<Long, JsonArray> days = new LinkedHashMap<>();
        Map<String, List<JsonObject>> allocations = paidAllocations();
        List<JsonObject> txns = records.rows(DEBTS);
        txns.sort(Comparator.comparingDouble((JsonObject txn) -> num(txn, "txn_date")).reversed());
        for (JsonObject txn : txns) {
            if (!text(query, "customer_uid").isEmpty() && !text(query, "customer_uid").equals(text(txn, "customer_uid"))) continue;
            if (!text(query, "type").isEmpty() && !text(query, "type").equals(text(txn, "type"))) continue;
            if ("DEBT".equals(text(txn, "type"))) {
                double paid = sum(allocations.getOrDefault(text(txn, "id"), Collections.emptyList()), allocation -> num(allocation, "paid_amount"));
                txn.addProperty("paid_amount", paid);
                txn.addProperty("unpaid_amount", num(txn, "amount") - paid);
            }
            long date = (long) num(txn, "txn_date");
            if (number(query, "end_date") > 0 && (date < number(query, "start_date") || date > number(query, "end_date"))) continue;
            days.computeIfAbsent(date - date % (24 * HOUR), day -> new JsonArray()).add(txn);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Long, JsonArray> day : days.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("date", day.getKey());
            row.add("list_transactions", day.getValue());
            out.add(row);
        }
        return out;
    }

    /**
     * What the kept repayments paid of each debt, by debt id: each repayment (in the order kept) pays its customer's
     * bills it names (tran_id "B01,B02") first, then their oldest unpaid debts; an allocation is the repayment with
     * the part it paid of that debt (paid_amount) and the debt's id (debt_txn_uid).
     */
    private Map<String, List<JsonObject>> paidAllocations() {
        List<JsonObject> debts = new ArrayList<>(), repayments = new ArrayList<>();
        for (JsonObject txn : records.rows(DEBTS)) {
            if ("true".equals(text(txn, "deleted"))) continue;
            if ("DEBT".equals(text(txn, "type"))) debts.add(txn);
            if ("PAID".equals(text(txn, "type"))) repayments.add(txn);
        }
        debts.sort(Comparator.comparingDouble((JsonObject debt) -> num(debt, "txn_date")));
        Map<String, Double> unpaid = new LinkedHashMap<>();
        for (JsonObject debt : debts) unpaid.put(text(debt, "id"), num(debt, "amount"));
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (JsonObject repayment : repayments) {
            List<String> named = Arrays.asList(text(repayment, "tran_id").split(","));
            List<JsonObject> order = new ArrayList<>();
            for (JsonObject debt : debts) if (!text(debt, "tran_id").isEmpty() && named.contains(text(debt, "tran_id"))) order.add(debt);
            for (JsonObject debt : debts) if (!order.contains(debt)) order.add(debt);
            double left = num(repayment, "amount");
            for (JsonObject debt : order) {
                boolean theirs = !text(debt, "customer_uid").isEmpty() && text(debt, "customer_uid").equals(text(repayment, "customer_uid"))
                        || !text(debt, "customer_phone").isEmpty() && text(debt, "customer_phone").equals(text(repayment, "customer_phone"));
                double part = Math.min(left, unpaid.get(text(debt, "id")));
                if (!theirs || part <= 0) continue;
                unpaid.put(text(debt, "id"), unpaid.get(text(debt, "id")) - part);
                left -= part;
                JsonObject allocation = repayment.deepCopy();
                allocation.addProperty("debt_txn_uid", text(debt, "id"));
                allocation.addProperty("paid_amount", part);
                out.computeIfAbsent(text(debt, "id"), id -> new ArrayList<>()).add(allocation);
            }
        }
        return out;
    }

    /**
     * The store's debt customers: those the cloud was given and those of the debt transactions it keeps (by customer
     * uid, else phone), each once, with what they still owe; in_debt 1 lists those who owe, 0 those who don't, and
     * search looks in their name and phone.
     */
    private List<JsonObject> debtCustomers(Map<String, String> query) {
        List<String> ids = new ArrayList<>(), seen = new ArrayList<>();
        for (JsonObject row : records.rows(DEBT_CUSTOMERS)) {
            if (sameShop(row, query)) ids.add(text(row, "id"));
        }
        for (JsonObject txn : records.rows(DEBTS)) {
            if (!sameShop(txn, query) || "true".equals(text(txn, "deleted"))) continue;
            ids.add(text(txn, "customer_uid").isEmpty() ? text(txn, "customer_phone") : text(txn, "customer_uid"));
        }
        List<JsonObject> out = new ArrayList<>();
        String search = text(query, "search").toLowerCase();
        for (String id : ids) {
            JsonObject customer = id.isEmpty() ? null : debtCustomer(id);
            if (customer == null) continue;
            String key = text(customer, "phone").isEmpty() ? text(customer, "id") : text(customer, "phone");
            if (seen.contains(key)) continue;
            seen.add(key);
            boolean owes = num(customer, "remaining_amount") > 0;
            if ("1".equals(text(query, "in_debt")) && !owes || "0".equals(text(query, "in_debt")) && owes) continue;
            if (!(text(customer, "name") + " " + text(customer, "phone")).toLowerCase().contains(search)) continue;
            out.add(customer);
        }
        return out;
    }

    /**
     * A debt customer (by id, or by phone for one the cloud has no record of) with what they still
     * owe: their debts less their repayments, and their last debt.
     */
    private JsonObject debtCustomer(String id) {
        JsonObject customer = null;
        for (String table : new String[] {DEBT_CUSTOMERS, DEBT_CUSTOMERS + "/" + id}) {
            for (JsonObject row : records.rows(table)) {
                if (id.equals(text(row, "id")) || id.equals(text(row, "customer_uid"))) customer = row;
            }
        }
        double owed = 0;
        JsonObject lastDebt = null;
        for (JsonObject txn : records.rows(DEBTS)) {
            boolean theirs = customer != null
                    ? id.equals(text(txn, "customer_uid")) || (!text(customer, "phone").isEmpty() && text(customer, "phone").equals(text(txn, "customer_phone")))
                    : id.equals(text(txn, "customer_uid")) || id.equals(text(txn, "customer_phone"));
            if (!theirs || "true".equals(text(txn, "deleted"))) continue;
            if ("DEBT".equals(text(txn, "type"))) {
                owed += num(txn, "amount");
                if (lastDebt == null || num(txn, "txn_date") >= num(lastDebt, "txn_date")) lastDebt = txn;
            } else if ("PAID".equals(text(txn, "type"))) {
                owed -= num(txn, "amount");
            }
            if (customer == null) {
                customer = new JsonObject();
                customer.addProperty("id", id);
                customer.addProperty("customer_uid", id);
                customer.addProperty("name", text(txn, "customer_name"));
                customer.addProperty("phone", text(txn, "customer_phone"));
                for (String key : new String[] {"company_uid", "brand_uid", "store_uid"}) customer.addProperty(key, text(txn, key));
            }
        }
        if (customer == null) return null;
        customer.addProperty("remaining_amount", owed);
        if (lastDebt != null) customer.add("last_debt_order", lastDebt);
        return customer;
    }

    // ---- answers and JSON ----

    private static JsonObject data(JsonElement data) {
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** One page of rows (page, results_per_page) with the number of pages. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> query) {
        int perPage = number(query, "results_per_page") > 0 ? (int) number(query, "results_per_page") : Math.max(rows.size(), 1);
        int page = Math.max((int) number(query, "page"), 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * perPage; i < rows.size() && data.size() < perPage; i++) data.add(rows.get(i));
        JsonObject out = data(data);
        out.addProperty("total_pages", (rows.size() + perPage - 1) / perPage);
        return out;
    }

    private static JsonArray array(Iterable<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) out.add(row);
        return out;
    }

    private static double sum(List<JsonObject> rows, java.util.function.ToDoubleFunction<JsonObject> value) {
        double total = 0;
        for (JsonObject row : rows) total += value.applyAsDouble(row);
        return total;
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement v = o == null ? null : o.get(key);
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    private static String text(Map<String, String> query, String key) {
        String v = query.get(key);
        return v == null ? "" : v;
    }

    private static double num(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        if (v == null || !v.isJsonPrimitive()) return 0;
        JsonPrimitive p = v.getAsJsonPrimitive();
        try {
            return p.isBoolean() ? 0 : Double.parseDouble(p.getAsString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long number(Map<String, String> query, String key) {
        try {
            return Long.parseLong(text(query, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
