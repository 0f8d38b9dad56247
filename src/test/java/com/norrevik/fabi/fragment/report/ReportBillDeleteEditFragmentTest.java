package com.norrevik.fabi.fragment.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reports of a store in a mall, whose counter takes the store's report by mail: the deleted and edited bills, as
 * the cloud lists them twenty to a page, and the overview's mall report.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportBillDeleteEditFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void signIn() throws Exception {
        server = RobolectricHost.startCloud("{\"store\":{\"extra_data\":{\"counter_code\":\"MALL-01\",\"counter_mails\":[\"counter@mall.test\"]}}}");
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        host.signInWithServices(); // the services sync the store's data (its mall counter)
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    /** Twenty-one bills deleted today (on another device) fill more than the cloud's first page: all are listed. */
    @Test
    public void listsEveryDeletedBillOfTheRangePastTheFirstPage() {
        for (int i = 1; i <= 21; i++) {
            server.getRecords().keep("v3/pos-client/sale", JsonParser.parseString("{\"tran_id\":\"DEL-" + i
                    + "\",\"origin_tran_id\":\"BILL-" + i + "\",\"state_action_bill\":2,\"tran_date\":" + System.currentTimeMillis()
                    + ",\"shift_id\":\"SHIFT-00001\",\"total_amount\":-10000,"
                    + "\"sale_payment_method\":[{\"payment_method_id\":\"COD\",\"amount\":-10000}]}"), false);
        }
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_REPORT_BILL_DELETE_EDIT));
        host.run(2000);

        assertEquals(21, host.find("list_shift", RecyclerView.class).getAdapter().getItemCount());
    }

    /** A deleted bill's detail open when the screen is recreated (the device turns) shows the bill again. */
    @Test
    public void deletedBillDetailOpenWhenTheScreenIsRecreatedShowsTheBill() {
        server.getRecords().keep("v3/pos-client/sale", JsonParser.parseString("{\"tran_id\":\"DEL-1\",\"origin_tran_id\":\"BILL-1\","
                + "\"state_action_bill\":2,\"tran_date\":" + System.currentTimeMillis() + ",\"shift_id\":\"SHIFT-00001\",\"total_amount\":-10000,"
                + "\"sale_payment_method\":[{\"payment_method_id\":\"COD\",\"amount\":-10000}]}"), false);
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_REPORT_BILL_DELETE_EDIT));
        host.run(2000);
        host.click("bill_number");
        host.run(2000);
        assertTrue(host.describe(), host.describe().contains("Bill detail"));
        host.current().recreate(); // the device turns
        host.run(2000);
        assertTrue(host.describe(), host.describe().contains("Bill detail"));
    }

    /** The overview's mall report button exports the day's report for the mall's counter. */
    @Test
    public void overviewExportsTheMallReport() {
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_REPORT_OVER_VIEW));
        host.run(2000);
        server.takeRequests();
        host.click("xuat_bc_tttm");
        host.run(2000);
        String requests = String.join("\n", server.takeRequests());
        assertTrue(requests, requests.contains("GET v1/reports/custom/files/building-overview?"));
    }
}
