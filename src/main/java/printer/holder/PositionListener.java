package printer.holder;

/**
 * Marks the listener of a printer-position row; the row casts it to OrderActionDispatcher.
 */
public interface PositionListener {
}
