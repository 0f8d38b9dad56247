package report;

import java.io.Serializable;

import mc.b_2;

/**
 * Per-source sales row; totalBill is a double count.
 */
public class SourceSales implements Serializable {

    @b_2("source_id")
    private String sourceId;

    @b_2("source_name")
    private String sourceName;

    @b_2("revenue_net")
    private double revenueNet;

    @b_2("total_bill")
    private double totalBill;

    public double getRevenueNet() {
        return revenueNet;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public double getTotalBill() {
        return totalBill;
    }
}
