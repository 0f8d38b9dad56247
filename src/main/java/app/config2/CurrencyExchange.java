/*
 * Holds a currency label and exchange rate for bill display. The currency code is taken from the
 * label after its last hyphen and is used when formatting both the rate and converted amounts.
 */
package app.config2;

import android.text.TextUtils;

import com.norrevik.fabi.util.CurrencyFormat;

import java.io.Serializable;
import java.text.DecimalFormat;

import com.google.gson.annotations.SerializedName;

public class CurrencyExchange implements Serializable {

    @SerializedName("currency")
    private String currency;

    @SerializedName("exchange")
    private double exchange;

    public final String getCurrencyCode() {
        if (TextUtils.isEmpty(currency)) {
            return "";
        } else if (currency.contains("-")) {
            String[] array = currency.split("-");
            return array[array.length - 1];
        } else {
            return "";
        }
    }

    public final String getRateText() {
        // Rates below 1 are shown inverted: a rate of 0.5 gives "1" plus the code, then 2
        // formatted as currency.
        if (exchange < 1) {
            return "1" + getCurrencyCode() + " - " + CurrencyFormat.formatWithCurrency(1 / exchange);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.########");
            return decimalFormat.format(exchange);
        }
    }

    public final String formatAmount(double amount) {
        double converted = amount * exchange;
        return CurrencyFormat.formatWithCurrencyCode(getCurrencyCode(), converted);
    }


    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setExchange(double exchange) {
        this.exchange = exchange;
    }

}
