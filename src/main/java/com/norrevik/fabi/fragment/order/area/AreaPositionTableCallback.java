/*
 * Connects table-editor saves and area picks to AreaPositionFragment. After a save, the tables of
 * the area now shown are reloaded.
 */
package com.norrevik.fabi.fragment.order.area;

import com.norrevik.fabi.fragment.area.manage.table.TableSaveListener;
import com.norrevik.fabi.model.table.Floor;

import tableview.AreaItemListener;

public final class AreaPositionTableCallback implements TableSaveListener, AreaItemListener {
    public final AreaPositionFragment fragment;
    public AreaPositionTableCallback(AreaPositionFragment fragment) {this.fragment = fragment;}
    @Override
    public void onTableSaved() {
        AreaPositionFragment areaPositionFragment = fragment;
        // The area id is read from the fragment's current areaModel, so the reload always targets
        // whichever area is on screen at save time.
        areaPositionFragment.loadTables(areaPositionFragment.areaModel.getAreaId());
    }

    @Override
    public void onAreaSelected(Floor selectedArea) {
        AreaPositionFragment.onAreaSelected(fragment, selectedArea);
    }
}
