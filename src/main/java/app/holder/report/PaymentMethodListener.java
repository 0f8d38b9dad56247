package app.holder.report;

/**
 * Listener of the payment method report rows (TransactionHolder).
 */
public interface PaymentMethodListener {
    void clickItem(Object object, int adapterPosition);

    void clickDel(Object object, int adapterPosition);

    void getNumber(String number);

    void error();
}
