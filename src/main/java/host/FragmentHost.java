package host;

import com.norrevik.fabi.bussiness.payorder.PaymentSessionListener;
import com.norrevik.fabi.bussiness.payorder.SaleSessionPending;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleSession;

/**
 * Listener of a sale session started automatically on print. Nothing is shown: a created session
 * is queued for the payment auto check, and a failure is dropped. oldSessionId, the tran id of
 * the sale the session was made for, is not needed here.
 */
public final class FragmentHost implements PaymentSessionListener {
    private final Sale order;

    public FragmentHost(Sale order, String oldSessionId) {
        this.order = order;
    }

    @Override
    public void onSessionCreated(boolean isSuccess, String message, SaleSession session) {
        if (isSuccess) {
            SaleSessionPending.createPendingSession(order, session);
        }
    }
}
