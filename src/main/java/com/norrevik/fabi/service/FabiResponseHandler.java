/*
 * Routes the results of network requests made by FabiParentService. Each instance carries a fixed
 * type code chosen where the request is made, and the same class serves as both success and error
 * listener, so each callback runs one switch on that code. Most success branches cast the
 * response, replace a local table through a DAO held on the service, and mark the matching
 * revision key as synced through revisionDao only when the replace reports success. Other branches
 * hand the payload to a ServiceTask on TaskManager, refresh the stored session, or chain a further
 * request. Error codes 521 and 523 end the session in most error branches.
 */
package com.norrevik.fabi.service;

import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.bussiness.payment.edc.PdaEdcConfigBuilder;
import com.norrevik.fabi.database.CityDao;
import com.norrevik.fabi.database.CustomerDataSource;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.PrinterDataSource;
import com.norrevik.fabi.model.DataLog;
import com.norrevik.fabi.model.eventbus.QrPaymentEvent;
import com.norrevik.fabi.model.item.DailyQuantityLimit;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.AccountApi;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.vicescreen.DualScreenActivity;
import com.norrevik.fabi.vicescreen.ViceScreenManager;

import app.account.UserSession;
import app.config.SessionInfo;
import app.config2.StoreConfig;
import org.greenrobot.eventbus.EventBus;
import app.net.response.DmItemOfResponse;
import app.net.response.ComboListResponse;
import app.net.response.OtherListResponse;
import app.net.response.MembershipPromotionsResponse;
import app.net.response.PromotionsResponse;
import app.net.response.DmSourceListResponse;
import app.net.response.OtherRevisionListResponse;
import app.net.response.PromotionListResponse;
import app.net.response.DmRevisionListResponse;
import app.net.response.PromotionDetailsResponse;
import app.net.response.PromotionRulesResponse;
import app.net.response.StoreSaleDetailResponse;
import app.net.response.DmRevisionItemResponse;
import app.net.response.StoreResponse;
import app.net.response.ItemTypeListResponse;
import app.net.response.StringResponse;
import app.net.response.CustomizationResponse;
import app.net.response.PaymentMethodListResponse;
import app.net.response.PrinterDeviceListResponse;
import app.net.response.DeviceListResponse;
import app.net.response.QuantityPerDayListResponse;
import app.net.response.DmBillTemplateResponse;
import app.net.response.ItemClassListResponse;
import app.net.response.TableListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class FabiResponseHandler implements SuccessListener, ErrorListener {
    /**
     * Selects the branch in both callbacks. Codes 11, 21 and 27 have their own error branches, and
     * every other code shares the default error branch.
     */
    public final int type;
    /**
     * Owning service whose DAOs, settings and lastTokenTime the branches read and write. It is
     * also passed as the Android Context for DAO singletons and the overlay permission check.
     */
    public final FabiParentService service;

    public FabiResponseHandler(FabiParentService service, int type) {
        this.type = type;
        this.service = service;
    }

    /**
     * Every branch returns after handling. Type 29, used for the current-user request chained from
     * success type 26, has no case of its own and lands in the default branch.
     */
    @Override
    public void onError(ApiException error) {
        int type = this.type;
        FabiParentService parent = this.service;
        switch (type) {
            case 11: {
                error.printStackTrace();
                int code = error.getErrorCode();
                UserSession session = App.getInstance().getLocalDataStore();
                // Any other error code still stamps lastTokenTime with the current time. Code 521
                // or 523 instead removes the settings entry keyed by "U2-" plus the session id,
                // then logs out without first checking isLoggedIn.
                if (521 != code && 523 != code) {
                    parent.lastTokenTime = System.currentTimeMillis();
                } else {
                    parent.settings.remove("U2-" + session.getId());
                    UserSession.logout("Service printStackTrace  " + code);
                }
                return;
            }
            case 21:
                // failures while loading debt customers are ignored
                return;
            case 27: {
                error.getMessage();
                // Unlike case 11, this branch leaves lastTokenTime untouched and logs out only
                // while a session is still logged in. The reason text tells the two codes apart.
                if (521 == error.getErrorCode()) {
                    if (App.getInstance().getLocalDataStore().isLoggedIn()) {
                        UserSession.logout("Service errorRefreshtoken  521");
                    }
                } else if (523 == error.getErrorCode()) {
                    if (App.getInstance().getLocalDataStore().isLoggedIn()) {
                        UserSession.logout("Service errorRefreshtoken  523");
                    }
                }
                return;
            }
            default: {
                // Shared by every error type without its own case. It runs the same 521/523 check
                // as case 27 and differs only in the logout reason text.
                if (521 == error.getErrorCode()) {
                    if (App.getInstance().getLocalDataStore().isLoggedIn()) {
                        UserSession.logout("Service loadUserMe  521");
                    }
                } else if (523 == error.getErrorCode()) {
                    if (App.getInstance().getLocalDataStore().isLoggedIn()) {
                        UserSession.logout("Service loadUserMe  523");
                    }
                }
                return;
            }
        }
    }

    /**
     * The response is cast to the class the branch expects, so the type code given to the
     * constructor must match the API call whose result arrives here.
     */
    @Override
    public void onResponse(Object response) {
        int type = this.type;
        FabiParentService parent = this.service;
        switch (type) {
            case 0: {
                PrinterDeviceListResponse printerDeviceListResponse = (PrinterDeviceListResponse) response;
                // replaceAll reports whether the local table was replaced. The revision key is
                // synced only on true, so a false result leaves the local revision as it was; the
                // other replace branches below follow the same rule.
                if (PrinterDataSource.getInstance(parent).replaceAll(printerDeviceListResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("printer_all".toLowerCase());
                }
                return;
            }
            case 1: {
                PromotionDetailsResponse customerResponse = (PromotionDetailsResponse) response;
                Objects.toString(customerResponse.getData());
                if (parent.discountPaymentDao.replaceAll(customerResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("discount_payment".toLowerCase());
                }
                return;
            }
            case 2: {
                TableListResponse tableListResponse = (TableListResponse) response;
                Objects.toString(tableListResponse.getData());
                // A successful area replace also runs BackgroundTask 26 on the task pool and posts
                // a customer event, the same follow-up that table case 13 triggers.
                if (parent.areaDao.replaceAllAreas(tableListResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("area".toLowerCase());
                    TaskManager.getInstance().execute(new BackgroundTask(26));
                    AppEvents.postCustomerEvent();
                }
                return;
            }
            case 3: {
                QuantityPerDayListResponse quantityPerDayListResponse = (QuantityPerDayListResponse) response;
                // A null response or null data skips the whole branch, including the revision
                // sync.
                if (quantityPerDayListResponse != null && quantityPerDayListResponse.getData() != null) {
                    ArrayList<DailyQuantityLimit> listQuantity = DailyQuantityLimit.loadDailyQuantities();
                    // Stored limits are indexed by id. If two stored entries share an id, the
                    // later one wins.
                    HashMap<String, DailyQuantityLimit> map = new HashMap<>();
                    for (DailyQuantityLimit stored : listQuantity) {
                        map.put(stored.getDailyQuantityId(), stored);
                    }
                    ArrayList<DailyQuantityLimit> received = quantityPerDayListResponse.getData();
                    // keep the local update times of limits that are already known
                    for (DailyQuantityLimit limit : received) {
                        DailyQuantityLimit previous = map.get(limit.getDailyQuantityId());
                        if (previous != null) {
                            limit.setLastUpdate(previous.getLastUpdate());
                            limit.setTimeUpdate(previous.getTimeUpdate());
                        }
                    }
                    // Only the received list is written back, so a limit stored locally but absent
                    // from the response is dropped. For example, stored ids A and B with received
                    // A saves a list holding only A, carrying A's stored lastUpdate and
                    // timeUpdate; a received id C not stored before keeps the server's values.
                    new PrefsHelper(App.getInstance(), "DATA_COUNT_ITEM").putString("DATA_COUNT_ITEM", new Gson().toJson(received));
                    QuantityItemBussiness.getInstance().reloadFromServer();
                    parent.revisionDao.syncLocalRevision("quantity_day".toLowerCase());
                }
                return;
            }
            case 4: {
                PromotionRulesResponse discountByInvoiceResponse = (PromotionRulesResponse) response;
                Objects.toString(discountByInvoiceResponse.getData());
                if (parent.serviceChargeDao.replaceAllServiceCharges(discountByInvoiceResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("service_charge".toLowerCase());
                }
                return;
            }
            case 5: {
                PrinterDeviceListResponse printerDeviceListResponse = (PrinterDeviceListResponse) response;
                if (PrinterDao.getInstance(parent).replaceAll(printerDeviceListResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("printer".toLowerCase());
                }
                return;
            }
            case 6: {
                CustomizationResponse paymentMethodCustomizationResponse = (CustomizationResponse) response;
                // The replace result is saved before the data is used again, then checked for the
                // revision sync in the same way as the other branches.
                boolean saved = parent.customizationDao.replaceAll(paymentMethodCustomizationResponse.getData());
                Objects.toString(paymentMethodCustomizationResponse.getData());
                if (saved) {
                    parent.revisionDao.syncLocalRevision("customization".toLowerCase());
                }
                return;
            }
            case 7: {
                DeviceListResponse printerPositionListResponse = (DeviceListResponse) response;
                Objects.toString(printerPositionListResponse.getData());
                if (PositionPrinterDao.getInstance(parent).replaceAll(printerPositionListResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("printer_position".toLowerCase());
                }
                return;
            }
            case 8: {
                DmRevisionItemResponse dmRevisionListResponse = (DmRevisionItemResponse) response;
                ArrayList listData = dmRevisionListResponse.getData();
                // Reservation codes are inserted rather than replaced, and this branch syncs no
                // revision key. Null data is skipped.
                if (listData != null) {
                    parent.reservationCodeDao.insertAll(listData);
                }
                return;
            }
            case 9: {
                MembershipPromotionsResponse cgDiscountListResponse = (MembershipPromotionsResponse) response;
                Objects.toString(cgDiscountListResponse.getData());
                if (parent.discountMemberDao.replaceAllDiscountMembers(cgDiscountListResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("discount_membership".toLowerCase());
                }
                return;
            }
            case 10: {
                DmItemOfResponse accountResponse = (DmItemOfResponse) response;
                UserSession user = accountResponse.getData();
                if (user != null) {
                    parent.lastTokenTime = System.currentTimeMillis();
                    // The password from the current local session is carried onto the fetched user
                    // before it is saved as the session. loadLocalDataStore then reloads the
                    // in-memory session. Unlike case 17, the token is not copied over.
                    user.setPasswordFromString(App.getInstance().getLocalDataStore().getPassword());
                    user.saveSession();
                    App.getInstance().loadLocalDataStore();
                }
                return;
            }
            case 12: {
                OtherRevisionListResponse cgDmItemProductBomResponse = (OtherRevisionListResponse) response;
                Objects.toString(cgDmItemProductBomResponse.getData());
                if (parent.unitDao.replaceAll(cgDmItemProductBomResponse.getData())) {
                    App.getInstance().getPosStore().reloadOtherMaps();
                    parent.revisionDao.syncLocalRevision("unit".toLowerCase());
                }
                App.getInstance().getPosStore().reloadOtherMaps();
                return;
            }
            case 13: {
                DmRevisionListResponse cgUnitListResponse = (DmRevisionListResponse) response;
                // A successful table replace posts a customer event and runs BackgroundTask 26,
                // mirroring area case 2.
                if (parent.tableDao.replaceAllTables(cgUnitListResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("table".toLowerCase());
                    AppEvents.postCustomerEvent();
                    TaskManager.getInstance().execute(new BackgroundTask(26));
                }
                return;
            }
            case 14: {
                StoreResponse dmStoreResponse = (StoreResponse) response;
                Objects.toString(dmStoreResponse.getData());
                SessionInfo posConfig = App.getInstance().getPosConfig();
                // The network-mode check runs only for device type one. Other devices go straight
                // to saving the store data.
                if (posConfig.getSettings().isDeviceTypeOne()) {
                    int network = App.getInstance().getPosData().getExtraData().getNetWork();
                    StoreInfo storeInfo = dmStoreResponse.getData();
                    // the store left network mode: record a DE_SYN marker before applying the update
                    if (network == 1 && storeInfo.getExtraData().getNetWork() == 0) {
                        DataLog dataLog = new DataLog();
                        dataLog.setTableName("DE_SYN");
                        dataLog.setData("DE_SYN");
                        // If the marker row is not inserted (insert returns 0), the branch returns
                        // before saving the store data, so the store revision is not synced
                        // either.
                        if (parent.dataLogDataSource.insertDataLog(dataLog) == 0L) {
                            return;
                        }
                    }
                }
                dmStoreResponse.getData().saveToPrefs();
                App.getInstance().loadPosData();
                AppEvents.postRefreshTab();
                // When the second screen is enabled, its manager is started. If the app may draw
                // overlays and the stored media type equals the image tag, a HIDE_IMAGE event
                // carrying the store's effective background URL is posted on the EventBus. Any
                // other media type, including the empty default, posts nothing.
                if (posConfig.isViceScreenEnabled()) {
                    ViceScreenManager.getInstance().postStart();
                    String adv = dmStoreResponse.getData().getEffectiveBackground();
                    if (Settings.canDrawOverlays(parent)) {
                        String mediaType = parent.settings.getString("TYPE_VIDEO_OR_IMAGE", "");
                        if (DualScreenActivity.imageTypeTag.equals(mediaType)) {
                            QrPaymentEvent qrPaymentEvent = new QrPaymentEvent();
                            qrPaymentEvent.setValues("HIDE_IMAGE");
                            qrPaymentEvent.setImageUrl(adv);
                            EventBus.getDefault().post(qrPaymentEvent);
                        }
                    }
                }
                // Unlike the DAO branches, the store revision is synced whenever control reaches
                // here, because there is no success flag to check.
                parent.revisionDao.syncLocalRevision("store".toLowerCase());
                return;
            }
            case 15: {
                PaymentMethodListResponse paymentMethodListResponse = (PaymentMethodListResponse) response;
                Objects.toString(paymentMethodListResponse.getData());
                if (parent.paymentMethodDao.replaceAll(paymentMethodListResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("payment_method".toLowerCase());
                    // The EDC configuration is pushed only after a successful payment-method
                    // replace.
                    PdaEdcConfigBuilder.pushConfig();
                }
                return;
            }
            case 16: {
                OtherListResponse categoryListResponse = (OtherListResponse) response;
                Objects.toString(categoryListResponse.getData());
                if (CityDao.getInstance(parent).replaceCities(categoryListResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("city".toLowerCase());
                }
                return;
            }
            case 17: {
                DmItemOfResponse accountResponse = (DmItemOfResponse) response;
                UserSession user = accountResponse.getData();
                if (user != null) {
                    parent.lastTokenTime = System.currentTimeMillis();
                    UserSession localDataStore = App.getInstance().getLocalDataStore();
                    // Both the password and the token of the current local session are copied onto
                    // the fetched user, so the token saved by case 26 survives this save.
                    user.setPasswordFromString(localDataStore.getPassword());
                    user.setToken(localDataStore.getToken());
                    user.saveSession();
                    App.getInstance().loadLocalDataStore();
                }
                return;
            }
            case 18: {
                PromotionsResponse cgDiscountOfResponse = (PromotionsResponse) response;
                Objects.toString(cgDiscountOfResponse.getData());
                if (parent.discountDao.replaceAll(cgDiscountOfResponse.getData())) {
                    parent.revisionDao.syncLocalRevision("discount".toLowerCase());
                }
                return;
            }
            case 19: {
                DmSourceListResponse cgDmItemListResponse = (DmSourceListResponse) response;
                // This case, cases 22 to 25 and the default case hand their payload to a
                // ServiceTask on TaskManager with a kind number. Here the callback only casts and
                // routes.
                TaskManager.getInstance().execute(new ServiceTask(parent, cgDmItemListResponse, 2));
                return;
            }
            case 20: {
                StoreSaleDetailResponse dmDebtCustomerResponse = (StoreSaleDetailResponse) response;
                ArrayList listData = dmDebtCustomerResponse.getData();
                // Customers are saved only for a non-empty list. Failures of this request go to
                // error type 21, which ignores them.
                if (listData != null && listData.size() > 0) {
                    CustomerDataSource.getInstance(parent).saveCustomers(listData);
                }
                return;
            }
            case 22: {
                DmBillTemplateResponse storeConfigResponse = (DmBillTemplateResponse) response;
                StoreConfig body = storeConfigResponse.getData();
                // Only the StoreConfig body is passed on, not the response wrapper.
                TaskManager.getInstance().execute(new ServiceTask(parent, body, 0));
                return;
            }
            case 23: {
                ItemTypeListResponse itemMenuResponse = (ItemTypeListResponse) response;
                TaskManager.getInstance().execute(new ServiceTask(parent, itemMenuResponse, 4));
                return;
            }
            case 24: {
                PromotionListResponse cgPromotionResponse = (PromotionListResponse) response;
                Objects.toString(cgPromotionResponse.getData());
                TaskManager.getInstance().execute(new ServiceTask(parent, cgPromotionResponse, 3));
                return;
            }
            case 25: {
                ComboListResponse bmSourceListResponse = (ComboListResponse) response;
                ArrayList body2;
                // A null response is tolerated here and becomes a null list passed to the
                // ServiceTask.
                if (bmSourceListResponse == null) {
                    body2 = null;
                } else {
                    body2 = bmSourceListResponse.getData();
                }
                if (body2 != null) {
                    body2.size();
                }
                TaskManager.getInstance().execute(new ServiceTask(parent, body2, 1));
                return;
            }
            case 26: {
                StringResponse loginResponse = (StringResponse) response;
                String token = loginResponse.getData();
                // A null or empty token leaves the session untouched and makes no follow-up call.
                if (!TextUtils.isEmpty(token)) {
                    UserSession localDataStore = App.getInstance().getLocalDataStore();
                    localDataStore.setToken(token);
                    localDataStore.saveSession();
                    // After the new token is saved, the current user is fetched. Success goes to
                    // type 17, which keeps this token on the fetched user, and errors go to type
                    // 29, which falls into the default error branch.
                    new ApiRequest().enqueue(RetrofitClients.getPosApiRetrofit().create(AccountApi.class).getCurrentUser(), new FabiResponseHandler(parent, 17), new FabiResponseHandler(parent, 29));
                }
                return;
            }
            default: {
                // Every type not listed above arrives here and is treated as an item-class list,
                // processed by ServiceTask kind 5.
                ItemClassListResponse storeUnitListResponse = (ItemClassListResponse) response;
                TaskManager.getInstance().execute(new ServiceTask(parent, storeUnitListResponse, 5));
                return;
            }
        }
    }
}
