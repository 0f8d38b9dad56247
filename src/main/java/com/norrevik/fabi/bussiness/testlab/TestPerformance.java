/*
 * Runs a repeating load test against the local server over a socket. Each round requests all
 * bills, fetches the full sale of one table, recalculates it and sends it back as an update, then
 * starts again after a random pause. Every request gets a timestamp message id, and both its
 * callback and a 30-second timer are stored under that id. Socket replies and timeouts are
 * forwarded to the main-looper handler, so reply dispatch in handleResponse and each new round run
 * there. A successful update, an unsuccessful bill list and a socket timeout all lead back to
 * requestBillOts.
 */
package com.norrevik.fabi.bussiness.testlab;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleBusiness;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeHelper;
import com.norrevik.fabi.model.message.DmMessageLocalService;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.SaleListResult;
import com.norrevik.fabi.restful.RestResponse;
import com.norrevik.fabi.service.localserver.api.LocalServerApi;
import com.norrevik.fabi.service.localserver.api.LocalTimeoutTimer;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.Logger;

import sales.SaleUpdater;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localdata.LocalDataHelper;
import localdata.LocalServerClient;

import com.norrevik.fabi.model.store.StoreConfig;

public class TestPerformance {
    private static final String TAG = TestPerformance.class.getName();
    private String label = "";
    protected Gson gson = App.getInstance().getGson();

    private int counter = 1;
    private Map timers = new HashMap();
    /**
     * Pending request callbacks keyed by message id, kept next to timers under the same keys. An
     * entry is removed when its reply arrives or its timer finishes, so a late reply after a
     * timeout finds no callback.
     */
    private Map callbacks = new HashMap();
    private LocalServerClient localServer;
    private LocalSocketClient connection;

    /**
     * Position in the bill list that picks which sale gotoBill fetches; with 0 the first bill is
     * used.
     */
    private int tableIndex = 0;
    /**
     * Main-looper PerformanceHandler. arg1 1 messages start the next round and arg1 2 messages
     * carry a reply.
     */
    Handler handler;


    public TestPerformance() {
        localServer = LocalServerClient.getInstance(App.getInstance());
        StoreConfig info = App.getInstance().getPosData().getExtraData();
        connection = new LocalSocketClient(info.getLocalServerAddress());

        handler = new PerformanceHandler(this, Looper.getMainLooper());

        // Both socket events become handler messages, so their handling runs on the main looper
        // whatever thread the listener fires on.
        connection.setListener(new LocalSocketClient.Listener() {
            public void onMessage(DmMessageLocalService msg) {
                Message message = new Message();

                message.arg1 = 2;
                message.obj = msg;

                handler.sendMessage(message);
            }

            public void onTimeout() {
                Message m = new Message();

                m.arg1 = 1;
                handler.sendMessage(m);
            }
        });


        Logger.log(TAG + tableIndex, "Create TestPerformance " + this.label);
    }

    /**
     * Starts a round by sending REQUEST_ALL_BILL_OTS. On success it parses the data as a list of
     * Sale and hands the entry at tableIndex to gotoBill.
     */
    final void requestBillOts(){
        Logger.log(TAG + tableIndex, "Create getBillOts " + label);
        DmMessageLocalService msg = new DmMessageLocalService();

        msg.setCommand("REQUEST_ALL_BILL_OTS");
        // The millisecond timestamp is the key in callbacks and timers, and replies are matched to
        // requests only by this id.
        msg.setMessageId("" + System.currentTimeMillis());

        String events = App.getInstance().getGson().toJson(msg);

        LocalServerApi.Callback callback = new LocalServerApi.Callback() {
            @Override
            public void onSuccess(DmMessageLocalService msg) {
                if (msg != null && msg.isSuccess()) {
                    try {

                        Logger.log(TAG, "code mesage   " + msg.getCode());
                        Type itemListType = new TypeToken<List<Sale>>() {
                        }.getType();

                        ArrayList<Sale> lst = App.getInstance().getGson().fromJson(msg.getData().toString(), itemListType);

                        // An empty list throws IndexOutOfBoundsException here. The catch below
                        // only prints it, so this callback schedules no further round.
                        gotoBill(lst.get(tableIndex));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // A null or unsuccessful reply schedules another attempt after the handler's
                    // random delay instead of going on to gotoBill.
                    Message m = new Message();

                    m.arg1 = 1;
                    handler.sendMessage(m);
                }
            }

            @Override
            public void onFailure(RestResponse response) {

            }
        };

        // The callback is stored before the send so that a reply routed through handleResponse can
        // find it.
        callbacks.put(msg.getMessageId(), callback);

        connection.send(events);

        LocalTimeoutTimer timeoutTimer = this.startTimeout(msg);
        this.timers.put(msg.getMessageId(), timeoutTimer);
    }


    private LocalTimeoutTimer startTimeout(DmMessageLocalService msg) {
        // The tick interval equals the 30000 ms total, so the timer works as a single 30-second
        // deadline and onTick does nothing.
        LocalTimeoutTimer timeoutTimer = new LocalTimeoutTimer(30000L, 30000L, msg.getMessageId()){
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.log(TAG + tableIndex, "Finish timeout " + this.getMessageId() + "/" + this.getCommand() + "/" + this.getParam()+ "/" + this);
                String msg = App.getInstance().getStringRes(R.string.time_out_local);
                RestResponse response = new RestResponse(msg, 0, msg);
                // On expiry, a callback still present for the id gets a failure built from the
                // localized timeout text, and both map entries are then dropped.
                LocalServerApi.Callback callback = (LocalServerApi.Callback)TestPerformance.this.callbacks.get(this.getMessageId());
                if (callback != null) {
                    callback.onFailure(response);
                }

                TestPerformance.this.removeRequest(this.getMessageId());
            }
        };
        timeoutTimer.setParam(msg.getParam());
        timeoutTimer.setCommand(msg.getCommand());
        timeoutTimer.start();


        return timeoutTimer;
    }


