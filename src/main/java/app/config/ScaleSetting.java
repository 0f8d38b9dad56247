package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The USB scale of this POS: which device it is, the serial speed, and an optional regex that picks
 * the weight out of the scale's output.
 */
public class ScaleSetting implements Serializable {

    @SerializedName("vendor_id")
    private int vendorId;

    @SerializedName("product_id")
    private int productId;

    @SerializedName("baud_rate")
    private int baudRate = 9600;

    @SerializedName("regex")
    private String regex;

    public ScaleSetting(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public final boolean matchesDevice(int vendorId, int productId) {
        return this.vendorId == vendorId && this.productId == productId;
    }

    public final int getVendorId() {
        return vendorId;
    }

    public final int getProductId() {
        return productId;
    }

    public final int getBaudRate() {
        return baudRate;
    }

    public final void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public final String getRegex() {
        return regex;
    }

    public final void setRegex(String regex) {
        this.regex = regex;
    }
}
