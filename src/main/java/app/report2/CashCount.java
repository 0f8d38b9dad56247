package app.report2;

import java.io.Serializable;

import mc.b_2;

/**
 * A count with its amount. Both fields default to 0 until they are set.
 */
public class CashCount implements Serializable {

    @b_2("count")
    private int count;
    @b_2("amount")
    private double amount;

    public final double getAmount() {
        return amount;
    }

    public final int getCount() {
        return count;
    }

    public final void setAmount(double d) {
        this.amount = d;
    }

    public final void setCount(int i) {
        this.count = i;
    }
}
