package report;

import java.io.Serializable;

import mc.b_2;

public class DailyRevenue implements Serializable {

    @b_2("date")
    private String date;

    /**
     * Revenue is float here, unlike the double amounts in most other report rows.
     */
    @b_2("revenue")
    private float revenue;

    @b_2("transaction_quantity")
    private float transactionQuantity;

    public float getRevenue() {
        return revenue;
    }
}
