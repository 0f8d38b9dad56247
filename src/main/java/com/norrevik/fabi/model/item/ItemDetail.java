/*
 * Extends ItemBase with item details such as images, stock, units, customizations and ownership
 * ids, plus an ItemExtraData holder from which source prices, tiered cross prices and several 0/1
 * flags are read. Most derived answers first check extraData for null and then fall back to the
 * item's own fields or to a permissive default. JSON text for customizations and extraData goes
 * through App's shared Gson in both directions. The copy constructor and updateFrom copy
 * references, so a copy shares its customizations and extraData objects with the item it came
 * from.
 */
package com.norrevik.fabi.model.item;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.customization.CustomizationOption;
import com.norrevik.fabi.util.InitialsBuilder;
import com.norrevik.fabi.util.SaleIdUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import com.google.gson.annotations.SerializedName;

public class ItemDetail extends ItemBase {
    /**
     * The JSON key id fills uid, which is separate from the inherited itemId (item_id);
     * generateItemId changes only itemId.
     */
    @SerializedName("id")
    private String uid;

    @SerializedName("description")
    private String description = "";

    /**
     * Stored as an int to match the JSON; isEatWith treats exactly 1 as true and every other value
     * as false.
     */
    @SerializedName("is_eat_with")
    private int eatWith = 0;

    @SerializedName("image_path_thumb")
    private String imagePathThumb = "";

    @SerializedName("image_path")
    private String imagePath = "";

    @SerializedName("item_color")
    private String itemColor = "";

    @SerializedName("active")
    private int active = 1;

    @SerializedName("sort")
    private int sort = 0;

    @SerializedName("stock_quantity")
    private double stockQuantity = 0;

    /**
     * Defaults to 1 when the JSON omits is_stock, because Gson starts from the values the no-arg
     * constructor sets.
     */
    @SerializedName("is_stock")
    private int isStock = 1;

    @SerializedName("city_uid")
    private String cityUid;

    @SerializedName("city_name")
    private String cityName;

    @SerializedName("customizations")
    private CustomizationOption customizations;

    @SerializedName("customization_uid")
    private String customizationUid;

    public static final int level0 = 0;
    public static final int level1 = 1;
    public static final int level2 = 2;
    @SerializedName("unit_name")
    private String unitName = "";

    @SerializedName("discount_combo_item")
    private double discountComboItem;

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("brand_uid")
    private String brandUid;

    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("item_type_uid")
    protected String itemTypeUid;

    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("updated_by")
    private String updatedBy;

    @SerializedName("item_id_barcode")
    private String itemIdBarcode;

    @SerializedName("check_export_barcode")
    private boolean checkExportBarcode;

    /**
     * Takes the value of the static stateChangeDefault each time an instance is created, so
     * reassigning that static affects only items created afterwards; it is 0 unless reassigned.
     */
    @SerializedName("state_change_price")
    private int stateChangePrice = stateChangeDefault;

    @SerializedName("apply_with_store")
    private int applyWithStore = 0;
    /**
     * These statics are public and not final, so any caller can reassign them for the whole
     * process.
     */
    public static String combosIdValue = "ID_COMBOS";
    public static String mondayCode = "MON";
    public static int defaultValueOne = 1;
    public static int defaultValueTwo = 2;
    public static int stateChangeDefault;

    @SerializedName("unit_secondary_uid")
    private String unitSecondaryUid;

    @SerializedName("unit_secondary_name")
    private String unitSecondaryName;

    @SerializedName("is_combo")
    private boolean combo = false;

    /**
     * Starts as an empty ItemExtraData, but setExtraData, setExtraDataJson or a JSON null can
     * leave it null, which is why the readers below check it first.
     */
    @SerializedName("extra_data")
    private ItemExtraData extraData = new ItemExtraData();

    @SerializedName("not_update_quantop")
    private int notUpdateQuantop;

    @SerializedName("request_kds_before_del")
    public int requestKdsBeforeDel = 0;

    @SerializedName("date_manufacture")
    private String dateManufacture;

    @SerializedName("date_ex")
    private String dateExpiry;

    @SerializedName("note_barcode")
    private String noteBarcode;

