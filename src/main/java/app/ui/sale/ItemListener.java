/*
 * Callback pair that receives the BillRecord of a sale row that was tapped or long-pressed.
 */
package app.ui.sale;

import bill.BillRecord;

public interface ItemListener {
    void onItemClick(BillRecord item);
    void onItemLongClick(BillRecord item);
}
