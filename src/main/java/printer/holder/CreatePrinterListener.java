package printer.holder;

/**
 * Marks the listener of a discovered-printer row; the row casts it to CreatePrinterCallback.
 */
public interface CreatePrinterListener {
}
