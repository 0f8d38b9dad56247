package com.norrevik.fabi.fragment.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.CustomerDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PosHelper;

import app.config.SessionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The customer dialogs of the sale screen's check-in and of the debt transactions screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDialogsTest {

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
        DatabaseHelper.clearAllData();
    }

    /** A debtor entered with the phone of a stored customer is sent to the cloud only once the warning is confirmed. */
    @Test
    @Config(qualifiers = "w1280dp-h3000dp")
    public void debtorWithAStoredPhoneReachesTheCloudOnlyWhenTheWarningIsConfirmed() {
        Customer stored = new Customer();
        stored.setName("Anna");
        stored.setPhone(KeyboardUtils.normalizePhone("0901234567"));
        stored.setId(KeyboardUtils.normalizePhone("0901234567"));
        CustomerDataSource.getInstance(host.current()).saveCustomer(stored);
        openNewDebtorForm();
        host.type("name", "Bao");
        host.type("phone_number", "0901234567");
        server.takeRequests();
        host.click("setting_more");
        host.click("btn_cancel"); // the warning that the phone belongs to Anna
        host.run(1000);
        String requests = String.join("\n", server.takeRequests());
        assertFalse(requests, requests.contains("update-member"));

        host.click("setting_more");
        host.click("btn_ok");
        host.run(1000);
        requests = String.join("\n", server.takeRequests());
        assertTrue(requests, requests.contains("update-member") && requests.contains("Bao"));
    }

    /** A checked-in male member edited and saved without touching the gender keeps the male code. */
    @Test
    @Config(qualifiers = "w1280dp-h3000dp")
    public void editedMemberKeepsTheGenderShown() {
        openMemberForm(",\"Sex\":1");
        assertTrue(host.describe(), host.describe().contains("Male"));
        server.takeRequests();
        host.click("setting_more"); // save
        host.run(1000);
        String requests = String.join("\n", server.takeRequests());
        assertTrue(requests, requests.contains("update-member") && requests.contains("\"gender\":1"));
    }

    /** A debt repayment's detail open when the screen is recreated (the device turns) closes instead of crashing. */
    @Test
    public void debtTransactionDetailOpenWhenTheScreenIsRecreatedCloses() {
        SessionInfo pos = App.getInstance().getPosConfig();
        JsonObject paid = new JsonObject();
        paid.addProperty("type", "PAID");
        paid.addProperty("amount", 50000);
        paid.addProperty("txn_date", System.currentTimeMillis());
        paid.addProperty("customer_name", "Anna");
        paid.addProperty("customer_phone", "0901234567");
        paid.addProperty("payment_method_name", "Cash");
        paid.addProperty("note", "Paid at the counter");
        paid.addProperty("company_uid", pos.getCompanyUid());
        paid.addProperty("brand_uid", pos.getBrandUid());
        paid.addProperty("store_uid", pos.getStoreUid());
        server.getRecords().keep("v1/debts/transactions", paid, false);
        Intent debts = new Intent(host.current(), ManagementTabletActivity.class);
        debts.putExtra("TYPE", ManagementTabletActivity.TYPE_DEBT);
        host.current().startActivity(debts);
        host.run(2000);
        host.click("Note: Paid at the counter");
        assertTrue(host.describe(), host.describe().contains("Hoa don thanh toan no"));
        host.current().recreate(); // the device turns
        host.run(1000);
        String screen = host.describe();
        assertFalse(screen, screen.contains("Hoa don thanh toan no"));
    }

    /** A new debtor form open when the screen is recreated (the device turns) closes instead of crashing on save. */
    @Test
    @Config(qualifiers = "w1280dp-h3000dp")
    public void newDebtorFormOpenWhenTheScreenIsRecreatedCloses() {
        openNewDebtorForm();
        assertTrue(host.describe().contains("[input phone_number]"));
        host.current().recreate(); // the device turns
        host.run(1000);
        String screen = host.describe();
        assertFalse(screen, screen.contains("[input phone_number]"));
    }

    /** A member form open when the screen is recreated (the device turns) closes instead of crashing on save. */
    @Test
    @Config(qualifiers = "w1280dp-h3000dp")
    public void memberFormOpenWhenTheScreenIsRecreatedCloses() {
        openMemberForm("");
        assertTrue(host.describe().contains("[input customer_birthday]"));
        host.current().recreate(); // the device turns
        host.run(1000);
        String screen = host.describe();
        assertFalse(screen, screen.contains("[input customer_birthday]"));
    }

    /** The check-in dialogs open when the screen is recreated (the device turns) close instead of selecting a customer for no one. */
    @Test
    @Config(qualifiers = "w1280dp-h3000dp")
    public void checkInDialogsOpenWhenTheScreenIsRecreatedClose() {
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("checkin");
        assertTrue(host.describe().contains("[input add_sale]"));
        host.current().recreate(); // the device turns
        host.run(1000);
        assertFalse(host.describe(), host.describe().contains("[input add_sale]"));

        PosHelper.settings().configAddCusDebt = 1; // the settings' "add debt customers" switch
        host.click("checkin");
        host.click("More debtors");
        assertTrue(host.describe().contains("[input add_sale]"));
        host.current().recreate();
        host.run(1000);
        assertFalse(host.describe(), host.describe().contains("[input add_sale]"));
    }

    /** The sale screen's check-in, its debtors list (the "add debt customers" switch on), then a new debtor's form. */
    private void openNewDebtorForm() {
        PosHelper.settings().configAddCusDebt = 1; // the settings' "add debt customers" switch
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("checkin");
        host.click("More debtors");
        host.click("setting_more");
    }

    /** The sale screen's check-in of the member Anna (with the given further fields), then her edit form. */
    private void openMemberForm(String fields) {
        server.getRecords().keep("v3/forward/food-book/pos-client/check-in", JsonParser.parseString(
                "{\"token\":\"0901234567\",\"Id\":\"M1\",\"Member_Name\":\"Anna\",\"Phone_Number\":\"0901234567\"" + fields + "}"), false);
        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        host.click("checkin");
        host.type("add_sale", "0901234567");
        host.click("btn_ok");
        host.run(1000);
        host.click("edit_cus");
    }
}
