/*
 * Toggles an item's export tick when it is tapped in the sectioned grid, then refreshes
 * sectionAdapter. The tick is stored on the ItemDetail itself, so it survives switching between
 * the sectioned grid and the search grid.
 */
package com.norrevik.fabi.fragment.exportbarcode;

import com.norrevik.fabi.holder.item.OnItemSelectedListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class ItemCheckListener implements OnItemSelectedListener {
    final ExportBarcodeFragment fragment;

    public ItemCheckListener(ExportBarcodeFragment frm) {
        this.fragment = frm;
    }

    @Override
    public final void onItemSelected(ItemDetail item) {
        if (item.isCheckExportBarcode()) {
            item.setCheckExportBarcode(false);
        } else {
            item.setCheckExportBarcode(true);
        }
        this.fragment.sectionAdapter.notifyDataSetChanged();
    }
}
