package app.holder.report;

/**
 * Marker for the listener of ReportItemHolder rows (top items).
 */
public interface ItemReportListener {
}
