package com.norrevik.fabi.fragment.tableorderdeposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** "Deposit and booking" on a tablet: the deposits and the bookings the cloud keeps for the store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DepositManagementFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // leave no shift open for the tests that come after
    }

    /** On a client device (its deposits read from the cloud), the last deposit cancelled elsewhere leaves the list at the next sync. */
    @Test
    public void clientDeviceListsNoDepositOnceTheLastIsCancelledElsewhere() throws Exception {
        start("{\"devices\":{\"SHOP01\":{\"device_type\":\"POS\",\"extra_data\":{\"device_type_local\":2,\"type_allow_connect_pos\":1}}}}");
        server.getRecords().keep("v1/deposit", JsonParser.parseString("{\"id\":\"D1\",\"tran_id\":\"D1\",\"status\":\"CREATED\","
                + "\"extra_data\":{\"customer_name\":\"Bob\",\"customer_phone\":\"0900000002\",\"deposit_amount\":7000}}"), false);
        host.signInWithServices();
        openDepositAndBooking();
        assertTrue(host.describe(), host.waitFor("Bob", 5000));

        server.getRecords().keep("v1/deposit", JsonParser.parseString("{\"id\":\"D1\",\"tran_id\":\"D1\",\"status\":\"CANCELLED\","
                + "\"extra_data\":{\"customer_name\":\"Bob\",\"customer_phone\":\"0900000002\",\"deposit_amount\":7000}}"), false);
        host.click("resync"); // the deposit list, from the cloud
        host.run(2000);
        assertFalse(host.describe(), host.describe().contains("Bob"));
        assertEquals(View.VISIBLE, host.find("layout_error", View.class).getVisibility());
    }

    /** Editing a booking made for table T1 opens its order at T1. */
    @Test
    public void editingABookingOpensItsOrderAtItsTable() throws Exception {
        start("{\"records\":{\"v3/pos-client/area\":[{\"area_id\":\"A1\",\"area_name\":\"Hall\",\"active\":1}],"
                + "\"v3/pos-client/table\":[{\"table_id\":\"T1\",\"table_name\":\"T1\",\"area_id\":\"A1\",\"active\":1,\"sort\":1}]}}");
        server.getRecords().keep("v3/forward/booking/reservations/get-list-fb", JsonParser.parseString("{\"booking_code\":\"B1\","
                + "\"customer_name\":\"Bob\",\"customer_phone\":\"0900000002\",\"peo_count\":2,\"process_time\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"tables\":[{\"code\":\"T1\",\"name\":\"T1\"}]}"), false);
        host.signInWithServices();
        host.click("open_shift");
        host.click("btn_ok");
        host.run(1000);
        openDepositAndBooking();
        host.click("ipos_booking");
        assertTrue(host.describe(), host.waitFor("Bob", 5000));

        RecyclerView list = host.find("list_bookings", RecyclerView.class);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0); // bound on its own: the list has no height on this host
        row.itemView.findViewById(com.norrevik.fabi.R.id.setting_more).performClick(); // edit
        for (int i = 0; i < 50 && !(host.current() instanceof OrderActivity); i++) host.run(100);

        assertTrue(host.describe(), host.current() instanceof OrderActivity);
        Sale order = (Sale) host.current().getIntent().getSerializableExtra(OrderActivity.EXTRA_KEY_OBJECT);
        assertEquals("T1", order.getTableId());
    }

    /** In the report of the deposits' items, a tap on the date label opens the date menu and leaves the report open. */
    @Test
    public void depositItemsReportDateLabelOpensTheDateMenu() throws Exception {
        start("{}");
        host.signInWithServices();
        openDepositAndBooking();
        host.click("report_sales_item");
        host.click("date");
        assertTrue(host.describe(), host.current() instanceof ManagementTabletActivity);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
    }

    private void start(String backOffice) throws Exception {
        server = RobolectricHost.startCloud(backOffice);
        // the app's databases live as long as the JVM: a new device each time
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
    }

    /** The management list's "Deposit and booking". */
    private void openDepositAndBooking() {
        host.current().startActivity(new Intent(host.current(), ManagementTabletActivity.class).putExtra("TYPE", ManagementTabletActivity.TYPE_DEPOSIT));
        host.run(1000);
    }
}
