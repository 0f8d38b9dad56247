/*
 * Carries a receiver's name, phone and city for an order's delivery. Gson and Java serialization
 * move it, and the three setters are its only members besides the constructor, with no getters.
 */
package app.model.data;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DeliveryInfo implements Serializable {

    @SerializedName(value = "receiverName")
    private String receiverName;

    @SerializedName(value = "receiverPhone")
    private String receiverPhone;

    @SerializedName(value = "city")
    private String city;

    public DeliveryInfo() {
    }

    public void setCity(String v) {
        this.city = v;
    }

    public void setReceiverName(String v) {
        this.receiverName = v;
    }

    public void setReceiverPhone(String v) {
        this.receiverPhone = v;
    }
}
