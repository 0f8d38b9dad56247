/*
 * Maps display switches from JSON. Source, item type and promotion start shown, while item, combo
 * and item class start hidden; these six are booleans returned as they are. The int switches count
 * as on only when equal to 1.
 */
package app.config2;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class VisibilityConfig implements Serializable {

    @SerializedName("visible_source")
    private boolean visibleSource = true;

    @SerializedName("visible_item_type")
    private boolean visibleItemType = true;

    @SerializedName("visible_promotion")
    private boolean visiblePromotion = true;

    @SerializedName("visible_item")
    private boolean visibleItem = false;

    @SerializedName("visible_combo")
    private boolean visibleCombo = false;

    @SerializedName("visible_item_class")
    private boolean visibleItemClass = false;

    /**
     * The serialized key is spelled invisbile_sale_edit and must match the JSON key exactly, or
     * the value stays 0.
     */
    @SerializedName("invisbile_sale_edit")
    private int invisibleSaleEdit = 0;

    @SerializedName("font_size_rate")
    private int fontSizeRate = 100;

    @SerializedName("visible_item_serving")
    private int visibleItemServing = 0;

    /**
     * Int flag read by isBorder, which shares its name; only 1 turns the border on.
     */
    @SerializedName("is_border")
    private int isBorder = 0;

    @SerializedName("invisbile_count_unit_shift")
    private int invisibleCountUnitShift = 0;

    public final boolean isBorder() {
        return isBorder == 1;
    }

    public final boolean isInvisibleSaleEdit() {
        return invisibleSaleEdit == 1;
    }

    public final boolean isVisibleCombo() {
        return visibleCombo;
    }

    public final boolean isInvisibleCountUnitShift() {
        return invisibleCountUnitShift == 1;
    }

    public final boolean isVisibleItem() {
        return visibleItem;
    }

    public final boolean isVisibleItemClass() {
        return visibleItemClass;
    }

    public final boolean isVisibleItemServing() {
        return visibleItemServing == 1;
    }

    public final boolean isVisibleItemType() {
        return visibleItemType;
    }

    public final boolean isVisiblePromotion() {
        return visiblePromotion;
    }

    public final boolean isVisibleSource() {
        return visibleSource;
    }

}
