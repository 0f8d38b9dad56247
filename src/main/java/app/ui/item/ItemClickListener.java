/*
 * Callback that a row holder invokes with the UnitInfo bound to the clicked row.
 */
package app.ui.item;

import com.norrevik.fabi.model.other.UnitInfo;

public interface ItemClickListener {

    void onItemSelected(UnitInfo unit);
}
