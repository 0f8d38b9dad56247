package tableview;

import com.norrevik.fabi.model.table.DiningTable;

/**
 * Receives taps on a table in a table list or on the floor plan.
 */
public interface TableChangeListener {
    void onTableClick(DiningTable table);

    void onTableLongClick(DiningTable table);
}
