package com.norrevik.fabi.service.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SyncQueueDao;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The cloud sync worker as the app schedules it at its start: every 15 minutes, once the device
 * is online. This class runs alone in its JVM, so the app's start here is WorkManager's first.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncWorkerTest {

    private static final String BOOKING_STATUS = "v3/forward/booking/reservations/update-status";
    private static CloudApiStandIn server;

    @BeforeClass
    public static void startCloud() throws Exception {
        server = RobolectricHost.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    /** A booking status an earlier session left waiting goes out on the periodic run once the device is online. */
    @Test
    public void periodicRunSendsTheWaitingBookingStatusOnceTheDeviceIsOnline() {
        RobolectricHost host = new RobolectricHost();
        SyncQueueDao.getInstance().enqueue("BOOKING_SYN", "{\"code\":\"BK1\",\"booking_code\":\"BK1\",\"status\":\"COMPLETED\"}");
        host.run(1000);
        assertTrue("sent while offline", server.getRecords().rows(BOOKING_STATUS).isEmpty());

        // the device comes online: the system tells the registered network callbacks
        ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Network network = connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(network, capabilities);
        }

        for (int i = 0; i < 50 && !SyncQueueDao.getInstance().getPending().isEmpty(); i++) host.run(200);
        assertEquals(1, server.getRecords().rows(BOOKING_STATUS).size());
        assertEquals("BK1", server.getRecords().rows(BOOKING_STATUS).get(0).get("booking_code").getAsString());
        assertTrue("still waiting", SyncQueueDao.getInstance().getPending().isEmpty());
    }
}
