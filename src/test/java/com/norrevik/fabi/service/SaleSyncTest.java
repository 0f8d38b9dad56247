package com.norrevik.fabi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.delihub.DeliverySyncManager;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A paid sale kept on the device is sent to the cloud by the sync service; the sync panel shows what waits. */
@RunWith(RobolectricTestRunner.class)
public class SaleSyncTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void start() throws Exception {
        server = RobolectricHost.startCloud();
        // The app's database helpers live as long as the JVM: start from an empty store, as a new device.
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        host.signIn();
        host.runServices();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void paidSaleIsUploadedAndLeavesTheQueue() {
        Sale sale = sale();
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(sale));
        host.run(5000);
        assertEquals(1, uploaded(sale).size());
        assertFalse(DataLogDataSource.getInstance().hasPendingSyncLogs());
    }

    @Test
    public void uploadRefusedByTheCloudStaysQueuedAndIsRetried() {
        server.setReachable(false);
        Sale sale = sale();
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(sale));
        host.run(1500);
        assertEquals(0, uploaded(sale).size());
        assertTrue(DataLogDataSource.getInstance().hasPendingSyncLogs());

        server.setReachable(true);
        host.run(5000);
        assertEquals(1, uploaded(sale).size());
        assertFalse(DataLogDataSource.getInstance().hasPendingSyncLogs());
    }

    @Test
    public void deviceReportsItsStatusToTheCloud() {
        host.run(3000);
        JsonObject device = server.getRecords().device(App.getInstance().getPosConfig().getDeviceId());
        assertTrue(device.has("device_status"));
    }

    @Test
    public void syncPanelShowsTheWaitingSaleAndOffersTheResend() {
        CateActivity.openInfo(host.current());
        host.run(1000);
        ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null); // the outage: the sync service reports its error
        assertEquals("OK", DataLogDataSource.getInstance().insertSale(sale()));
        host.run(3000);

        assertTrue(host.describe().contains("Record 1"));
        assertTrue(host.current().findViewById(R.id.btn_syn).isEnabled());
    }

    /** A delivery sale confirmed for its partner is sent to the partner with its address and its delivery requests. */
    @Test
    public void confirmedDeliveryIsSentWithItsAddressAndRequests() {
        Sale sale = sale();
        sale.setFoodbookOrderId("FB200");
        sale.getExtraData().setDeliveryPartner("GRAB_EXPRESS");
        sale.getExtraData().setShipAddress("12 Harbour Road");
        sale.getExtraData().setDeliveryRequests("[\"BULKY\"]");
        assertEquals("OK", DeliverySyncManager.confirmDelivery(sale));
        host.run(5000);

        String sent = null;
        for (String request : server.takeRequests()) {
            if (request.contains("order-online-partner-ship")) sent = request;
        }
        JsonObject form = JsonParser.parseString(sent.substring(sent.indexOf('{'))).getAsJsonObject();
        assertEquals("GRAB_EXPRESS", form.get("delivery_partner").getAsString());
        assertEquals("12 Harbour Road", form.get("customer_address").getAsString());
        assertEquals("[\"BULKY\"]", form.get("delivery_requests").getAsString());
    }

    private JsonArray uploaded(Sale sale) {
        return (JsonArray) server.getRecords().find("v3/pos-client/sale", Collections.singletonMap("tran_id", sale.getTranId()), true);
    }

    private static Sale sale() {
        Sale sale = Sale.create();
        SaleDetail2 detail = SaleDetail2.newInstance();
        detail.setItemId("ITEM-1");
        detail.setItemName("Tea");
        detail.setQuantity(2);
        detail.setPrice(15000);
        sale.getSaleDetails().add(detail);
        return sale;
    }
}
