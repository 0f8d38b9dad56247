package debt;

import java.io.Serializable;
import java.util.ArrayList;

import mc.JsonKey;

/**
 * Transactions of one date, starting with an empty list.
 */
public class DailyTransactions implements Serializable {
    @JsonKey("date")
    private long date;

    @JsonKey("list_transactions")
    private ArrayList<Transaction> transactions = new ArrayList<>();

    /**
     * Returns the field itself, so changes to the list change this object.
     */
    public ArrayList getTransactions() {
        return transactions;
    }
}
