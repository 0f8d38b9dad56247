package report;

import java.io.Serializable;

import mc.b_2;

public class HourlyRevenue implements Serializable {

    /**
     * Kept as the string received; it is not parsed into a number.
     */
    @b_2("hour")
    private String hour;

    @b_2("revenue")
    private float revenue;

    @b_2("transaction_quantity")
    private float transactionQuantity;

    public String getHour() {
        return hour;
    }

    public float getRevenue() {
        return revenue;
    }
}
