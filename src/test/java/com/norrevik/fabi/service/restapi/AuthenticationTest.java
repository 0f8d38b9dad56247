package com.norrevik.fabi.service.restapi;

import static com.norrevik.fabi.service.localserver.LanHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrevik.fabi.service.localserver.LanHost;
import com.norrevik.fabi.service.localserver.LanHost.Answer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Only devices of this POS's store, naming themselves, reach the PDA endpoints. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    @Test
    public void devicesOfAnotherStoreOrWithoutADeviceCodeAreRefused() throws Exception {
        LanHost.startMainPos();
        assertEquals(401, call("GET", "/v1/pda-order/configs", "S2", "PDA01", null).status);
        assertEquals(401, call("GET", "/v1/pda-order/configs", "S1", null, null).status);

        Answer config = call("GET", "/v1/pda-order/configs", "S1", "PDA01", null);
        assertEquals(200, config.status);
        assertTrue(config.body.has("data"));
    }
}
