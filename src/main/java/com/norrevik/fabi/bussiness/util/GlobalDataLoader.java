/*
 * Runnable that fills a GlobalDataBussiness in the background: it loads the current shift, then
 * units, taxes, promotions and the bill template, and finally buffet items when the store runs a
 * buffet.
 */
package com.norrevik.fabi.bussiness.util;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemDao;

import java.util.ArrayList;

public final class GlobalDataLoader
implements Runnable {
    public final GlobalDataBussiness globalData;

    public GlobalDataLoader(GlobalDataBussiness gd) {
        globalData = gd;
    }

    @Override
    public final void run() {
        // An exception in any step ends run, so the later loads are skipped.
        App.getInstance().getShiftManager().loadCurrentShift();
        GlobalDataBussiness gd = globalData;
        gd.reloadOtherMaps();
        gd.loadTaxes();
        gd.loadPromotions();
        gd.loadBillTemplate();
        // Without a buffet, sellableItemMap is left as it was, which is empty at first.
        if (!App.getInstance().getPosData().getExtraData().isRunBuffet()) {
            return;
        }
        ItemDao itemDao = ItemDao.getInstance(App.getInstance());
        ArrayList itemArrayList = itemDao.getAllItems();
        gd.loadItems(itemArrayList);
    }
}
