package tableview;

import com.norrevik.fabi.model.table.DiningTable;

/**
 * Receives the table tapped in the table management list.
 */
public interface AreaSelectListener {
    void onTableSelected(DiningTable table);
}
