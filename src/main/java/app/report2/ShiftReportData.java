package app.report2;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Both lists start empty rather than null. The setters replace the list reference as given, with
 * no copy, and accept null. getCountMoney returns the live list, so caller changes show up here.
 * paymentInputs has no getter.
 */
public class ShiftReportData implements Serializable {

    @SerializedName("count_money")
    private ArrayList<CashCount> countMoney = new ArrayList<>();
    @SerializedName("print_report")
    private int printReport;
    @SerializedName("payment_input_shift")
    private ArrayList<PaymentEntry> paymentInputs = new ArrayList<>();

    /**
     * @return the countMoney
     */
    public final ArrayList getCountMoney() {
        return countMoney;
    }

    /**
     * @param countMoney the countMoney to set
     */
    public final void setCountMoney(ArrayList countMoney) {
        this.countMoney = countMoney;
    }

    /**
     * @param paymentInputs the paymentInputs to set
     */
    public final void setPaymentInputs(ArrayList paymentInputs) {
        this.paymentInputs = paymentInputs;
    }

    /**
     * @param printReport the printReport to set
     */
    public final void setPrintReport(int printReport) {
        this.printReport = printReport;
    }
}
