package app.holder.report;

/**
 * Marker for the listener of BillEditHolder rows; BillEditHolder casts it to ReportBillDeleteEditCallback.
 */
public interface BillEditListener {
}
