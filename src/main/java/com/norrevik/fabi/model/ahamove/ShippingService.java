package com.norrevik.fabi.model.ahamove;

import android.text.TextUtils;

import com.norrevik.fabi.util.LanguageUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phương thức giao hàng

 */

public class ShippingService implements Serializable {
    //region variable
    @SerializedName("_id")
    protected String id;
    @SerializedName("name")
    protected String name;
    @SerializedName("name_vi_vn")
    protected String nameViVn;
    @SerializedName("name_en_us")
    protected String nameEnUs;
    @SerializedName("description_vi_vn")
    protected String descriptionViVn;
    @SerializedName("description_en_us")
    protected String descriptionEnUs;
    @SerializedName("icon_url")
    protected String iconUrl;
    @SerializedName("enable")
    protected boolean enable;
    @SerializedName("city_id")
    protected String cityId;
    @SerializedName("delivery_type")
    protected String deliveryType;
    @SerializedName("distance_fee")
    protected String distanceFee;
    @SerializedName("fee_description_vi_vn")
    protected String feeDescriptionViVn;
    @SerializedName("order")
    protected int order;

    @SerializedName("requests")
    protected ArrayList<ServiceOption> requests;
    //endregion

    // region get
    public final String getDescription() {
        Locale locale = LanguageUtil.currentLocale();
        String lang = locale.getLanguage();
        if (!"vi".equalsIgnoreCase(lang) && !TextUtils.isEmpty(descriptionEnUs)) {
            return descriptionEnUs;
        }
        return descriptionViVn;
    }

