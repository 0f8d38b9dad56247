package com.norrevik.fabi.bussiness.shift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import app.report2.Shift;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * When the app asks a user to open a shift: only a user who may see shifts, and, where one may
 * reuse another's shift, only while no shift is open on the device. Also the download of the
 * open shifts' sales, which waits at a sale the cloud cannot give.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftManagerTest {

    private CloudApiStandIn server;
    private Activity main;
    private final RobolectricHost host = new RobolectricHost();
    private final ShiftDialogListener listener = new ShiftDialogListener() {
        @Override
        public void onConfirm() {
        }

        @Override
        public void onCancel() {
        }
    };

    @Before
    public void signIn() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        main = host.signIn();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
        DatabaseHelper.clearAllData(); // leave no shift open for the tests that come after
    }

    @Test
    public void promptsToOpenAShiftOnlyWhereTheUserMayAndNoneIsOpen() {
        ShiftManager manager = App.getInstance().getShiftManager();
        ArrayList<String> rejected = App.getInstance().getLocalDataStore().getUserRole().getRejectPermissions();

        rejected.add("SHIFT.VIEW");
        manager.checkShiftOpen(main, false, listener);
        assertFalse(promptShown());

        rejected.clear();
        manager.checkShiftOpen(main, false, listener);
        assertTrue(promptShown());
        ShadowDialog.getLatestDialog().dismiss();

        // a colleague's shift is open: a user who may reuse it is not asked to open one
        Shift other = new Shift();
        other.setShiftId("OTHER-1");
        other.setUserUid("colleague");
        other.setUserName("colleague@shop.test");
        assertEquals("OK", DataLogDataSource.getInstance().insertShiftAndCreate(other));
        manager.checkShiftOpen(main, false, listener);
        assertFalse(promptShown());
        rejected.add("SHIFT.REUSE");
        manager.checkShiftOpen(main, false, listener);
        assertTrue(promptShown());
    }

    @Test
    public void shiftSaleTheCloudCannotGiveIsAskedOnceAndStaysQueued() {
        App.getInstance().getPrefs().putString("INIT_SALE_SYN", "[\"GONE-1\"]");
        server.takeRequests();
        new ShiftSyncManager().syncNextPending();
        host.run(2000);
        long asked = server.takeRequests().stream()
                .filter(r -> r.startsWith("GET v3/pos-client/sale?") && r.contains("tran_id=GONE-1")).count();
        String queued = App.getInstance().getPrefs().getString("INIT_SALE_SYN", "");
        App.getInstance().getPrefs().putString("INIT_SALE_SYN", "");
        assertEquals(1, asked);
        assertTrue(queued.contains("GONE-1"));
    }

    private static boolean promptShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ShiftOpenPromptDialog && dialog.isShowing();
    }
}
