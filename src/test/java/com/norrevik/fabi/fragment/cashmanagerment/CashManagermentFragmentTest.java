package com.norrevik.fabi.fragment.cashmanagerment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;
import com.norrevik.fabi.util.AppEvents;

import app.config.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cash manager: the store's cash in and out of the chosen days, as the cloud keeps them. */
@RunWith(RobolectricTestRunner.class)
public class CashManagermentFragmentTest {

    private CloudApiStandIn server;
    private RobolectricHost host;

    @Before
    public void signIn() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        host = new RobolectricHost();
        host.signIn();
        host.runServices();
        while (host.clickIfShown("btn_cancel")) { } // the time zone and expiry notices over the main screen
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // leave no shift open for the tests that come after
    }

    @Test
    public void listsTodaysCashOutSentToTheCloud() {
        SessionInfo pos = App.getInstance().getPosConfig();
        CashTransaction out = new CashTransaction();
        out.setType("OUT");
        out.setAmount(25000);
        out.setTime(System.currentTimeMillis());
        out.setNote("Ice delivery");
        out.setCompanyUid(pos.getCompanyUid());
        out.setBrandUid(pos.getBrandUid());
        out.setStoreUid(pos.getStoreUid());
        DataLogDataSource.getInstance().insertCashInOut(out);
        AppEvents.startSyncService(); // as the cash in/out form does after saving
        host.run(4000);
        CateActivity.openCashManagement(host.current());
        host.run(2000);
        String screen = host.describe();
        assertTrue(screen, screen.contains("Ice delivery"));
        assertTrue(screen, screen.contains("25,000"));
    }

    @Test
    public void cashEditOpenWhenTheScreenIsRecreatedClosesInsteadOfTurningIntoANewEntry() {
        host.click("open_shift");
        host.click("btn_ok");
        host.run(2000);
        SessionInfo pos = App.getInstance().getPosConfig();
        CashTransaction out = new CashTransaction();
        out.setType("OUT");
        out.setAmount(25000);
        out.setTime(System.currentTimeMillis());
        out.setNote("Ice delivery");
        out.setShiftId(App.getInstance().getShiftManager().getShift().getShiftId());
        out.setCompanyUid(pos.getCompanyUid());
        out.setBrandUid(pos.getBrandUid());
        out.setStoreUid(pos.getStoreUid());
        DataLogDataSource.getInstance().insertCashInOut(out);
        CateActivity.openShift(host.current());
        host.run(2000);
        host.click("btn_cash_inout");
        host.click("-25,000 \u20ab"); // the edit form of the entry
        assertTrue(host.describe().contains("[input amount]"));
        host.current().recreate(); // the device turns
        host.run(1000);
        String screen = host.describe();
        assertFalse(screen, screen.contains("[input amount]"));
    }
}