    public final String getName() {
        Locale locale = LanguageUtil.currentLocale();
        String lang = locale.getLanguage();
        if (!"vi".equalsIgnoreCase(lang) && !TextUtils.isEmpty(nameEnUs)) {
            return nameEnUs;
        } else if (!TextUtils.isEmpty(nameViVn)) {
            return nameViVn;
        } else {
            return name;
        }
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final int getOrder() {
        return order;
    }

    /**
     * Builds a new list holding only enabled options, sorted ascending by order. It is empty,
     * never null, when requests is null. The list is new, but its elements are shared with
     * requests.
     */
    public final ArrayList getRequests() {
        ArrayList<ServiceOption> list = new ArrayList<>();

        if (requests == null) {
            return list;
        }
        ArrayList<ServiceOption> collection = requests;

        int count = collection.size();
        for (int a = 0; a < count; a++) {
            ServiceOption obj = collection.get(a);
            if (obj.enable) {
                list.add(obj);
            }
        }

        Collections.sort(list, new ServiceOrderComparator());
        return list;
    }

    /**
     * Lay don phi trong {@link #distanceFee} (so dung truoc "if x").
     * Neu khong doc duoc, tra ve 0.
     */
    public final double getDistanceFeeAmount() {
        // Empty text and "0" both mean no distance fee, and return 0 before any regex runs.
        if (TextUtils.isEmpty(distanceFee) || "0".equals(distanceFee.trim())) {
            return 0;
        }
        // Takes the first run of digits followed by "if x", e.g. "15000 if x <= 3" -> 15000.
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(\\d+)\\s+if\\s+x")
                .matcher(distanceFee);
        if (m.find()) {
            try {
                return Double.parseDouble(m.group(1));
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    /**
     * Parse toan bo {@link #distanceFee} thanh list cac bac phi: moi cap
     * "PRICE if x &lt;= MAX" la 1 bac, phan "(x - MAX) * SLOPE" la phi cong
     * them theo km vuot.
     *
     * <p>Return empty list neu khong parse duoc.
     */
    public final java.util.ArrayList<DistanceFeeTier> getFeeTiers() {
        java.util.ArrayList<DistanceFeeTier> result = new java.util.ArrayList<>();
        if (TextUtils.isEmpty(distanceFee) || "0".equals(distanceFee.trim())) {
            return result;
        }
        // Pattern 1: PRICE if x <= MAX
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("([\\d.]+)\\s*if\\s+x\\s*<=\\s*([\\d.]+)")
                .matcher(distanceFee);
        // fromKm chains the tiers: each tier starts where the previous one ended.
        double fromKm = 0;
        while (m.find()) {
            try {
                double price = Double.parseDouble(m.group(1));
                double toKm = Double.parseDouble(m.group(2));
                // A tier whose MAX does not exceed the previous MAX is skipped, so ranges only
                // increase. For example "10000 if x <= 3, 15000 if x <= 5" gives 0-3 at 10000 and
                // 3-5 at 15000.
                if (toKm > fromKm) {
                    result.add(DistanceFeeTier.createTiered(fromKm, toKm, price));
                    fromKm = toKm;
                }
            } catch (NumberFormatException e) {
                // [\d.]+ can capture text like "1.2.3". A failed parse discards every tier and
                // returns an empty list.
                return new java.util.ArrayList<>();
            }
        }
        // Pattern 2: "(x - MAX) * SLOPE" => phi cong them tinh theo km vuot max.
        java.util.regex.Matcher flatM = java.util.regex.Pattern
                .compile("\\(\\s*x\\s*-\\s*[\\d.]+\\s*\\)\\s*\\*\\s*([\\d.]+)")
                .matcher(distanceFee);
        // Only the first "(x - MAX) * SLOPE" is used, and its MAX is ignored. SLOPE becomes a flat
        // tier appended last. An unparsable slope just adds no flat tier.
        if (flatM.find()) {
            try {
                double slope = Double.parseDouble(flatM.group(1));
                result.add(DistanceFeeTier.createFlat(slope));
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    public final boolean isEnabled() {
        return enable;
    }

    public ShippingService() {
        super();
    }

    /**
     * Sets the same name on all three name fields and enables the service. cityId stays null, so
     * getServiceCode can only apply the three-letter rule.
     */
    public ShippingService(String id, String name) {
        super();
        this.id = id;
        this.name = name;
        this.nameEnUs = name;
        this.nameViVn = name;
        this.enable = true;
    }

    /**
     * Tra service ID da bo prefix city (neu co). VD: "VLC-BIKE" -> "BIKE"
     * khi cityId = "VLC".
     */
    public final String getServiceCode() {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // Bo prefix "<cityId>-"
        if (!TextUtils.isEmpty(cityId) && id.startsWith(cityId + "-")) {
            return id.substring(cityId.length() + 1);
        }
        // Prefix 3 chu in hoa + '-' (vd "<CODE>-<uuid>") ==> bo prefix
        if (id.length() > 4 && id.charAt(3) == '-'
                && id.substring(0, 3).matches("[A-Z]{3}")) {
            return id.substring(4);
        }
        return id;
    }

    /**
     * Thoi gian giao hang cua service (parse tu fee_description_vi_vn).
     * VD: "Thời gian giao hàng (dự kiến): 1 tiếng (67% gói hàng...)" -> "1 tiếng"
     */
    public final String getTimeWindow() {
        if (TextUtils.isEmpty(feeDescriptionViVn)) {
            return "";
        }
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("Thời gian[^:]*:\\s*([^\\n(]+)")
                .matcher(feeDescriptionViVn);
        if (m.find()) {
            return m.group(1).trim();
        }
        return "";
    }

    /**
     * Time window o don vi phut, dung de sort.
     * "1 tiếng" -&gt; 60, "2 tiếng" -&gt; 120, "45 phút" -&gt; 45. Return 0 neu khong parse duoc.
     */
    public final int getTimeWindowMinutes() {
        String raw = getTimeWindow();
        if (TextUtils.isEmpty(raw)) {
            return 0;
        }
        // Lowercased first so "Tiếng" still matches. Giờ, tiếng and h count as hours and only phút
        // as minutes, e.g. "2 tiếng" -> 120.
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(\\d+)\\s*(giờ|tiếng|phút|h)")
                .matcher(raw.toLowerCase());
        if (!m.find()) {
            return 0;
        }
        int n;
        boolean isMinutes;
        try {
            n = Integer.parseInt(m.group(1));
            isMinutes = "phút".equals(m.group(2));
        } catch (NumberFormatException e) {
            return 0;
        }
        return isMinutes ? n : n * 60;
    }

    /**
     * JSON cac dich vu dac biet dang bat va duoc chon, vd: [{"_id":"..."}].
     * Loai PER_UNIT them "num", loai TIER them "tier_code".
     * Tra ve "" neu khong co dich vu nao.
     */
    public final String getRequestsJson() {
        // A null list gives "" rather than "[]".
        if (requests == null) return "";
        JSONArray out = new JSONArray();
        for (ServiceOption r : requests) {
            // Only options that are both enabled and checked are sent.
            if (!r.enable || !r.isChecked()) continue;
            try {
                JSONObject o = new JSONObject();
                o.put("_id", r.id);
                if (r.isPerUnit()) {
                    o.put("num", r.getQuantity());
                } else if (r.isTier()) {
                    o.put("tier_code", r.getTierLevel());
                }
                out.put(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty array becomes "". For example, one checked TIER option gives
        // [{"_id":"x","tier_code":"TIER_2"}].
        return out.length() > 0 ? out.toString() : "";
    }
    //endregion

}
