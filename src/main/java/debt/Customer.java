package debt;

import java.io.Serializable;

import mc.JsonKey;

/**
 * Debt customer mapped from JSON through the JsonKey names. customerUid can be set but has no
 * getter here.
 */
public class Customer implements Serializable {

    @JsonKey("id")
    private String id;

    @JsonKey("customer_uid")
    private String customerUid;

    @JsonKey("last_debt_order")
    private Transaction lastDebtOrder;

    @JsonKey("remaining_amount")
    private double remainingAmount;

    /**
     * Kept next to remaining_amount, so both the earlier and the current remaining balance can be
     * read.
     */
    @JsonKey("previous_remaining_amount")
    private double previousRemainingAmount;

    @JsonKey("name")
    private String name;

    @JsonKey("phone")
    private String phone;

    @JsonKey("store_uid")
    private String storeUid;

    @JsonKey("brand_uid")
    private String brandUid;

    @JsonKey("company_uid")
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
