package printer.holder;

import app.config2.PrinterPosition;

/**
 * Callback for a position removed from the chosen-positions list.
 */
public interface CategoryDeleteListener {
    void onPositionSelected(PrinterPosition item);
}
