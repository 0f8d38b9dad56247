/*
 * Represents a sellable service parsed from JSON whose price and rules come from its ProductItem
 * parts. getTotalPrice sums the parts. hasActiveSubscription and isInUsablePeriod scan the parts
 * of type "sub" by their onlyRenew value, the latter also checking day bounds against ExpiryUtil.
 * Order.fillDetails reads the code, name, type, total and parts to build order lines.
 */
package app.model.data;

import android.text.TextUtils;

import com.norrevik.fabi.util.ExpiryUtil;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * A sellable service made of ProductItem parts. selected has no SerializedName and holds selection state
 * on the object.
 */
public class Service2 implements Serializable {

    @SerializedName(value = "code")
    private String code;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "unitScope")
    private String unitScope;

    @SerializedName(value = "unitName")
    private String unitName;

    @SerializedName(value = "image")
    private String image;

    @SerializedName(value = "marketPrice")
    private double marketPrice;

    @SerializedName(value = "productCode")
    private String productCode;

    @SerializedName(value = "desc")
    private String desc;

    @SerializedName(value = "details")
    private ArrayList<ProductItem> details = new ArrayList<>();

    @SerializedName(value = "minChoice")
    private int minChoice;

    @SerializedName(value = "maxChoice")
    private int maxChoice;

    @SerializedName(value = "unitPrice")
    private double unitPrice;

    /**
     * Gson builds objects through the no-arg constructor, so when the onlyRenew key is absent this
     * stays 2 instead of 0.
     */
    @SerializedName(value = "onlyRenew")
    private int onlyRenew = 2;

    @SerializedName(value = "forChain")
    private int forChain;

    @SerializedName(value = "forSingleStore")
    private int forSingleStore;

    private boolean selected = false;

    public Service2() {

    }

    public String getCode() {
        return code;
    }

    public ArrayList<ProductItem> getDetails() {
        return details;
    }

    public String getImage() {
        // A null or empty image is replaced by a fixed fallback address and stored back into the
        // field, so later calls return it directly.
        if (TextUtils.isEmpty(image)) {
            image = "https://img.store.example/upload/20200321/1584778900586_accounting.jpg";
        }
        return image;
    }

    public String getName() {
        return name;
    }

    /**
     * Sums quantity × marketPrice over the parts, so 4 × 10.0 and 1 × 5.0 give 45.0; a service
     * with no parts totals 0.
     */
    public double getTotalPrice() {
        double total = 0;
        if (this.details.size() > 0) {
            for (ProductItem detail : details) {
                total = total + detail.getQuantity() * detail.getMarketPrice();
            }
        }
        return total;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns true at the first part whose type is "sub" and whose onlyRenew is 2; parts of other
     * types are skipped, and no parts means false.
     */
    public boolean hasActiveSubscription() {
        if (this.details.size() > 0) {
            for (ProductItem item : this.details) {
                if (item.getType().equals("sub")) {
                    if (item.getOnlyRenew() == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isForChain() {
        return forChain == 1;
    }

    public boolean isForSingleStore() {
        return forSingleStore == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only parts of type "sub" with onlyRenew 1 can make this true. The day value is read once
     * before the loop and tested against each such part's bounds, and the first match ends the
     * search. A part with both bounds 0 matches for any day value, and one with from 10 and to 0
     * matches once the value reaches 10.
     */
    public boolean isInUsablePeriod() {
        long d = ExpiryUtil.getDaysUntilExpiry();
        if (!details.isEmpty()) {
            for (ProductItem item : details) {
                if (item.getType().equals("sub")) {
                    boolean renew = item.getOnlyRenew() == 1;
                    int from = item.getDaysUntilExpFrom();
                    int to = item.getDaysUntilExpTo();
                    if ((renew && from != 0 && to != 0 && d >= from && d < to) ||
                            (renew && from != 0 && d >= from) ||
                            (renew && to != 0 && d < to) ||
                            (renew && from == 0 && to == 0)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
