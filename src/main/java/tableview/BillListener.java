package tableview;

import com.norrevik.fabi.model.sale.Sale;

/**
 * Receives taps on a bill in a bill list.
 */
public interface BillListener {
    void onBillClick(Sale sale);

    void onBillLongClick(Sale sale);
}
