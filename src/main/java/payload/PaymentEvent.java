package payload;

import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;

/**
 * What AUTO_CHANGE_CHAGRE_BILL carries: a payment that came in for a sale, the transaction it
 * replaces, and whether the bill was changed automatically.
 */
public class PaymentEvent {
    private PaymentTransaction2 transaction2;
    private PaymentTransaction transaction;
    private Sale sale;
    private boolean autoChange;

    public final PaymentTransaction2 getTransaction2() {
        return transaction2;
    }

    public final PaymentTransaction getTransaction() {
        return transaction;
    }

    public final Sale getSale() {
        return sale;
    }

    public final boolean isAutoChange() {
        return autoChange;
    }
}
