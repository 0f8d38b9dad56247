/*
 * Holds one payment method's id, name and amount. It is either parsed by Gson from JSON or built
 * in code with the three-argument constructor.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PaymentMethod implements Serializable {

    @SerializedName("payment_method_id")
    private String paymentMethodId;

    @SerializedName("payment_method_name")
    private String paymentMethodName;

    /**
     * Declaring the three-argument constructor removes Java's implicit no-argument one. This empty
     * constructor is written out so the object can still be created with no arguments, which Gson
     * uses when such a constructor exists.
     */
    public PaymentMethod() {

    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    @SerializedName("amount")
    private double amount;

    public double getAmount() {
        return amount;
    }

    /**
     * amount is the only field that can change after the object is created.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public PaymentMethod(String paymentMethodId, String paymentMethodName, double amount) {
        this.paymentMethodId = paymentMethodId;
        this.paymentMethodName = paymentMethodName;
        this.amount = amount;
    }
}
