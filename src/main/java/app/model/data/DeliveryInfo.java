package app.model.data;

import java.io.Serializable;

import app.json.JsonKey;

/**
 * Delivery details sent with an Order. It has setters only.
 */
public class DeliveryInfo implements Serializable {

    @JsonKey(value = "receiverName")
    private String receiverName;

    @JsonKey(value = "receiverPhone")
    private String receiverPhone;

    @JsonKey(value = "city")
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
