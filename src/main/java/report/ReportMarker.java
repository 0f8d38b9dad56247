package report;

/**
 * Marker type of a report row listener; MultiCallbackHandler is passed where one is expected.
 */
public interface ReportMarker {
}
