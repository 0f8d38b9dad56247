package sorting;

import com.norrevik.fabi.model.item.ItemOptions;
import com.norrevik.fabi.bussiness.payment.QrPaymentMatcher;
import com.norrevik.fabi.model.item.ClockSyncRecord;
import com.norrevik.fabi.model.ahamove.ShippingService;
import com.norrevik.fabi.model.sale.SaleItem;

import java.util.Comparator;

/**
 * One comparator for several lists; kind picks what is compared. Both arguments must be of the
 * type the kind expects, or the cast throws ClassCastException. A kind with no branch keeps the
 * order as it is.
 */
@SuppressWarnings("rawtypes")
public final class ComparatorFactory implements Comparator {
    public final int kind;

    public ComparatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 2:
                // Clock events: by server time, oldest first.
                return Long.compare(((ClockSyncRecord) a).getServerTime(), ((ClockSyncRecord) b).getServerTime());
            case 3:
                // QR payment lines: newest first.
                return Long.compare(((QrPaymentMatcher.PaymentLine) b).getTime(), ((QrPaymentMatcher.PaymentLine) a).getTime());
            case 4:
                // Unpaid items: largest amount first.
                return Double.compare(((SaleItem) b).getAmount(), ((SaleItem) a).getAmount());
            case 5:
                // Delivery services: ascending by their configured order.
                return Integer.compare(((ShippingService) a).getOrder(), ((ShippingService) b).getOrder());
            case 6:
                // Item service log groups: latest activity first.
                return Long.compare(((ItemOptions) b).getEndTime(), ((ItemOptions) a).getEndTime());
            default:
                return 0;
        }
    }
}
