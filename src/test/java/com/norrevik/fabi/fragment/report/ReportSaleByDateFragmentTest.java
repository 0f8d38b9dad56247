package com.norrevik.fabi.fragment.report;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sales-by-date report: the store's sales of the chosen days, as the cloud reports them. */
@RunWith(RobolectricTestRunner.class)
public class ReportSaleByDateFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void signIn() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        host.signIn();
        while (host.clickIfShown("btn_cancel")) { } // the time zone and expiry notices over the main screen
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData();
    }

    @Test
    public void listsTheStoresSalesOfToday() {
        SessionInfo pos = App.getInstance().getPosConfig();
        JsonObject sale = new JsonObject();
        sale.addProperty("tran_id", "T-1001");
        sale.addProperty("company_uid", pos.getCompanyUid());
        sale.addProperty("brand_uid", pos.getBrandUid());
        sale.addProperty("store_uid", pos.getStoreUid());
        sale.addProperty("total_amount", 87000);
        sale.addProperty("tran_date", System.currentTimeMillis());
        server.getRecords().keep("v3/pos-client/report/sale-by-date", sale, false);
        // as the report menu opens it on a POS mini
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_REPORT_SALE_BY_DATE));
        host.run(2000);
        String screen = host.describe();
        assertTrue(screen, screen.contains("87,000"));
    }
}
