package tableview;

import com.norrevik.fabi.model.table.Floor;

/**
 * Receives the area chosen in an area list.
 */
public interface AreaItemListener {
    void onAreaSelected(Floor area);
}
