package com.norrevik.fabi.fragment.report;

import static org.junit.Assert.assertEquals;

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

/** The report of the deleted and edited bills, as the cloud lists them twenty to a page. */
@RunWith(RobolectricTestRunner.class)
public class ReportBillDeleteEditFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void signIn() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        host.signIn();
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the time zone, expiry and licence notices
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
}
