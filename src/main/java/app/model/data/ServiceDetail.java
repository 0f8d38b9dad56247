/*
 * Holds one order line sent in Order's details list. Order.fillDetails fills it: the service's
 * main line gets code, name, type, orgPrice and quantity 1, while each part line also gets scope,
 * choice limits, salePrice and amount. Every line made in one call shares the same comboId. Only
 * quantity, name and type can be read back.
 */
package app.model.data;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ServiceDetail implements Serializable {

    @SerializedName(value = "serviceCode")
    private String serviceCode;

    /**
     * fillDetails sets this only on the main line, to the summed part price; part lines leave it
     * 0.
     */
    @SerializedName(value = "orgPrice")
    private double orgPrice;

    @SerializedName(value = "serviceName")
    private String serviceName;

    @SerializedName(value = "serviceType")
    private String serviceType;

    @SerializedName(value = "salePrice")
    private double salePrice;

    @SerializedName(value = "quantity")
    private int quantity;

    /**
     * fillDetails sets this on part lines to quantity × salePrice; the main line leaves it 0.
     */
    @SerializedName(value = "amount")
    private double amount;

    @SerializedName(value = "minChoice")
    private int minChoice;

    @SerializedName(value = "maxChoice")
    private int maxChoice;

    @SerializedName(value = "serviceScope")
    private String serviceScope;

    @SerializedName(value = "serviceUnit")
    private String serviceUnit;

    /**
     * Ties a main line to its part lines; fillDetails puts the same value on all lines it creates
     * in one call.
     */
    @SerializedName(value = "comboId")
    private String comboId;

    public ServiceDetail() {

    }

    public int getQuantity() {
        return quantity;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public void setMaxChoice(int maxChoice) {
        this.maxChoice = maxChoice;
    }

    public void setMinChoice(int minChoice) {
        this.minChoice = minChoice;
    }

    public void setOrgPrice(double orgPrice) {
        this.orgPrice = orgPrice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceScope(String serviceScope) {
        this.serviceScope = serviceScope;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }
}
