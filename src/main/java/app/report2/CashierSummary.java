package app.report2;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Cashier totals for a device. employee starts as "" and employeeList starts empty. The amounts
 * default to 0.0.
 */
public class CashierSummary implements Serializable {

    @SerializedName("amount")
    private double amount;
    @SerializedName("amount_cod")
    private double amountCod;
    @SerializedName("device_code")
    private String deviceCode;
    @SerializedName("number_sale")
    private int numberSale;
    @SerializedName("amount_remaining")
    private double amountRemaining;
    @SerializedName("employee")
    private String employee = "";
    @SerializedName("employee_list")
    private ArrayList<String> employeeList = new ArrayList<>();

    /**
     * @return the amount
     */
    public final double getAmount() {
        return amount;
    }

    /**
     * @return the amountCod
     */
    public final double getAmountCod() {
        return amountCod;
    }

    /**
     * @return the amountRemaining
     */
    public final double getAmountRemaining() {
        return amountRemaining;
    }

    /**
     * @return the deviceCode
     */
    public final String getDeviceCode() {
        return deviceCode;
    }

    /**
     * @return the employeeNames
     */
    public final String getEmployeeNames() {
        // An empty list returns "" here, which also keeps the substring below from going out of
        // range. employeeList must not be null.
        if (employeeList.size() == 0) {
            return "";
        }
        // Appends each name plus ", " to the employee field. Starting from "" with ["A", "B"],
        // this builds "A, B, ", and cutting the last two characters gives "A, B".
        employee = "";
        for (String e : employeeList) {
            employee += e + ", ";
        }
        // bỏ ", " ở cuối
        return employee.substring(0, employee.length() - 2);
    }

    /**
     * @return the employeeList
     */
    public final ArrayList getEmployeeList() {
        // Returns the live list, not a copy.
        return employeeList;
    }

    /**
     * @return the numberSale
     */
    public final int getNumberSale() {
        return numberSale;
    }

    /**
     * @param d the amount to set
     */
    public final void setAmount(double d) {
        this.amount = d;
    }

    /**
     * @param d the amountCod to set
     */
    public final void setAmountCod(double d) {
        this.amountCod = d;
    }

    /**
     * @param d the amountRemaining to set
     */
    public final void setAmountRemaining(double d) {
        this.amountRemaining = d;
    }

    /**
     * @param str the deviceCode to set
     */
    public final void setDeviceCode(String str) {
        this.deviceCode = str;
    }

    /**
     * @param employeeList the employeeList to set
     */
    public final void setEmployeeList(ArrayList employeeList) {
        this.employeeList = employeeList;
    }

    public final void setNumberSale(int i) {
        this.numberSale = i;
    }
}
