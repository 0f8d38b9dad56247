/*
 * Describes one part of a Service2 as parsed from JSON. Service2 sums its quantity × marketPrice
 * into the service price and reads type, onlyRenew and the daysUntilExp bounds to decide whether
 * the service counts as subscribed or usable. Order.fillDetails copies its code, name, type,
 * scope, quantity, choice limits and price into a ServiceDetail line.
 */
package app.model.data;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ProductItem implements Serializable {

    @SerializedName(value = "code")
    private String code;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "quantity")
    private int quantity;

    @SerializedName(value = "unitScope")
    private String unitScope;

    @SerializedName(value = "unitName")
    private String unitName;

    /**
     * Service2 compares it with 2 in hasActiveSubscription and with 1 in isInUsablePeriod; no
     * initializer is set here, so a missing key leaves 0, which neither check accepts.
     */
    @SerializedName(value = "onlyRenew")
    private int onlyRenew;

    @SerializedName(value = "desc")
    private String desc;

    @SerializedName(value = "unitPrice")
    private double unitPrice;

    @SerializedName(value = "marketPrice")
    private double marketPrice;

    @SerializedName(value = "productCode")
    private String productCode;

    @SerializedName(value = "maxChoice")
    private int maxChoice;

    @SerializedName(value = "minChoice")
    private int minChoice;

    @SerializedName(value = "isOnline")
    private int isOnline;

    @SerializedName(value = "isPrePaid")
    private int isPrePaid;

    @SerializedName(value = "isPriceChange")
    private int isPriceChange;

    /**
     * Lower and upper day bounds tested by Service2.isInUsablePeriod, where a value of 0 leaves
     * that bound unset.
     */
    @SerializedName(value = "daysUntilExpFrom")
    private int daysUntilExpFrom;

    @SerializedName(value = "daysUntilExpTo")
    private int daysUntilExpTo;

    @SerializedName(value = "image")
    private String image;

    @SerializedName(value = "createdTime")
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