    @SerializedName("quantity")
    private double quantity;

    @SerializedName("id_group_cus")
    protected String groupCustomerId;

    @SerializedName("hash_group")
    private String hashGroup;

    public ItemDetail() {

    }

    /**
     * Makes a shallow copy: customizations and extraData are shared objects, so changing them
     * through the copy also changes the source. Type id, class id, thumbnail path, colour and
     * extraData are read through getters, so empty ids become ITEM_TYPE_OTHER, null strings become
     * empty, and a null extraData on the source is first replaced by a new object that both items
     * then share. itemClassUid, groupCustomerId and hashGroup are not copied and stay null.
     */
    public ItemDetail(ItemDetail item) {
        //item base
        this.itemId = item.itemId;
        this.itemName = item.itemName;
        this.otsPrice = item.otsPrice;
        this.otsTaxValue = item.otsTaxValue;
        this.taPrice = item.taPrice;
        this.taTax = item.taTax;
        this.timeSaleHourDay = item.timeSaleHourDay;
        this.timeSaleDateWeek = item.timeSaleDateWeek;
        this.itemTypeId = item.getItemTypeId();
        this.itemTypeName = item.itemTypeName;
        this.itemClassId = item.getItemClassId();
        this.itemClassName = item.itemClassName;
        this.unitUid = item.unitUid;

        //detail
        this.uid = item.uid;
        this.description = item.description;
        this.eatWith = item.eatWith;
        this.imagePathThumb = item.getImagePathThumb();
        this.imagePath = item.imagePath;
        this.itemColor = item.getItemColor();
        this.active = item.active;
        this.itemIdMapping = item.itemIdMapping;
        this.sort = item.sort;
        this.stockQuantity = item.stockQuantity;
        this.cityUid = item.cityUid;
        this.cityName = item.cityName;
        this.isStock = item.isStock;
        this.customizations = item.customizations;
        this.customizationUid = item.customizationUid;
        this.unitName = item.unitName;
        this.stateChangePrice = item.stateChangePrice;
        this.discountComboItem = item.discountComboItem;
        this.storeUid = item.storeUid;
        this.applyWithStore = item.applyWithStore;
        this.brandUid = item.brandUid;
        this.companyUid = item.companyUid;
        this.itemTypeUid = item.itemTypeUid;
        this.promotionId = item.promotionId;

        this.combo = item.combo;
        this.choseItem = item.choseItem;
        this.createdBy = item.createdBy;
        this.updatedBy = item.updatedBy;
        this.itemIdBarcode = item.itemIdBarcode;

        this.extraData = item.getExtraData();
        this.requestKdsBeforeDel = item.requestKdsBeforeDel;
        this.checkExportBarcode = item.checkExportBarcode;
        this.unitSecondaryUid = item.unitSecondaryUid;
        this.unitSecondaryName = item.unitSecondaryName;
        // Runs after the getExtraData call above, so the source's extraData is non-null here, and
        // it is that object's flag, not the source's notUpdateQuantop field, that gets copied.
        this.notUpdateQuantop = item.getNoUpdateQuantityTopping();

        this.dateManufacture = item.dateManufacture;
        this.dateExpiry = item.dateExpiry;
        this.noteBarcode = item.noteBarcode;
        this.quantity = item.quantity;
        this.timeCooking = item.timeCooking;
    }

    // Returns the tier with the highest quantity threshold below qty, or a tier built from qty and price
    public final PriceTier getCrossPriceTier(double qty, double price) {
        PriceTier priceTier = new PriceTier();
        priceTier.setPrice(price);
        priceTier.setQuantity(qty);

        if (extraData == null) {
            return priceTier;
        }
        ArrayList<PriceTier> priceTierList = extraData.getCrossPrice();
        if (priceTierList == null) {
            return priceTier;
        }
        // Sorts a copy by descending quantity so the stored cross-price order is left unchanged;
        // the first tier whose threshold is strictly below qty is therefore the largest threshold
        // that qty exceeds.
        ArrayList<PriceTier> newPriceTier = new ArrayList<>(priceTierList);
        Collections.sort(newPriceTier, (first, second) -> Double.compare(second.getQuantity(), first.getQuantity()));
        for (PriceTier item : newPriceTier) {
            // Example: tiers (5, 90) and (10, 80) sort to [10, 5]. A qty of 12 returns the 80
            // tier; qty 10 skips 10, since it is not strictly greater, and returns the 90 tier;
            // qty 3 matches none and falls through to the (3, price) tier. A matched tier is the
            // stored object, not a copy.
            if (qty > item.getQuantity()) {
                return item;
            }
        }
        return priceTier;
    }

