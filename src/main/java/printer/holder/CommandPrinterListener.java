package printer.holder;

/**
 * Marks the listener of a print-command row; the row casts it to OrderActionDispatcher.
 */
public interface CommandPrinterListener {
}
