/*
 * Groups one day's transactions under a long date decoded from JSON. The list starts empty, so a
 * missing key yields an empty list rather than null.
 */
package debt;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class DailyTransactions implements Serializable {
    @SerializedName("date")
    private long date;

    @SerializedName("list_transactions")
    private ArrayList<Transaction> transactions = new ArrayList<>();

    public ArrayList getTransactions() {
        return transactions;
    }
}
