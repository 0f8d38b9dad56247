/*
 * Answers GET /ping with a plain-text status line showing the device label, current date time and
 * caller IP. With the query parameter test=1 it instead runs stressTest. stressTest times three
 * steps: an in-memory table read, loading open sales from the database, and one LAN lockOrder call
 * for the first open sale whose table belongs to this device. Each result is appended to a single
 * message string.
 */
package com.norrevik.fabi.service.restapi.controller;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;

import app.net.response.LockSaleResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.skornei.restserver.annotations.Produces;
import ru.skornei.restserver.annotations.RestController;
import ru.skornei.restserver.annotations.methods.GET;
import ru.skornei.restserver.server.protocol.RequestInfo;
import ru.skornei.restserver.server.protocol.ResponseInfo;

@RestController("/ping")
public class PingController extends BaseController {
    private static final String TAG = "PingController";

    /**
     * Builds the report in s step by step. Each timing is a difference of System.currentTimeMillis
     * values in milliseconds, and the returned text ends with the total time since timeStart.
     */
    private String stressTest(RequestInfo requestInfo) {
        String threadInfo = Thread.currentThread().getName() + "/" + Thread.currentThread().getId() + ". ";
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        long timeStart = System.currentTimeMillis();

        // The result is discarded; this call is made only so that its duration can be measured.
        saleMemCache.getFreeTableGroups();

        long timeReadTb = System.currentTimeMillis() - timeStart;
        long startt2 = System.currentTimeMillis();
        String s = threadInfo + "Time table load attack (mem) : " + timeReadTb + ". ";
        ArrayList<Sale> items = SaleDataSource.getInstance(App.getInstance()).getOpenSales();
        long timeReadSales = System.currentTimeMillis() - startt2;
        s += "Time sale load : " + timeReadSales + ".  ";
        long startt1 = System.currentTimeMillis();

        // An empty open-sale list only changes the message; the loop below then does nothing and
        // no lock call is made.
        if (items.isEmpty()) {
            s = s + "Read Sale Size =0. Create sale to test. ";
        } else {
            s = s + "Sale size read " + items.size() + ". ";
        }
        for (Sale sale : items) {
            // The table is looked up by the sale's tranId, and only sales whose table belongs to
            // this device are tested.
            if (TableLockUtil.findTableById(sale.getTranId()).isOwnDevice()) {//only check my sale
                // A PdaOrderApi is built from the LAN Retrofit client. execute() is synchronous,
                // so the ping request thread waits for the lock response.
                PdaOrderApi pdaOrderApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
                PdaOrder order = new PdaOrder();
                order.setAreaId(sale.getAreaId());
                order.setTableId(sale.getTableId());
                order.setTranId(sale.getTranId());
                long startc2 = System.currentTimeMillis();
                try {
                    retrofit2.Call<LockSaleResponse> call = pdaOrderApi.lockOrder(order);
                    retrofit2.Response<LockSaleResponse> response = call.execute();
                    LockSaleResponse responseRoot = response.body();
                    // A null body is reported with the HTTP status code. A body with data is
                    // reported as a successful lock with its response time. Otherwise the body's
                    // error message is reported.
                    if (responseRoot == null) {
                        s += ":Error HTTP " + response.code();
                    } else if (responseRoot.getData() != null) {
                        s += ":Lock Sale Success : #" + sale.getTranNo() + ", " + sale.getOrderNo() + " - Lock status: " + responseRoot.getData().getOrder().getDisplayName() + ".";
                        s += "Time pos Response : " + (System.currentTimeMillis() - startc2) + ". ";
                    } else {
                        s += ":Error " + responseRoot.getError().getMessage();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    s += " Exception lock: " + e2.getCause();
                }
                long endc = System.currentTimeMillis() - startc2;
                s += " Time call sale lock : " + endc;
                // The loop stops after the first own-device sale, so at most one lock call is made
                // per ping.
                break;//one test only
            }
        }
        String ip = requestInfo.getRemoteIpAddress();
        long totalTime = System.currentTimeMillis() - timeStart;
        // The total time covers all steps from timeStart. The active thread count and the thread
        // name and id are appended to help compare concurrent pings.
        return "FABi POS running test: " + s + ". Final time " + totalTime + ". " + KeyboardUtils.getDeviceLabel(App.getInstance()) + " " + DateUtils.currentDateTime() + " - YourIp : " + ip + "/ " + Thread.activeCount() + "/" + Thread.currentThread().getName() + "/" + Thread.currentThread().getId();
    }

    @Produces("text/plain")
    @GET
    public String ping(ResponseInfo responseinfo, RequestInfo requestInfo) {
        // Only the first value of test is read, and a missing or empty parameter defaults to "0".
        // For example, ?test=1&test=0 runs the stress test, while ?test=true does not.
        List<String> testP = requestInfo.getParameters().get("test");
        String test = "0";
        if (testP != null && !testP.isEmpty()) {
            test = testP.get(0);
        }
        if ("1".equals(test)) {
            return stressTest(requestInfo);
        }
        return "FABi POS service running OK! - POS  " + KeyboardUtils.getDeviceLabel(App.getInstance()) + " " + DateUtils.currentDateTime() + " - YourIp : " + requestInfo.getRemoteIpAddress() + ". ";
    }
}
