package com.norrevik.fabi.fragment.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.fragment.setting.ManagementTabletFragment;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.config.SessionInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The employees of the older management screen: the store's employees as the cloud lists them,
 * and one opened from the list with its role, the brand's roles to pick from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h3000dp") // tall enough to show the pane under the management rows
public class EmployeeManagementFragmentTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void listsTheStoresEmployeesAndOpensOneWithItsRole() throws Exception {
        startCloudOfAnOlderManagementScreen();
        host.signIn();
        host.runServices();
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { } // the time zone, expiry and licence notices
        SessionInfo pos = App.getInstance().getPosConfig();
        String shop = "\"company_uid\":\"" + pos.getCompanyUid() + "\",\"brand_uid\":\"" + pos.getBrandUid() + "\"";
        server.getRecords().keep("accounts/v1/users", JsonParser.parseString("{\"id\":\"e1\"," + shop
                + ",\"store_uid\":\"" + pos.getStoreUid() + "\",\"active\":1,"
                + "\"user\":{\"id\":\"u1\",\"email\":\"anna@shop.test\",\"full_name\":\"Anna Cashier\",\"phone\":\"0901234567\"},"
                + "\"user_role\":{\"id\":\"r1\",\"role_id\":\"CASHIER\",\"role_name\":\"Cashier\",\"reject_permissions\":[\"POS_HISTORY.VIEW\"]}}"), false);
        // an employee of another brand of the company
        server.getRecords().keep("accounts/v1/users", JsonParser.parseString("{\"id\":\"e2\",\"company_uid\":\""
                + pos.getCompanyUid() + "\",\"brand_uid\":\"B-OTHER\",\"user\":{\"full_name\":\"Otto Other\"}}"), false);
        server.getRecords().keep("v3/pos-client/role", JsonParser.parseString(
                "[{\"id\":\"r1\"," + shop + ",\"role_id\":\"CASHIER\",\"role_name\":\"Cashier\"},"
                        + "{\"id\":\"r2\"," + shop + ",\"role_id\":\"MANAGER\",\"role_name\":\"Manager\"}]"), true);

        // The shop of the stand-in holds no licence: the menu row is refused, as the app has it.
        host.click("employee_management");
        assertEquals("Gia han ban quyen", RobolectricHost.toastText());
        // the screen that row opens for a shop whose licence runs
        managementScreen((FragmentActivity) host.current()).replaceChildFragment(R.id.framTablet, new EmployeeManagementFragment(), false);
        assertTrue(host.describe(), host.waitFor("Anna Cashier", 5000));
        assertTrue(host.describe(), host.describe().contains("anna@shop.test"));
        assertTrue(host.describe(), !host.describe().contains("Otto Other"));

        host.click("Anna Cashier");
        assertTrue(host.describe(), host.waitFor("0901234567", 5000));
        assertEquals("Cashier", host.find("position", TextView.class).getText().toString());
        host.click("position");
        host.click("Manager"); // the brand's roles, as the cloud lists them
        assertEquals("Manager", host.find("position", TextView.class).getText().toString());

        server.takeRequests();
        host.back(); // the list is asked for again when it shows once more
        host.run(1000);
        assertTrue(server.takeRequests().stream().anyMatch(r -> r.startsWith("GET accounts/v1/users?brand_uid=" + pos.getBrandUid())));
    }

    @Test
    public void employeeIsRefusedTheScreenHerRoleWithholds() throws Exception {
        startCloudOfAnOlderManagementScreen();
        server.getRecords().keep("accounts/v1/users", JsonParser.parseString("{\"id\":\"e1\",\"user\":{\"email\":\"anna@shop.test\"},"
                + "\"user_role\":{\"id\":\"r1\",\"role_id\":\"CASHIER\",\"role_name\":\"Cashier\",\"reject_permissions\":[\"CASH_IN_OUT.VIEW\"]}}"), false);
        host.launch();
        host.run(2000);
        host.type("edt_device_code", "SHOP01");
        host.click("next");
        host.run(2000);
        host.type("login_phonenumber", "anna@shop.test");
        host.type("login_password", "secret");
        host.click("submit_button");
        host.run(3000);
        while (host.clickIfShown("btn_cancel") || host.clickIfShown("btn_huy")) { }

        host.click("cash_manager");
        assertEquals("Mess permission", RobolectricHost.toastText());
    }

    /** The cloud of a shop whose device uses the older management screen, and an empty store on the device. */
    private void startCloudOfAnOlderManagementScreen() throws Exception {
        server = RobolectricHost.startCloud("{\"devices\":{\"SHOP01\":{\"extra_data\":{\"new_restaurant_interface\":0}}}}");
        DatabaseHelper.clearAllData();
    }

    private static ManagementTabletFragment managementScreen(FragmentActivity activity) {
        return find(activity.getSupportFragmentManager().getFragments());
    }

    private static ManagementTabletFragment find(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof ManagementTabletFragment) return (ManagementTabletFragment) fragment;
            ManagementTabletFragment inner = find(fragment.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }
}
