/*
 * Holds one debt customer's current and previous balances, contact details and owning store, brand
 * and company ids, as decoded from JSON by Gson under the SerializedName keys. Callers read it
 * through the getters and may replace only the name and customer uid.
 */
package debt;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Debt customer mapped from JSON through the SerializedName names. customerUid can be set but has no
 * getter here.
 */
public class Customer implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("customer_uid")
    private String customerUid;

    /**
     * Nested JSON object decoded with the same key mapping as a standalone Transaction.
     */
    @SerializedName("last_debt_order")
    private Transaction lastDebtOrder;

    @SerializedName("remaining_amount")
    private double remainingAmount;

    /**
     * Both balances are primitive doubles, so a key missing from the JSON leaves them at 0.0
     * rather than null.
     */
    @SerializedName("previous_remaining_amount")
    private double previousRemainingAmount;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("brand_uid")
    private String brandUid;

    @SerializedName("company_uid")
    private String companyUid;

    public String getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public double getPreviousRemainingAmount(){
        return previousRemainingAmount;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCustomerUid(String customerUid) {
        this.customerUid = customerUid;
    }
}
