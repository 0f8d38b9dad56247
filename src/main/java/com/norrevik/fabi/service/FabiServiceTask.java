package com.norrevik.fabi.service;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.model.other.TableSync;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.DebtApi;
import com.norrevik.fabi.util.PerfLog;
import com.norrevik.fabi.util.PrefsHelper;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.PrintAction;
import channel.AgData;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Background job that dispatches on type. Any type other than 0 to 5 removes the payment alert.
 */
public final class FabiServiceTask implements Runnable {
    public final int type;
    public final FabiParentService service;

    public FabiServiceTask(FabiParentService service, int type) {
        this.type = type;
        this.service = service;
    }

    @Override
    public final void run() {
        int type = this.type;
        FabiParentService parent = this.service;
        switch (type) {
            case 0:
                parent.reservationBusiness.syncBookings();
                return;
            case 1: {
                // Seeds the table names tableRepo tracks for sync. FabiResponseHandler marks these
                // same strings, so a new synced table needs an entry in both places.
                ArrayList<TableSync> list = new ArrayList<>();
                TableSync tableSync = new TableSync();
                tableSync.setTableName("item");
                list.add(tableSync);
                TableSync tableSync2 = new TableSync();
                tableSync2.setTableName("item_type");
                list.add(tableSync2);
                TableSync tableSync3 = new TableSync();
                tableSync3.setTableName("city");
                list.add(tableSync3);
                TableSync tableSync4 = new TableSync();
                tableSync4.setTableName("unit");
                list.add(tableSync4);
                TableSync tableSync5 = new TableSync();
                tableSync5.setTableName("promotion");
                list.add(tableSync5);
                TableSync tableSync6 = new TableSync();
                tableSync6.setTableName("source");
                list.add(tableSync6);
                TableSync tableSync7 = new TableSync();
                tableSync7.setTableName("discount");
                list.add(tableSync7);
                TableSync tableSync8 = new TableSync();
                tableSync8.setTableName("discount_payment");
                list.add(tableSync8);
                new TableSync();
                TableSync tableSync9 = new TableSync();
                tableSync9.setTableName("service_charge");
                list.add(tableSync9);
                TableSync tableSync10 = new TableSync();
                tableSync10.setTableName("package");
                list.add(tableSync10);
                TableSync tableSync11 = new TableSync();
                tableSync11.setTableName("customization");
                list.add(tableSync11);
                TableSync tableSync12 = new TableSync();
                tableSync12.setTableName("payment_method");
                list.add(tableSync12);
                TableSync tableSync13 = new TableSync();
                tableSync13.setTableName("table");
                list.add(tableSync13);
                TableSync tableSync14 = new TableSync();
                tableSync14.setTableName("area");
                list.add(tableSync14);
                TableSync tableSync15 = new TableSync();
                tableSync15.setTableName("store");
                list.add(tableSync15);
                TableSync tableSync16 = new TableSync();
                tableSync16.setTableName("printer_position");
                list.add(tableSync16);
                TableSync tableSync17 = new TableSync();
                tableSync17.setTableName("printer");
                list.add(tableSync17);
                TableSync tableSync18 = new TableSync();
                tableSync18.setTableName("printer_all");
                list.add(tableSync18);
                TableSync tableSync19 = new TableSync();
                tableSync19.setTableName("bill_template");
                list.add(tableSync19);
                TableSync tableSync20 = new TableSync();
                tableSync20.setTableName("discount_membership");
                list.add(tableSync20);
                TableSync tableSync21 = new TableSync();
                tableSync21.setTableName("quantity_day");
                list.add(tableSync21);
                TableSync tableSync22 = new TableSync();
                tableSync22.setTableName("item_class");
                list.add(tableSync22);
                TableSync tableSync23 = new TableSync();
                tableSync23.setTableName("deposit");
                list.add(tableSync23);
                parent.revisionDao.saveAll(list);
                return;
            }
            case 2:
                parent.printerManager.submitPrintJob(new PrintAction("PRINT_PING"));
                return;
            case 3: {
                // rebuilds the cached menu sections and records how long reading took
                long startNanos = System.nanoTime();
                long readMs = 0L;
                int sourceCount = 0;
                int itemCount = 0;
                try {
                    ArrayList nonMaterialTypes = ItemTypeDao.getInstance().findNonMaterialTypes();
                    PosSettings settings = App.getInstance().getPosConfig().getSettings();
                    ItemDao.MenuSnapshot loadMenuSnapshot = ItemDao.getInstance(null).loadMenuSnapshot(settings.isConfigOrderTimeframe());
                    // Only the type lookup and the snapshot load are timed here. Integer division
                    // truncates, so 2,500,000 ns gives 2 ms.
                    readMs = (System.nanoTime() - startNanos) / 1000000L;
                    // Every menu is built from one snapshot, so the database is read once. The
                    // empty name is the default section, and each source gets a section under its
                    // own name.
                    ArrayList menu = ItemDao.buildMenu(loadMenuSnapshot, "");
                    itemCount = menu.size();
                    parent.saveItemSections("", nonMaterialTypes, menu);
                    if (App.getInstance().getPosData().hasExtraOption()) {
                        ArrayList<AgData> sources = SourceDao.getInstance(parent).getAll();
                        for (AgData sourceData : sources) {
                            parent.saveItemSections(sourceData.getName(), nonMaterialTypes, ItemDao.buildMenu(loadMenuSnapshot, sourceData.getName()));
                            sourceCount++;
                        }
                    }
                } finally {
                    // Runs even when reading or building throws. readMs then stays 0 if the
                    // snapshot never loaded, and the counts show how far the work got.
                    PerfLog.log("menu_section", startNanos, "read", readMs, "sources", sourceCount, "items", itemCount);
                }
                return;
            }
            case 4:
                parent.syncChangedTables();
                return;
            case 5: {
                PrefsHelper prefs = App.getInstance().getPrefs();
                // DAY_OF_YEAR starts at 1, so the default 0 never matches and
                // the first run always loads. The day is stored before the request, so a failed
                // request, or one skipped for an empty token, is not retried that day. A run on
                // the same day number a year later with no run in between is also skipped, for
                // example stored 45 and next run on day 45.
                int value = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                if (value != prefs.getInt(0, "LOAD_CUSTOMER2")) {
                    prefs.putInt(value, "LOAD_CUSTOMER2");
                    DebtApi debtApi = App.createMenuApi();
                    ApiRequest apiRequest = new ApiRequest();
                    SessionInfo posConfig = App.getInstance().getPosConfig();
                    if (!TextUtils.isEmpty(posConfig.getAccessToken())) {
                        // Success goes to type 20 and failure to type 21.
                        apiRequest.enqueue(debtApi.listDebtCustomersInDebt(posConfig.getCompanyUid(), posConfig.getBrandUid(), posConfig.getStoreUid(), -1), new FabiResponseHandler(parent, 20), new FabiResponseHandler(parent, 21));
                    }
                }
                return;
            }
            default:
                parent.hidePaymentOverlay();
                return;
        }
    }
}
