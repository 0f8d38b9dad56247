package printer.holder;

/**
 * Marks the listener of a printer row in the printer dialog; the row casts it to MultiTargetDialogListener.
 */
public interface PrinterDialogListener {
}
