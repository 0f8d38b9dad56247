package callback;

/**
 * Listener of the sale source rows of the report (V2ReportAdapter); a tapped row casts it to
 * ReportTopSourceCallback to open the sales of that source.
 */
public interface ReportSourceCallback {
}
