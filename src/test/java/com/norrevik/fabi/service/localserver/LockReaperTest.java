package com.norrevik.fabi.service.localserver;

import static com.norrevik.fabi.service.localserver.LanHost.call;
import static com.norrevik.fabi.service.localserver.LanHost.pdaSale;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrevik.fabi.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sale locks a PDA forgets are let go by the main POS after ten minutes. */
@RunWith(RobolectricTestRunner.class)
public class LockReaperTest {

    @Test
    public void lockHeldLongerThanTenMinutesIsReleased() throws Exception {
        LanHost.startMainPos();
        for (String tranId : new String[] {"R-1", "R-2"}) {
            call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", tranId, "TB-" + tranId, 0, "soup:1:15000"));
            assertTrue(lock("PDA01", tranId));
        }
        // the locks were taken 11 and 9 minutes ago
        long minute = 60_000L;
        App.getInstance().getLocalServer().getByCode("R-1").setRevision(System.currentTimeMillis() - 11 * minute);
        App.getInstance().getLocalServer().getByCode("R-2").setRevision(System.currentTimeMillis() - 9 * minute);

        LockReaper.reapStaleLocks();

        assertTrue(lock("PDA02", "R-1"));
        assertFalse(lock("PDA02", "R-2"));
    }

    private static boolean lock(String device, String tranId) throws Exception {
        return call("POST", "/v1/pda-order/orders/lock", device, "{\"tran_id\":\"" + tranId + "\",\"store_uid\":\"S1\",\"device_code\":\""
                + device + "\",\"type_device\":\"com.norrevik.fabipda\"}").body.getAsJsonObject("data").get("success").getAsBoolean();
    }
}
