package com.norrevik.fabi.bussiness.printdebug;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Đọc trạng thái in KDS trả về và các kiểu dữ liệu dùng để đối chiếu với dòng món. */
public final class PrintStatusParser {

    /** Trạng thái đối chiếu: in đủ, in thiếu, chưa in, in dư. */
    public static final String STATUS_FULL = "full";
    public static final String STATUS_PARTIAL = "partial";
    public static final String STATUS_MISSING = "missing";
    public static final String STATUS_EXTRA = "extra";

    /** Sai số khi so số lượng. */
    static final double EPSILON = 1e-4;

    private PrintStatusParser() { }

    /**
     * Trích {@code data[]} của payload KDS thành danh sách bản ghi.
     *
     * <p>Không ném lỗi: phần payload không đọc được thì bỏ qua.
     */
    public static ArrayList<ParsedSaleDetail> parseDetails(JsonObject payload) {
        ArrayList<ParsedSaleDetail> out = new ArrayList<>();
        // A null payload gives an empty list.
        if (payload == null) return out;
        try {
            JsonElement data = payload.get("data");
            // A missing or non-array data field gives an empty list.
            if (data == null || !(data instanceof JsonArray)) return out;
            // getAsString on a non-primitive id, tran_id or name throws. That ends the loop, and
            // records already added are still returned.
            for (JsonElement el : data.getAsJsonArray()) {
                // Elements that are not objects are skipped without stopping the loop.
                if (el == null || !(el instanceof JsonObject)) continue;
                JsonObject obj = el.getAsJsonObject();
                ParsedSaleDetail d = new ParsedSaleDetail();
                JsonElement idEl = obj.get("id_sale_detail");
                // An absent field or JSON null becomes null. The same rule applies to tran_id and
                // name.
                d.saleDetailId = idEl == null || idEl instanceof JsonNull ? null : idEl.getAsString();
                JsonElement txEl = obj.get("tran_id");
                d.tranId = txEl == null || txEl instanceof JsonNull ? null : txEl.getAsString();
                JsonElement nmEl = obj.get("name");
                d.name = nmEl == null || nmEl instanceof JsonNull ? null : nmEl.getAsString();
                double qty = 0;
                try {
                    JsonElement qEl = obj.get("quantity");
                    // An unreadable quantity becomes 0, and the record is still kept.
                    if (qEl != null && !(qEl instanceof JsonNull)) qty = qEl.getAsDouble();
                } catch (RuntimeException ignored) { }
                d.quantity = qty;
                double ts = 0;
                try {
                    JsonElement tEl = obj.get("created_at");
                    if (tEl != null && !(tEl instanceof JsonNull)) ts = tEl.getAsDouble();
                } catch (RuntimeException ignored) { }
                // The cast truncates toward zero, so 12.9 becomes 12.
                d.createdAt = (long) ts;
                out.add(d);
            }
        } catch (RuntimeException ignored) {
            // Phản hồi méo: giữ các dòng đã đọc được.
        }
        return out;
    }

    /** Bảng đối trạng thái của một KDS. */
    public static final class PrintGroup {
        /**
         * matched holds one entry per required line, in the order lines were first seen.
         */
        public final List<PrintItemStatus> matched = new ArrayList<>();
        /** Bản ghi KDS không ứng với dòng nào của đơn. */
        public final List<PrintItemStatus> extra = new ArrayList<>();

        /**
         * Only matched entries are counted, never extra ones. status must not be null.
         */
        public final int countStatus(String status) {
            int n = 0;
            for (PrintItemStatus line : matched) {
                if (status.equals(line.status)) n++;
            }
            return n;
        }
    }

    /** Một dòng phải đối: {@code key} là id chi tiết món, {@code name} để in trong báo cáo. */
    public static final class PrintLine {
        public final String key;
        public final String name;
        public final double quantity;

        public PrintLine(String key, String name, double quantity) {
            this.key = key;
            this.name = name;
            this.quantity = quantity;
        }
    }

    /** Một dòng trạng thái in của một món. */
    public static final class PrintItemStatus {
        public String name;
        public double requiredQty;
        public double printedQty;
        /** Thời điểm in sớm nhất KDS trả về. */
        public long createdAt;
        public String status;
    }

    /** Một bản ghi chi tiết món đã in, như KDS trả về. */
    public static final class ParsedSaleDetail {
        public String saleDetailId;
        public String tranId;
        public String name;
        public double quantity;
        public long createdAt;
    }
}
