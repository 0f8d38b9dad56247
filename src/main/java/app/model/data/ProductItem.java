package app.model.data;

import java.io.Serializable;

import app.json.JsonKey;

/**
 * One component of a Service2. Flags are ints, and onlyRenew is compared with 1 and 2 in Service2.
 */
public class ProductItem implements Serializable {

    @JsonKey(value = "code")
    private String code;

    @JsonKey(value = "name")
    private String name;

    @JsonKey(value = "type")
    private String type;

    @JsonKey(value = "quantity")
    private int quantity;

    @JsonKey(value = "unitScope")
    private String unitScope;

    @JsonKey(value = "unitName")
    private String unitName;

    @JsonKey(value = "onlyRenew")
    private int onlyRenew;

    @JsonKey(value = "desc")
    private String desc;

    @JsonKey(value = "unitPrice")
    private double unitPrice;

    @JsonKey(value = "marketPrice")
    private double marketPrice;

    @JsonKey(value = "productCode")
    private String productCode;

    @JsonKey(value = "maxChoice")
    private int maxChoice;

    @JsonKey(value = "minChoice")
    private int minChoice;

    @JsonKey(value = "isOnline")
    private int isOnline;

    @JsonKey(value = "isPrePaid")
    private int isPrePaid;

    @JsonKey(value = "isPriceChange")
    private int isPriceChange;

    /**
     * Bounds of an expiry window in days. 0 means that side has no bound, as isInUsablePeriod
     * reads it.
     */
    @JsonKey(value = "daysUntilExpFrom")
    private int daysUntilExpFrom;

    @JsonKey(value = "daysUntilExpTo")
    private int daysUntilExpTo;

    @JsonKey(value = "image")
    private String image;

    @JsonKey(value = "createdTime")
    private String createdTime;

    public ProductItem() {

    }

    public String getCode() {
        return code;
    }

    public int getDaysUntilExpFrom() {
        return daysUntilExpFrom;
    }

    public int getDaysUntilExpTo() {
        return daysUntilExpTo;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public int getMaxChoice() {
        return maxChoice;
    }

    public int getMinChoice() {
        return minChoice;
    }

    public String getName() {
        return name;
    }

    public int getOnlyRenew() {
        return onlyRenew;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }

    public String getUnitScope() {
        return unitScope;
    }
}
