package com.norrevik.fabi.service.restapi.controller;

import static com.norrevik.fabi.service.localserver.LanHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ShiftDao;
import com.norrevik.fabi.service.localserver.LanHost;

import app.report2.Shift;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A PDA asks the main POS for the shift its sales go into. */
@RunWith(RobolectricTestRunner.class)
public class ShiftControllerTest {

    @Test
    public void pdaGetsTheOpenShiftOfTheMainPos() throws Exception {
        LanHost.startMainPos();
        assertTrue(call("GET", "/v1/pda-order/shift", "PDA01", null).body.get("data") == null);

        Shift shift = new Gson().fromJson("{\"shift_id\":\"SH-1\",\"id\":\"SH-1\",\"store_uid\":\"S1\",\"status\":\"opening\","
                + "\"start_date\":" + System.currentTimeMillis() + "}", Shift.class);
        ShiftDao.getInstance(App.getInstance()).replaceAll(new ArrayList<>(Collections.singletonList(shift)));

        assertEquals("SH-1", call("GET", "/v1/pda-order/shift", "PDA01", null).body.getAsJsonObject("data").get("shift_id").getAsString());
    }
}
