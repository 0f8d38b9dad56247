package com.norrevik.fabi.model.ahamove;

import android.text.TextUtils;

import com.norrevik.fabi.util.LanguageUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * Dịch vụ đặc biệt đi kèm phương thức giao hàng
 */

public class ServiceOption implements Serializable {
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
    @SerializedName("group_id")
    protected String groupId;
    @SerializedName("type")
    protected String type;
    @SerializedName("price")
    protected double price;
    @SerializedName("order")
    protected int order;

    /**
     * Nếu loại PER_UNIT ==> cho thêm số lượng cần gửi
     */
    protected transient int quantity = 1;

    /**
     * Nếu loại TIER ==> cho chọn hạng gói gửi
     */
    protected transient String tierLevel = TIER_LEVEL_2;

    /**
     * Cờ này để nhận biết thuộc tính nào Khách có chọn và gán sẵn cho server
     */
    protected transient boolean checked;

    //endregion

    //region check
    public static final String TYPE_PER_UNIT = "PER_UNIT";
    public static final String TYPE_BOOLEAN = "BOOLEAN";
    public static final String TYPE_TIER = "TIER";

    public static final String TYPE_COD_INSURANCE = "COD_INSURANCE";

    public static final String TYPE_COMMISSION_DISTANCE_PERCENTAGE = "COMMISSION_DISTANCE_PERCENTAGE";

    public static final String TYPE_COMMISSION_PERCENTAGE = "COMMISSION_PERCENTAGE";

    //endregion

    // region get
    public final String getDescription() {
        // Any non-Vietnamese locale uses the English text when it is present. Otherwise it falls
        // back to the Vietnamese description.
        Locale locale = LanguageUtil.currentLocale();
        String lang = locale.getLanguage();
        String raw = descriptionViVn;
        if (!"vi".equalsIgnoreCase(lang) && !TextUtils.isEmpty(descriptionEnUs)) {
            raw = descriptionEnUs;
        }
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        // description co the nhieu dong - lay dong dau tien
        String[] lines = raw.split("\n");
        // Only the first line is kept, trimmed. For example "Fast \nDetails" -> "Fast".
        return lines[0].trim();
    }

    public final String getName() {
        Locale locale = LanguageUtil.currentLocale();
        String lang = locale.getLanguage();
        // Precedence is English for non-vi locales if present, then name_vi_vn, then plain name.
        String raw = name;
        if (!"vi".equalsIgnoreCase(lang) && !TextUtils.isEmpty(nameEnUs)) {
            raw = nameEnUs;
        } else if (!TextUtils.isEmpty(nameViVn)) {
            raw = nameViVn;
        }
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        // Strip type-tag o cuoi name (vd: "(PER_UNIT)").
        // Chi match khi tag o cuoi chuoi (vd "Quick orders (PER_UNIT)") - tag
        // giua chuoi nhu "short (power bank)" se KHONG bi xoa vi van con chu
        // sau do.
        return raw.replaceAll(
                "\\s*\\((PER_UNIT|BOOLEAN|TIER|TMDT|COMMISSION_\\w+)\\)\\s*$",
                "").trim();
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    /**
     * Java deserialization leaves transient fields at 0/null without running their initializers.
     * So any value below 1 is read as 1, e.g. 0 or -2 -> 1.
     */
    public final int getQuantity() {
        return quantity < 1 ? 1 : quantity;
    }

    public final double getPrice() {
        return price;
    }

    /**
     * For the same transient reason, a null or empty tier falls back to TIER_2.
     */
    public final String getTierLevel() {
        return TextUtils.isEmpty(tierLevel) ? TIER_LEVEL_2 : tierLevel;
    }

    public final String getType() {
        return type;
    }

    //endregion

    //region set

    public final boolean isPerUnit() {
        // Comparing from the constant side keeps this false, not throwing, when type is null.
        return TYPE_PER_UNIT.equals(type);
    }

    public final boolean isChecked() {
        return checked;
    }

    public final boolean isTier() {
        return TYPE_TIER.equals(type);
    }

    /**
     * No range check is done here. getQuantity clamps values below 1 when they are read.
     */
    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * This is both the initial tierLevel and the fallback in getTierLevel.
     */
    public final static String TIER_LEVEL_2 = "TIER_2";

    public final static String TIER_LEVEL_3 = "TIER_3";

    public final static String TIER_LEVEL_4 = "TIER_4";

    public final void setTierLevel(String tier) {
        this.tierLevel = tier;
    }
    //endregion
}