    /**
     * Returns the price of the first priceBySource entry whose source id equals storeId, otherwise
     * taPrice. When extraData is present, the list is iterated directly, so priceBySource must be
     * non-null.
     */
    public final double getTakeAwayPriceBySource(String storeId) {
        if (extraData == null) {
            return taPrice;
        }
        if (TextUtils.isEmpty(storeId)) {
            return taPrice;
        }
        double result = taPrice;
        for (ItemPrice itemPrice : extraData.getPriceBySource()) {
            if (storeId.equals(itemPrice.getSourceId())) {
                return itemPrice.getPrice();
            }
        }
        return result;
    }

    /**
     * Performs the same lookup as getTakeAwayPriceBySource but returns a fallback the caller
     * chooses. When a source id appears more than once, the first matching entry wins.
     */
    public final double getSourcePriceOrDefault(String storeId, double defaultPrice) {
        if (extraData != null && !TextUtils.isEmpty(storeId)) {
            for (ItemPrice itemPrice : extraData.getPriceBySource()) {
                if (storeId.equals(itemPrice.getSourceId())) {
                    return itemPrice.getPrice();
                }
            }
        }
        return defaultPrice;
    }

    public final void setActive(int value) {
        active = value;
    }

    public final void setApplyWithStore(int value) {
        applyWithStore = value;
    }

    public final void setCityUid(String value) {
        cityUid = value;
    }

    public final void setCityName(String value) {
        cityName = value;
    }

    public final void setDateManufacture(String value) {
        dateManufacture = value;
    }

