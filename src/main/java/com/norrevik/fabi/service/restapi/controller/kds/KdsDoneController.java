/*
 * Receives a kitchen display's report that an item is done, stores it and applies it locally. The
 * item is saved with status DONE under TYPE_DONE. If another device owns the table's lock, the
 * item is queued in KdsPendingCache. Otherwise the done quantity is written to the sale detail,
 * with package items going through the combo update. Order control is then updated, the KDS screen
 * is alerted, and a timed alarm may be shown depending on the tab KDS mode.
 */
package com.norrevik.fabi.service.restapi.controller.kds;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.database.SaleDetailDataSource;
import com.norrevik.fabi.database.SaleOrderControlDao;
import com.norrevik.fabi.database.pref.KdsPendingCache;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.AppEvents;

import app.config.PosSettings;
import app.config.SessionInfo;

import app.net.response.StringResponse;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RequiresAuthentication;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.POST;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/v1/pda-order/kds-done-item")
public class KdsDoneController {

    private static final String TAG = KdsDoneController.class.getSimpleName();


    @RequiresAuthentication
    @POST
    @Produces("application/json")
    public StringResponse doneItemKds(RequestInfo requestInfo, ResponseInfo responseInfo, OrderSaleDetail orderSaleDetail)
    {
        StringResponse stringResponse = new StringResponse();

        // Data "1" is set only after the database steps in receiDoneKDS have run without throwing.
        receiDoneKDS(orderSaleDetail, responseInfo, stringResponse);
        return stringResponse;
    }

    private void receiDoneKDS(OrderSaleDetail orderSaleDetail, ResponseInfo responseInfo, StringResponse stringResponse)
    {
        SaleDetailDataSource  saleDetailDataSource = SaleDetailDataSource.getInstance(App.getInstance());
        KdsResponseDao kdsResponseDao = KdsResponseDao.getInstance(App.getInstance());
        // The status is overwritten to DONE before the insert, whatever the client sent.
        orderSaleDetail.setStatus("DONE");
        kdsResponseDao.insertOrder(orderSaleDetail, "TYPE_DONE");

        SaleDetail saleDetail = orderSaleDetail.getSaleItem();
        // The result of findTableById is dereferenced directly, so the tran id must resolve to a
        // table lock. Only the device that owns the table writes sale details, and other devices
        // park the item.
        if (!TableLockUtil.findTableById(orderSaleDetail.getTranId()).isOwnDevice()) {
            new KdsPendingCache().addPending(orderSaleDetail);
        } else {
            // apply lên sale detail
            if (saleDetail != null && saleDetail.isPackageItem()) {
                //handle combo ở đây...
                String tranId = orderSaleDetail.getTranId();
                String idSaleDetail =  orderSaleDetail.getIdSaleDetail();
                // For a package item the quantity goes through updateQuanDoneWithCombo, keyed by
                // both tran id and sale detail id. Other items update only their own sale detail.
                double quan_done = orderSaleDetail.getQuantity();
                saleDetailDataSource.updateQuanDoneWithCombo(tranId, quan_done, idSaleDetail);
            } else {
                saleDetailDataSource.updateQuanDoneSaleItem(orderSaleDetail.getIdSaleDetail(), orderSaleDetail.getQuantity());
            }
        }

        // Runs on both branches, so order control gets the item even when it was only queued as
        // pending.
        SaleOrderControlDao.getInstance(App.getInstance()).applyItemUpdate(orderSaleDetail);
        // an open kitchen display screen reloads its done list, as on the websocket path
        AppEvents.postAlertKds();

        stringResponse.setData("1");

        String title = App.getInstance().getStringRes(R.string.thongbao);
        String content = App.getInstance().getStringRes(R.string.kds_receive);
        // Fills the #name and #table placeholders of the kds_receive template from the item.
        content = content.replace("#name", orderSaleDetail.getName());
        content = content.replace("#table", orderSaleDetail.getTableName());

        // mode 1: alert only on the device that sent the item, mode 2: alert always
        NotificationHelper helper = new NotificationHelper(App.getInstance());
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        PosSettings posSettings = sessionInfo.getSettings();
        // A mode other than 1 or 2 shows no alarm.
        if (posSettings.getTabKdsMode() == 1) {
            if (sessionInfo.getDeviceCode().equals(orderSaleDetail.getDeviceCode())) {
                helper.showTimedAlarm(title, content);
            }
        } else if (posSettings.getTabKdsMode() == 2) {
            helper.showTimedAlarm(title, content);
        }
    }
}
