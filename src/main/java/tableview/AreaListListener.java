package tableview;

import com.norrevik.fabi.model.table.Floor;

/**
 * Receives the area tapped in the area management list.
 */
public interface AreaListListener {
    void onAreaClick(Floor area);
}
