package com.norrevik.fabi.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens over the store's devices and their connection to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @Before
    public void signIn() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        App.getInstance().getShiftManager().refreshShift();
        host.signIn();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    /** The connection screen, turned (recreated) while it asks for the store's info, asks again once in five minutes. */
    @Test
    public void connectionScreenTurnedReloadsTheStoreInfoOnceInFiveMinutes() {
        host.current().startActivity(new Intent(host.current(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_CONNECTION));
        host.run(2000);
        host.current().recreate(); // the device turns
        host.run(2000);
        server.takeRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(10));
        host.run(1000);
        long asked = server.takeRequests().stream().filter(r -> r.contains("quick-login/otp")).count();
        assertEquals(1, asked);
    }
}