    public final void setDateExpiry(String value) {
        dateExpiry = value;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final void setDiscountComboItem(double value) {
        discountComboItem = value;
    }

    public final void setCheckExportBarcode(boolean value) {
        checkExportBarcode = value;
    }

    public final void setExtraData(ItemExtraData effectData) {
        extraData = effectData;
    }

    /**
     * If parsing throws, the stack trace is printed and extraData keeps its previous value. A null
     * JSON string makes Gson return null, which leaves extraData null until getExtraData recreates
     * it.
     */
    public final void setExtraDataJson(String jsonData) {
        try {
            extraData = App.getInstance().getGson().fromJson(jsonData, ItemExtraData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setEatWith(int eatWith0) {
        eatWith = eatWith0;
    }

    public final void setImagePathThumb(String imagePathThumb) {
        this.imagePathThumb = imagePathThumb;
    }

    public final void setItemTypeUid(String itemTypeUid) {
        this.itemTypeUid = itemTypeUid;
    }

    public final void setNoteBarcode(String noteBarcode0) {
        noteBarcode = noteBarcode0;
    }

    public final void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public final void assignCityUid(String cityUid) {
        this.cityUid = cityUid;
    }

    public final void markAsCombo() {
        this.combo = true;
    }

    public final void setChoseItem(boolean value) {
        choseItem = value;
    }

    @SerializedName("chose_item")
    private boolean choseItem;

    public final void setUnitSecondaryName(String unitSecondaryName) {
        this.unitSecondaryName = unitSecondaryName;
    }

    public final void setUnitSecondaryUid(String unitSecondaryUid) {
        this.unitSecondaryUid = unitSecondaryUid;
    }

    public final void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public final void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    /**
     * Refreshes only the catalogue fields (customizations, type and class ids and names, extraData
     * and both taxes) and leaves prices, ids, stock and quantity as they were. Ids pass through
     * the fallback getters, and extraData ends up shared with data, after being created on data
     * first if it was null.
     */
    public final void updateFrom(ItemDetail data) {
        this.customizations = data.customizations;
        this.itemTypeId = data.getItemTypeId();
        this.itemClassId = data.getItemClassId();
        this.itemName = data.itemName;
        this.itemClassName = data.itemClassName;
        this.itemTypeName = data.itemTypeName;

        this.extraData = data.getExtraData();

        this.taTax = data.taTax;
        this.otsTaxValue = data.otsTaxValue;
    }

    /**
     * Only itemId changes; uid and itemIdMapping keep their values. The suffix comes from
     * SaleIdUtil.randomString with an argument of 4.
     */
    public final void generateItemId() {
        this.itemId = "ITEM_" + SaleIdUtil.randomString(4);
    }

    public final int getActive() {
        return active;
    }

    public final int getApplyWithStore() {
        return applyWithStore;
    }

    public final String getBrandUid() {
        return brandUid;
    }

    public final void setBrandUid(String value) {
        brandUid = value;
    }

    public final String getCityName() {
        return cityName;
    }

    public final String getCityUid() {
        return cityUid;
    }

    public final String getCompanyUid() {
        return companyUid;
    }

    public final void setCompanyUid(String value) {
        companyUid = value;
    }

    public final String getCustomizationUid() {
        return customizationUid;
    }

    public final void setCustomizationUid(String value) {
        customizationUid = value;
    }

    public final String getDateExpiry() {
        return dateExpiry;
    }

    public final String getDateManufacture() {
        return dateManufacture;
    }

    public final String getDescription() {
        return description;
    }

    public final double getDiscountComboItem() {
        return discountComboItem;
    }

    public final CustomizationOption getCustomizations() {
        return customizations;
    }

    public final void setCustomizations(CustomizationOption data) {
        customizations = data;
    }

    /**
     * Replaces a null extraData with an empty one and stores it, so this getter never returns null
     * but can change the object it is called on.
     */
    public final ItemExtraData getExtraData() {
        if (extraData == null) {
            extraData = new ItemExtraData();
        }
        return extraData;
    }

    /**
     * Returns null both when extraData is absent and when no formula is set in it.
     */
    public final String getFormulaQrcode() {
        if (extraData == null) {
            return null;
        }
        return extraData.getFormulaQrcode();
    }

    public final String getUid() {
        return uid;
    }

    public final void setUid(String value) {
        uid = value;
    }

    public final int getEatWith() {
        return eatWith;
    }

    public final int getIsStock() {
        return isStock;
    }

    public final void setIsStock(int stock) {
        isStock = stock;
    }

    /**
     * Turns a null colour into an empty string so callers can use the result without a null check.
     */
    public final String getItemColor() {
        if (itemColor == null) {
            return "";
        }
        return itemColor;
    }

    public final void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    public final String getItemIdBarcode() {
        return itemIdBarcode;
    }

    public final void setItemIdBarcode(String itemIdBarcode) {
        this.itemIdBarcode = itemIdBarcode;
    }

    /**
     * A null or empty barcode falls back to itemId, so an item with no barcode is identified by
     * its item id.
     */
    public final String getBarcodeOrItemId() {
        if (TextUtils.isEmpty(itemIdBarcode)) {
            return itemId;
        }
        return itemIdBarcode;
    }

    public final String getImagePath() {
        return imagePath;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final String getImagePathThumb() {
        if (imagePathThumb == null) {
            return "";
        }
        return imagePathThumb;
    }

    public final String getCustomizationsJson() {
        return App.getInstance().getGson().toJson(customizations);
    }

    /**
     * Reads the field directly instead of calling getExtraData, so a null extraData serializes as
     * the JSON text null rather than as an empty object.
     */
    public final String getExtraDataJson() {
        return App.getInstance().getGson().toJson(extraData);
    }

    /**
     * Unlike setExtraDataJson, a parse failure here sets customizations to null, because the local
     * variable starts as null and is assigned after the try block.
     */
    public final void setCustomizationsJson(String customization) {
        CustomizationOption customizationOption = null;
        try {
            customizationOption = App.getInstance().getGson().fromJson(customization, CustomizationOption.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        customizations = customizationOption;
    }

    /**
     * Reads the flag from extraData, not from the notUpdateQuantop field, and returns 0 when
     * extraData is null.
     */
    public final int getNoUpdateQuantityTopping() {
        if (extraData == null) {
            return 0;
        }
        return extraData.getNoUpdateQuantityTopping();
    }

    public final String getNoteBarcode() {
        return noteBarcode;
    }

    public final double getQuantity() {
        return quantity;
    }

    public final String getItemNameInitials() {
        String itemName = this.itemName;
        return InitialsBuilder.toInitials(itemName);
    }

    public final int getSort() {
        return sort;
    }

    public final void setSort(int sort) {
        this.sort = sort;
    }

    public final int getStateChangePrice() {
        return stateChangePrice;
    }

    public final void setStateChangePrice(int stateChangePrice) {
        this.stateChangePrice = stateChangePrice;
    }

    public final double getStockQuantity() {
        return stockQuantity;
    }

    public final void setStockQuantity(double stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public final String getUnitName() {
        return unitName;
    }

    public final void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public final String getUnitSecondaryName() {
        return unitSecondaryName;
    }

    public final String getUnitSecondaryUid() {
        return unitSecondaryUid;
    }

    /**
     * Returns null when extraData is null; otherwise returns the stored list itself, which may be
     * empty.
     */
    public final ArrayList getUpSizeBuffet() {
        if (extraData == null) {
            return null;
        }
        return extraData.getUpSizeBuffet();
    }

    /**
     * This check, like isItemService and isVirtualItem, is true only when extraData exists and its
     * flag equals exactly 1.
     */
    public final boolean isBuffetItem() {
        return extraData != null && extraData.getBuffetItem() == 1;
    }

    public final boolean isChoseItem() {
        return choseItem;
    }

    public final boolean isCombo() {
        return combo;
    }

    public final boolean isEatWith() {
        return eatWith == 1;
    }

    public final boolean isCheckExportBarcode() {
        return checkExportBarcode;
    }

    /**
     * An empty id, a missing extraData, or a null or empty price list all mean the item is offered
     * everywhere. Once any source price exists, only the listed sources pass; for example, with
     * sources [A, B], A passes and C fails.
     */
    public final boolean isAvailableForSource(String mStoreId) {
        if (TextUtils.isEmpty(mStoreId)) {
            return true;
        }
        if (extraData == null) {
            return true;
        }
        ArrayList<ItemPrice> listTempt = extraData.getPriceBySource();
        if (listTempt == null || listTempt.isEmpty()) {
            return true;
        }
        for (ItemPrice itemPrice : listTempt) {
            if (mStoreId.equals(itemPrice.getSourceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty list means no tiers, and in that case getCrossPriceTier always returns its
     * fallback tier.
     */
    public final boolean hasCrossPrice() {
        if (extraData == null) {
            return false;
        }
        return extraData.getCrossPrice() != null && !extraData.getCrossPrice().isEmpty();
    }

    public final boolean isItemService() {
        return extraData != null && extraData.getItemService() == 1;
    }

    // Sale days and hours are bitmasks; zero means no restriction
    public final boolean isInSaleTime() {
        // The two axes are checked independently: a zero day mask with a nonzero hour mask
        // restricts hours only, and the other way round.
        if (timeSaleDateWeek == 0 && timeSaleHourDay == 0) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so bits 1 to 7 are tested and bit 0
        // never is. For example, Monday gives 2^2 = 4, so a mask of 4 allows only Mondays.
        long dayKey = (long) Math.pow(2, calendar.get(Calendar.DAY_OF_WEEK));
        if (!(timeSaleDateWeek == 0 || (timeSaleDateWeek & dayKey) > 0)) {
            return false;
        }
        // HOUR_OF_DAY is 0 to 23 in the device's default time zone, so bit n allows hour n. At
        // 13:40 the key is 8192, and a mask of 8192 | 16384 allows 13:00 to 14:59.
        long hourKey = (long) Math.pow(2, calendar.get(Calendar.HOUR_OF_DAY));
        if (!(timeSaleHourDay == 0 || (timeSaleHourDay & hourKey) > 0)) {
            return false;
        }
        return true;
    }

    public final boolean isVirtualItem() {
        return extraData != null && extraData.getVirtualItem() == 1;
    }
}
