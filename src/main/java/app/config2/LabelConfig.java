/*
 * Maps label printing settings from JSON: logo, background, custom texts, topping counts, price
 * and user-info display, and a font scale. Int switches are tested against fixed values. Several
 * string getters turn a missing value into an empty string, so callers can skip null checks.
 */
package app.config2;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class LabelConfig implements Serializable {

    @SerializedName("title_custom")
    private String titleCustom;

    @SerializedName("logo")
    private String logo;

    @SerializedName("background")
    private String background = "";

    @SerializedName("custom_text")
    private String customText = "";


    @SerializedName("display_on_title")
    private int displayOnTitle = 0;

    /**
     * Defaults to 1, so multiple labels are on unless the JSON sends another value;
     * isUseMultipleLabels checks for exactly 1.
     */
    @SerializedName("use_multiple_labels")
    private int useMultipleLabels = 1;

    /**
     * Topping counts default to 5, both for the first label and for the others, when the keys are
     * absent.
     */
    @SerializedName("count_topping_first")
    private int countToppingFirst = 5;

    @SerializedName("count_topping_other")
    private int countToppingOther = 5;

    /**
     * Price display mode: 1 and 2 each have their own check, and any other value makes both checks
     * false.
     */
    @SerializedName("display_price")
    private int displayPrice = 1;

    @SerializedName("display_user_info")
    private int displayUserInfo = 0;

    @SerializedName("break_time")
    private int breakTime = 0;

    @SerializedName("font_size_rate")
    private int fontSizeRate = 100;

    @SerializedName("font_size_name")
    private String fontSizeName = "";

    @SerializedName("show_ctcb")
    private int showCtcb = 0;

    @SerializedName("extra_label_custom")
    private String extraLabelCustom = "";

    public final String getBackground() {
        // Both branches return the field unchanged, so unlike getLogo a null background comes back
        // as null.
        if (TextUtils.isEmpty(background)) {
            return background;
        }
        return background;
    }

    public final int getBreakTime() {
        return breakTime;
    }

    public final String getExtraLabelCustom() {
        if (TextUtils.isEmpty(extraLabelCustom)) {
            return "";
        }
        return extraLabelCustom;
    }

    public final int getCountToppingFirst() {
        return countToppingFirst;
    }

    public final int getCountToppingOther() {
        return countToppingOther;
    }

    public final String getCustomText() {
        return customText;
    }

    public final int getDisplayOnTitle() {
        return displayOnTitle;
    }

    public final String getFontSizeName() {
        if (TextUtils.isEmpty(fontSizeName)) {
            return "";
        }
        return fontSizeName;
    }

    public final int getFontSizeRate() {
        // A zero scale means the default: 0 gives 100, while 80 stays 80.
        return fontSizeRate == 0 ? 100 : fontSizeRate;
    }

    public final String getLogo() {
        if (TextUtils.isEmpty(logo)) {
            return "";
        }
        return logo;
    }

    public final String getTitleCustom() {
        return titleCustom;
    }

    public final boolean hasExtraLabelCustom() {
        // True only when the extra label text is non-null and non-empty.
        return !TextUtils.isEmpty(extraLabelCustom);
    }

    public final boolean isShowCtcb() {
        return showCtcb == 1;
    }

    public final boolean isDisplayPrice() {
        return displayPrice == 1;
    }

    public final boolean isDisplayPriceMode2() {
        return displayPrice == 2;
    }

    public final boolean isDisplayUserInfo() {
        return displayUserInfo == 1;
    }

    public final boolean isUseMultipleLabels() {
        return useMultipleLabels == 1;
    }

}
