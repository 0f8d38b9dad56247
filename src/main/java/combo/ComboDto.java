package combo;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.model.item.ItemClass;
import com.norrevik.fabi.model.item.ItemType;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A combo (package) as the server sends it and as DM_PACKAGE keeps it. Sale days and hours are
 * bit masks (bit n set for day-of-week n, for hour n); zero means no restriction, like the items'.
 */
public class ComboDto implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("package_id")
    private String packageId;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("ta_value")
    private double taValue;
    @SerializedName("ots_value")
    private double otsValue;
    @SerializedName("vat_tax_rate")
    private double vatTaxRate;
    @SerializedName("from_date")
    private long fromDate;
    @SerializedName("to_date")
    private long toDate;
    @SerializedName("time_sale_hour_day")
    private int timeSaleHourDay;
    @SerializedName("time_sale_date_week")
    private int timeSaleDateWeek;
    @SerializedName("description")
    private String description;
    @SerializedName("active")
    private int active = 1;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("promotion_uid")
    private String promotionUid;
    @SerializedName("promotion_id")
    private String promotionId;
    @SerializedName("promotion_name")
    private String promotionName;
    @SerializedName("package_detail")
    private String packageDetail;
    @SerializedName("sort")
    private int sort;
    @SerializedName("item_color")
    private String itemColor;
    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("image_path_thumb")
    private String imagePathThumb;
    @SerializedName("image_id")
    private String imageId;
    @SerializedName("extra_data")
    private String extraData;
    @SerializedName("item_type")
    private ItemType itemTypeObject;
    @SerializedName("item_class")
    private ItemClass itemClassObject;
    @SerializedName("customizations")
    private CustomizationOption customization;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("updated_by")
    private String updatedBy;

    /** ITEM_TYPE and ITEM_CLASS as stored locally. */
    private transient String itemType;
    private transient String itemClass;

    /**
     * Today lies between fromDate and toDate; a bound of 0 is open.
     */
    public boolean isInDateRange() {
        long now = System.currentTimeMillis();
        return (fromDate <= 0 || now >= fromDate) && (toDate <= 0 || now <= toDate);
    }

    public boolean isInSaleDay() {
        return timeSaleDateWeek == 0 || isDaySelected(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    }

    public boolean isInSaleHour() {
        return timeSaleHourDay == 0 || isHourSelected(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public boolean isDaySelected(int day) {
        return (timeSaleDateWeek & (1 << day)) != 0;
    }

    public boolean isHourSelected(int hour) {
        return (timeSaleHourDay & (1 << hour)) != 0;
    }

    /**
     * Sold through every source unless the extra data lists the sources ("sources") it is for.
     */
    public boolean matchesSource(String source) {
        if (TextUtils.isEmpty(extraData) || TextUtils.isEmpty(source)) {
            return true;
        }
        try {
            JsonElement json = JsonParser.parseString(extraData);
            if (!json.isJsonObject() || !((JsonObject) json).has("sources")) {
                return true;
            }
            JsonArray sources = ((JsonObject) json).getAsJsonArray("sources");
            for (JsonElement element : sources) {
                if (source.equals(element.getAsString())) {
                    return true;
                }
            }
            return sources.size() == 0;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * The item type id: from the type object when the server sent one, else as stored.
     */
    public String getItemTypeId() {
        return itemTypeObject != null ? itemTypeObject.getItemTypeId() : itemType;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public double getTaValue() { return taValue; }
    public void setTaValue(double taValue) { this.taValue = taValue; }
    public double getOtsValue() { return otsValue; }
    public void setOtsValue(double otsValue) { this.otsValue = otsValue; }
    public double getVatTaxRate() { return vatTaxRate; }
    public void setVatTaxRate(double vatTaxRate) { this.vatTaxRate = vatTaxRate; }
    public long getFromDate() { return fromDate; }
    public void setFromDate(long fromDate) { this.fromDate = fromDate; }
    public long getToDate() { return toDate; }
    public void setToDate(long toDate) { this.toDate = toDate; }
    public int getTimeSaleHourDay() { return timeSaleHourDay; }
    public void setTimeSaleHourDay(int timeSaleHourDay) { this.timeSaleHourDay = timeSaleHourDay; }
    public int getTimeSaleDateWeek() { return timeSaleDateWeek; }
    public void setTimeSaleDateWeek(int timeSaleDateWeek) { this.timeSaleDateWeek = timeSaleDateWeek; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }
    public String getBrandUid() { return brandUid; }
    public void setBrandUid(String brandUid) { this.brandUid = brandUid; }
    public String getStoreUid() { return storeUid; }
    public void setStoreUid(String storeUid) { this.storeUid = storeUid; }
    public String getCompanyUid() { return companyUid; }
    public void setCompanyUid(String companyUid) { this.companyUid = companyUid; }
    public String getPromotionUid() { return promotionUid; }
    public void setPromotionUid(String promotionUid) { this.promotionUid = promotionUid; }
    public void setPromotionId(String promotionId) { this.promotionId = promotionId; }
    public String getPromotionName() { return promotionName; }
    public void setPromotionName(String promotionName) { this.promotionName = promotionName; }
    public String getPackageDetail() { return packageDetail; }
    public void setPackageDetail(String packageDetail) { this.packageDetail = packageDetail; }
    public int getSort() { return sort; }
    public void setSort(int sort) { this.sort = sort; }
    public String getItemColor() { return itemColor; }
    public void setItemColor(String itemColor) { this.itemColor = itemColor; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getImagePathThumb() { return imagePathThumb; }
    public void setImagePathThumb(String imagePathThumb) { this.imagePathThumb = imagePathThumb; }
    public String getImageId() { return imageId; }
    public void setImageId(String imageId) { this.imageId = imageId; }
    public String getExtraData() { return extraData; }
    public void setExtraData(String extraData) { this.extraData = extraData; }
    public ItemType getItemTypeObject() { return itemTypeObject; }
    public ItemClass getItemClassObject() { return itemClassObject; }
    public String getItemType() { return itemType; }
    public void setItemType(String itemType) { this.itemType = itemType; }
    public String getItemClass() { return itemClass; }
    public void setItemClass(String itemClass) { this.itemClass = itemClass; }
    public CustomizationOption getCustomization() { return customization; }
    public void setCustomization(CustomizationOption customization) { this.customization = customization; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public void setUpdatedBy(String updatedBy) { this.updatedBy = updatedBy; }
}
