/*
 * Runs one background job for FabiParentService, chosen by a type code fixed at construction. Each
 * instance does one of these: sync bookings, seed the revision table, send a printer ping, rebuild
 * cached menu sections, sync changed tables, request debt customers at most once per day number,
 * or hide the payment overlay. All state it touches lives on the parent service, the App singleton
 * or preferences. The debt-customer job passes FabiResponseHandler types 20 and 21 as its success
 * and error listeners.
 */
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

public final class FabiServiceTask implements Runnable {
    /**
     * Chooses the job in run. Any value other than 0 to 5 hides the payment overlay.
     */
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
                // Builds one TableSync per table and saves them all in a single saveAll call, 23
                // entries in all. Only the table name is set on each entry. Many of the names,
                // such as printer_all and quantity_day, are the keys FabiResponseHandler passes to
                // syncLocalRevision.
                ArrayList<TableSync> list = new ArrayList<>();
                TableSync itemSync = new TableSync();
                itemSync.setTableName("item");
                list.add(itemSync);
                TableSync itemTypeSync = new TableSync();
                itemTypeSync.setTableName("item_type");
                list.add(itemTypeSync);
                TableSync citySync = new TableSync();
                citySync.setTableName("city");
                list.add(citySync);
                TableSync unitSync = new TableSync();
                unitSync.setTableName("unit");
                list.add(unitSync);
                TableSync promotionSync = new TableSync();
                promotionSync.setTableName("promotion");
                list.add(promotionSync);
                TableSync sourceSync = new TableSync();
                sourceSync.setTableName("source");
                list.add(sourceSync);
                TableSync discountSync = new TableSync();
                discountSync.setTableName("discount");
                list.add(discountSync);
                TableSync discountPaymentSync = new TableSync();
                discountPaymentSync.setTableName("discount_payment");
                list.add(discountPaymentSync);
                new TableSync();
                TableSync serviceChargeSync = new TableSync();
                serviceChargeSync.setTableName("service_charge");
                list.add(serviceChargeSync);
                TableSync packageSync = new TableSync();
                packageSync.setTableName("package");
                list.add(packageSync);
                TableSync customizationSync = new TableSync();
                customizationSync.setTableName("customization");
                list.add(customizationSync);
                TableSync paymentMethodSync = new TableSync();
                paymentMethodSync.setTableName("payment_method");
                list.add(paymentMethodSync);
                TableSync tableSync = new TableSync();
                tableSync.setTableName("table");
                list.add(tableSync);
                TableSync areaSync = new TableSync();
                areaSync.setTableName("area");
                list.add(areaSync);
                TableSync storeSync = new TableSync();
                storeSync.setTableName("store");
                list.add(storeSync);
                TableSync printerPositionSync = new TableSync();
                printerPositionSync.setTableName("printer_position");
                list.add(printerPositionSync);
                TableSync printerSync = new TableSync();
                printerSync.setTableName("printer");
                list.add(printerSync);
                TableSync printerAllSync = new TableSync();
                printerAllSync.setTableName("printer_all");
                list.add(printerAllSync);
                TableSync billTemplateSync = new TableSync();
                billTemplateSync.setTableName("bill_template");
                list.add(billTemplateSync);
                TableSync discountMembershipSync = new TableSync();
                discountMembershipSync.setTableName("discount_membership");
                list.add(discountMembershipSync);
                TableSync quantityDaySync = new TableSync();
                quantityDaySync.setTableName("quantity_day");
                list.add(quantityDaySync);
                TableSync itemClassSync = new TableSync();
                itemClassSync.setTableName("item_class");
                list.add(itemClassSync);
                TableSync depositSync = new TableSync();
                depositSync.setTableName("deposit");
                list.add(depositSync);
                parent.revisionDao.saveAll(list);
                return;
            }
            case 2:
                // Queues a print job with the PRINT_PING action on the service's printer manager.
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
                    // readMs covers only the item-type and snapshot reads. Building and saving the
                    // menus fall outside it, but inside the total that PerfLog measures from
                    // startNanos.
                    readMs = (System.nanoTime() - startNanos) / 1000000L;
                    // The default menu is saved under the empty source name, and itemCount counts
                    // only its items. With the extra option on, one more set of sections is built
                    // from the same snapshot for each source and keyed by the source name.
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
                    // Logging in finally records timing even when a step throws. The counts and
                    // readMs keep whatever was reached; for example, read stays 0 if the snapshot
                    // load threw.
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
                    // Results go to handler type 20, which saves a non-empty customer list. Errors
                    // go to type 21, which ignores them. The -1 argument is passed through as
                    // given.
                    if (!TextUtils.isEmpty(posConfig.getAccessToken())) {
                        apiRequest.enqueue(debtApi.listDebtCustomersInDebt(posConfig.getCompanyUid(), posConfig.getBrandUid(), posConfig.getStoreUid(), -1), new FabiResponseHandler(parent, 20), new FabiResponseHandler(parent, 21));
                    }
                }
                return;
            }
            default:
                // Any type outside 0 to 5 lands here, including codes never used by the callers
                // shown.
                parent.hidePaymentOverlay();
                return;
        }
    }
}
