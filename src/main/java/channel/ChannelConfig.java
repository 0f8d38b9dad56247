package channel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * How orders from one sale channel (a delivery partner or other source) are billed: the partner's
 * commission, how it is paid, and the partner's discount on the order ("marketing"), which applies
 * while it is switched on, has a value and is inside its dates.
 */
public class ChannelConfig implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("channel_code")
    private String channelCode;
    @SerializedName("partner_code")
    private String partnerCode;
    @SerializedName("classify")
    private String classify;
    @SerializedName("extra_data_tag")
    private String extraDataTag;
    @SerializedName("tax_rate")
    private double taxRate;
    @SerializedName("commission_rate")
    private double commissionRate;
    /** PREPAID or POSTPAID. */
    @SerializedName("payment_type")
    private String paymentType;
    @SerializedName("payment_method")
    private String paymentMethod;
    @SerializedName("payment_method_code")
    private String paymentMethodCode;
    @SerializedName("voucher")
    private String voucher;
    @SerializedName("is_customer_invoice")
    private int customerInvoice;
    @SerializedName("is_apply_order_online")
    private int applyOrderOnline;
    @SerializedName("is_tranno_partner")
    private int trannoPartner;
    @SerializedName("is_marketing")
    private int marketing;
    /** Promotion.AMOUNT_TYPE or Promotion.PERCENT_TYPE. */
    @SerializedName("marketing_type")
    public String marketingType;
    @SerializedName("marketing_value")
    public double marketingValue;
    @SerializedName("marketing_from_date")
    private long marketingFromDate;
    @SerializedName("marketing_to_date")
    private long marketingToDate;
    /** 1: the ship fee is kept in the sale's extra data instead of being billed. */
    @SerializedName("ship_fee_config")
    private int shipFeeConfig;

    public final boolean isMarketingEnabled() {
        return marketing == 1;
    }

    public final boolean isMarketingActive() {
        return marketingValue > 0;
    }

    /**
     * Inside the marketing dates; a date of 0 leaves that side open.
     */
    public final boolean isMarketingValid() {
        long now = System.currentTimeMillis();
        return (marketingFromDate <= 0 || now >= marketingFromDate) && (marketingToDate <= 0 || now <= marketingToDate);
    }

    /**
     * Postpaid channels collect the money themselves, so the order asks for their payment details.
     */
    public final boolean requiresPayment() {
        return "POSTPAID".equals(paymentType);
    }

    public final String getName() {
        return name;
    }

    public final String getChannelCode() {
        return channelCode;
    }

    public final String getPartnerCode() {
        return partnerCode;
    }

    public final String getClassify() {
        return classify;
    }

    public final String getExtraDataTag() {
        return extraDataTag;
    }

    public final double getTaxRate() {
        return taxRate;
    }

    public final double getCommissionRate() {
        return commissionRate;
    }

    public final String getPaymentType() {
        return paymentType;
    }

    public final String getPaymentMethod() {
        return paymentMethod;
    }

    public final String getPaymentMethodCode() {
        return paymentMethodCode;
    }

    public final String getVoucher() {
        return voucher;
    }

    public final boolean isCustomerInvoice() {
        return customerInvoice == 1;
    }

    public final boolean isApplyOrderOnline() {
        return applyOrderOnline == 1;
    }

    public final boolean isTrannoPartner() {
        return trannoPartner == 1;
    }

    public final boolean isShipFeeConfig() {
        return shipFeeConfig == 1;
    }
}
