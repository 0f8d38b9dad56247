package app.model.data;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One bank account from the billing bank list, shown for a transfer payment of a license bill.
 */
public class ItemEntry implements Serializable {

    @SerializedName(value = "bankName")
    private String bankName;

    @SerializedName(value = "accountNumber")
    private String accountNumber;

    @SerializedName(value = "accountOwner")
    private String accountOwner;

    public String getBankName() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountOwner() {
        return accountOwner;
    }
}