    /**
     * Takes the first sale of a successful REQUEST_SALE_FULL reply, tags it with the replying
     * user's id, recalculates it and sends the resulting changes as an update. Any error is logged
     * and ends the round.
     */
    private void processSaleInTable(DmMessageLocalService msg) {

        if (msg.isSuccess()) {
            try {
                SaleListResult saleList = App.getInstance().getGson().fromJson(msg.getData().toString(), SaleListResult.class);
                Sale sale = (Sale)saleList.getList().get(0);
                // The change helper is built before the sale is modified, and getChanges is later
                // given the modified sale.
                OrderChangeHelper orderHelper = new OrderChangeHelper(sale);

                sale.setUserId(msg.getUserClient().getUserId());
                final SaleBusiness saleBzs = SaleBusiness.of(sale);
                saleBzs.setStoreCode(this.localServer.getStoreCode());
                saleBzs.getSale().recalculate();

                this.updateSaleToLocalServer(saleBzs.getSale(), orderHelper.getChanges(saleBzs.getSale()));
            } catch (Exception ex) {
                Logger.log(TAG + tableIndex, "Error procesSaleInTable " + ex.getMessage());
                ex.printStackTrace();
            }
        } else if(msg.isRejected()) {
        }

    }

    /**
     * Sends UPDATE_SALE_IN_TABLE with the changes, the local printer list, the store uid and the
     * sale JSON. A successful reply posts arg1 1 to start the next round, a partial one only logs,
     * and anything else shows a toast.
     */
    private void updateSaleToLocalServer(Sale sale, ArrayList changes) {
        Logger.log(TAG + tableIndex, "Create updateSaleToLocalServer " + sale.getSaleNo() + "/ " + changes.size());
        DmMessageLocalService msg = new DmMessageLocalService();

        msg.setCommand("UPDATE_SALE_IN_TABLE");

        ArrayList listPrinters = LocalDataHelper.getInstance(App.getInstance()).getPrinters();
        msg.setSaleChange(changes);
        msg.setPrinterList(listPrinters);
        msg.getUserClient().setStoreUid(sale.getStoreUid());
        // SaleUpdater runs before the sale is serialized into data, so the sent JSON includes
        // whatever it changes.
        SaleUpdater.update(sale);
        msg.setMessageId("" + System.currentTimeMillis());
        msg.setData(App.getInstance().getGson().toJson(sale));

        LocalServerApi.Callback callback = new LocalServerApi.Callback() {
            @Override
            public void onSuccess(DmMessageLocalService msg) {
                if (msg.isSuccess()) {
                    Logger.log(TAG + tableIndex, "Sucess ");
                    Message m = new Message();

                    m.arg1 = 1;
                    handler.sendMessage(m);

                } else if (msg.isPartial()) {
                    Logger.log(TAG, "Sucess");
                }else{
                    ToastUtil.showToastResId(R.string.error_local_server_pos);
                }

            }

            @Override
            public void onFailure(RestResponse response) {

            }

        };
        this.callbacks.put(msg.getMessageId(), callback);

        String events = App.getInstance().getGson().toJson(msg);

        this.connection.send(events);

        LocalTimeoutTimer timeoutTimer = this.startTimeout(msg);
        this.timers.put(msg.getMessageId(), timeoutTimer);

    }

    /**
     * Requests one full sale identified by table number and tran id, e.g. param table=5&tranid=T1.
     * The reply goes to processSaleInTable.
     */
    protected void gotoBill(Sale sale) {
        Logger.log(TAG + tableIndex, "Create gotoBill " + label);
        DmMessageLocalService msg = new DmMessageLocalService();

        msg.setCommand("REQUEST_SALE_FULL");
        msg.setParam("table=" + sale.getTableNo() + "&tranid=" + sale.getTranId());
        msg.setMessageId("" + System.currentTimeMillis());

        LocalServerApi.Callback callback = new LocalServerApi.Callback() {
            @Override
            public void onSuccess(DmMessageLocalService msg) {
                processSaleInTable(msg);
            }

            @Override
            public void onFailure(RestResponse response) {
                Logger.log(TAG, "Err " + response.getMessage());
            }
        };

        this.callbacks.put(msg.getMessageId(), callback);

        String events = App.getInstance().getGson().toJson(msg);

        this.connection.send(events);

        LocalTimeoutTimer timeoutTimer = this.startTimeout(msg);
        this.timers.put(msg.getMessageId(), timeoutTimer);
    }


    protected void handleResponse(DmMessageLocalService msg) {
        // Both entries are removed before dispatch, so a duplicate reply for the same id finds
        // nothing. Cancelling the timer keeps onFinish from reporting a failure after this reply.
        LocalServerApi.Callback callback = (LocalServerApi.Callback)this.callbacks.remove(msg.getMessageId());
        CountDownTimer countdown = (LocalTimeoutTimer)this.timers.remove(msg.getMessageId());
        if (countdown != null) {
            countdown.cancel();

            Logger.log(TAG, "Cancel call sucesss");
        }

        if (callback != null) {
            // An unavailable reply goes to onFailure as a connection error instead of being passed
            // on as a success.
            if (msg.isUnavailable()) {
                callback.onFailure(new RestResponse(new Throwable("Not Connect Local Server (LAN Network)")));
            } else {
                callback.onSuccess(msg);
            }
        }

    }

    /**
     * Drops both entries for the id but does not cancel the timer; onFinish calls it after the
     * timer has already run out.
     */
    public void removeRequest(String id) {
        this.callbacks.remove(id);
        this.timers.remove(id);
    }

    }
