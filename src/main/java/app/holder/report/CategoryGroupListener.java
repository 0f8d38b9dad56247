package app.holder.report;

/**
 * Marker for the listener of ProductItemHolder rows (item classes).
 */
public interface CategoryGroupListener {
}
