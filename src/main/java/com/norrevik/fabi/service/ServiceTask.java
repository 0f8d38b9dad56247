/*
 * Runnable that applies one payload to the service that created it, with kind choosing the payload
 * type and the handler. Kinds 1 to 5 replace a whole local table from a server list. Only when the
 * replace reports success do they mark that table's local revision synced and reload the matching
 * in-memory data. Kind 0 stores the bill template and downloads its images, and kind 6 stores
 * server revisions and then syncs the changed tables. The remaining kinds update sold quantities,
 * resend order snapshots, apply device info or show a push notification. Service and payload are
 * cast per kind, so a mismatched pair throws ClassCastException inside run.
 */
package com.norrevik.fabi.service;

import android.app.Service;

import com.google.gson.Gson;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.delihub.DeliveryAlertManager;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.model.other.NotificationInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.service.localserver.LocalServerActionTask;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config2.BillTemplate3Config;
import app.config2.BillTemplate4Config;
import app.config2.LabelConfig;
import app.config2.LogoSettings;

import app.cache.VideoCache;
import app.config.PosSettings;


import app.net.response.DmItemResponse;
import app.net.response.DmRevisionOtherResponse;
import app.net.response.DmSourceListResponse;
import app.net.response.ItemClassListResponse;
import app.net.response.ItemTypeListResponse;
import app.net.response.PromotionListResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public final class ServiceTask
implements Runnable {
    public final int kind;
    public final Service service;
    public final Serializable payload;

    public ServiceTask(Service service, Serializable payload, int kind) {
        this.kind = kind;
        this.service = service;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // A null template skips every step, including the image downloads.
            case 0: {
                FabiParentService parent = (FabiParentService) this.service;
                app.config2.StoreConfig template = (app.config2.StoreConfig) this.payload;
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                Objects.toString(template);
                if (template != null) {
                    // The template is kept as Gson JSON passed through KeyboardUtils.encode under
                    // KEY_BILL_TEMPLATE. This write comes before loadBillTemplate, so the reload
                    // runs after the new value is in preferences.
                    App.getInstance().getPrefs().putString("KEY_BILL_TEMPLATE", KeyboardUtils.encode(new Gson().toJson(template)));
                    parent.revisionDao.syncLocalRevision("bill_template".toLowerCase());
                    App.getInstance().getPosStore().loadBillTemplate();
                    VideoCache downloader = new VideoCache();
                    PosSettings posSettings = PosHelper.settings();
                    LogoSettings posMini = template.getExtraPosMini();
                    BillTemplate3Config template3 = template.getExtraBillTemplate3();
                    BillTemplate4Config template4 = template.getExtraBillTemplate4();
                    StoreConfig storeConfig = PosHelper.storeConfig();
                    // Worked cases: billTemplate 2 takes the posMini logo and 4 takes template 4's
                    // logo. Any value outside 1 to 4, such as 0, uses the posMini logo only when
                    // the settings report isPosMini, and otherwise the template's logo URL.
                    int billTemplate = storeConfig.getBillTemplate();
                    // Logo source depends on the store's selected bill template
                    downloader.loadImage(billTemplate == 1 ? template.getLogoUrl()
                            : billTemplate == 2 ? posMini.getLogo()
                            : billTemplate == 3 ? template3.getLogo()
                            : billTemplate == 4 ? template4.getLogo()
                            : posSettings.isPosMini() ? posMini.getLogo() : template.getLogoUrl(),
                            "IMAGE_LOGO_PRINTER_PATH", "logo.download");
                    // The label background and label logo are saved under their own keys and file
                    // names, separate from the printer logo. The store's secondary-screen video is
                    // prefetched last.
                    LabelConfig label = template.getExtraLabel();
                    downloader.loadImage(label.getBackground(), "BG_LOGO_LABEL", "lable.download");
                    downloader.loadImage(label.getLogo(), "LOGO_LABEL", "logolable.download");
                    downloader.prefetchVideo(storeConfig.getSecondaryScreenVideo());
                }
                return;
            }
            // Kind 1 replaces packages. The revision is marked and the item cache reloaded only if
            // replaceAll returns true, so a failed replace leaves the local revision as it was.
            case 1: {
                FabiParentService parent = (FabiParentService) this.service;
                ArrayList list = (ArrayList) this.payload;
                if (parent.packageDao.replaceAll(list)) {
                    parent.revisionDao.syncLocalRevision("package".toLowerCase());
                    parent.reloadItemCache();
                }
                return;
            }
            case 2: {
                FabiParentService parent = (FabiParentService) this.service;
                DmSourceListResponse sourceResponse = (DmSourceListResponse) this.payload;
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                Objects.toString(sourceResponse.getData());
                // Kind 2 reloads taxes from the POS store after the sources are replaced, and
                // before the source revision is marked.
                if (parent.sourceDao.replaceAll(sourceResponse.getData())) {
                    App.getInstance().getPosStore().loadTaxes();
                    parent.revisionDao.syncLocalRevision("source".toLowerCase());
                }
                return;
            }
            case 3: {
                FabiParentService parent = (FabiParentService) this.service;
                PromotionListResponse promotionResponse = (PromotionListResponse) this.payload;
                // Kind 3 replaces promotions and reloads them into the POS store before the
                // promotion revision is marked.
                if (parent.promotionDao.replaceAllPromotions(promotionResponse.getData())) {
                    App.getInstance().getPosStore().loadPromotions();
                    parent.revisionDao.syncLocalRevision("promotion".toLowerCase());
                }
                return;
            }
            case 4: {
                FabiParentService parent = (FabiParentService) this.service;
                ItemTypeListResponse itemTypeResponse = (ItemTypeListResponse) this.payload;
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                // Kind 4 accepts a null response without error and writes through the ItemTypeDao
                // singleton rather than a field of the service. The item cache is reloaded before
                // the item_type revision is marked.
                if (itemTypeResponse != null) {
                    boolean replaced = ItemTypeDao.getInstance().replaceAll(itemTypeResponse.getData());
                    Objects.toString(itemTypeResponse.getData());
                    if (replaced) {
                        parent.reloadItemCache();
                        parent.revisionDao.syncLocalRevision("item_type".toLowerCase());
                    }
                }
                return;
            }
            case 5: {
                FabiParentService parent = (FabiParentService) this.service;
                ItemClassListResponse itemClassResponse = (ItemClassListResponse) this.payload;
                // Kind 5 marks the item_class revision before reloading the item cache, the
                // reverse of kind 4's order.
                if (parent.itemClassDao.replaceAll(itemClassResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("item_class".toLowerCase());
                    parent.reloadItemCache();
                }
                return;
            }
            case 6: {
                // Kinds 6 to 9 cast the service to FabiService, so they work only when the task
                // was built with that subclass. A plain FabiParentService throws
                // ClassCastException.
                FabiParentService parent = (FabiService) this.service;
                DmRevisionOtherResponse revisionResponse = (DmRevisionOtherResponse) this.payload;
                String action = FabiParentService.KEY_TIME_UPDATE_DATA;
                // A null response or null data skips both steps. Otherwise all server revisions
                // are stored first, so syncChangedTables runs after the new revisions are in
                // place.
                if (revisionResponse != null && revisionResponse.getData() != null) {
                    parent.revisionDao.updateAll(revisionResponse.getData());
                    parent.syncChangedTables();
                }
                return;
            }
            case 7: {
                FabiParentService parent = (FabiService) this.service;
                Sale sale = (Sale) this.payload;
                int counter = FabiService.counter;
                // Quantities are counted only when the tracked quantity list is non-empty.
                // Otherwise nothing else runs, including the local-server task and the printer
                // disconnect.
                if (!QuantityItemBussiness.getInstance().getQuantities().isEmpty()) {
                    QuantityItemBussiness quantity = QuantityItemBussiness.getInstance();
                    ArrayList details = sale.getSaleDetails();
                    int size = details.size();
                    int i = 0;
                    // Every detail, each of its toppings and each of their sub-toppings is passed
                    // to addFromSale once. For example, two details where the first has one
                    // topping holding two sub-toppings give 2 + 1 + 2 = 5 calls.
                    while (i < size) {
                        Object detailObject = details.get(i);
                        i++;
                        SaleDetail2 detail = (SaleDetail2) detailObject;
                        quantity.addFromSale(detail);
                        ArrayList toppings = detail.getToppingsList();
                        int toppingCount = toppings.size();
                        int j = 0;
                        while (j < toppingCount) {
                            Object toppingObject = toppings.get(j);
                            j++;
                            SaleTopping topping = (SaleTopping) toppingObject;
                            quantity.addFromSale(topping);
                            ArrayList subToppings = topping.getSubToppings();
                            int subCount = subToppings.size();
                            int k = 0;
                            while (k < subCount) {
                                Object subObject = subToppings.get(k);
                                k++;
                                quantity.addFromSale((SaleTopping) subObject);
                            }
                        }
                    }
                    LocalServerManager manager = parent.localServerManager;
                    // After counting, a kind-1 LocalServerActionTask is queued on the TaskManager,
                    // and then the local server manager disconnects its printer.
                    TaskManager.getInstance().execute(new LocalServerActionTask(manager, 1));
                    parent.localServerManager.disconnectPrinter();
                }
                return;
            }
            case 8: {
                FabiService fabiService = (FabiService) this.service;
                ArrayList list = (ArrayList) this.payload;
                int counter = FabiService.counter;
                // Kind 8 passes the received list to resendOrderSnapshots.
                fabiService.resendOrderSnapshots(list);
                return;
            }
            case 9:
                // Kind 9 hands the service and the device-info response to the static
                // FabiService.applyDeviceInfo.
                FabiService.applyDeviceInfo((FabiService) this.service, (DmItemResponse) this.payload);
                return;
            default: {
                // Any kind outside 0 to 9 expects a MyFirebaseMessagingService and a
                // NotificationInfo. The POS order trigger is started with the "fcm" source before
                // the notification is shown and delivery alerts are checked.
                MyFirebaseMessagingService messagingService = (MyFirebaseMessagingService) this.service;
                NotificationInfo info = (NotificationInfo) this.payload;
                int counter = MyFirebaseMessagingService.counter;
                SynService.startPosOrderTrigger("fcm");
                new NotificationHelper(messagingService).showNotification(info);
                DeliveryAlertManager.getInstance().checkAndAlert();
                return;
            }
        }
    }
}
