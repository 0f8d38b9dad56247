package com.norrevik.fabi.service.restapi.controller;

import static com.norrevik.fabi.service.localserver.LanHost.call;
import static com.norrevik.fabi.service.localserver.LanHost.pdaSale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.service.localserver.LanHost;
import com.norrevik.fabi.service.localserver.LocalServerManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PDAs see the main POS's tables of an area, busy or free, and the sales at a table. */
@RunWith(RobolectricTestRunner.class)
public class TableControllerTest {

    @Test
    public void pdaSeesWhichTablesOfAnAreaAreBusy() throws Exception {
        LanHost.startMainPos();
        Gson gson = new Gson();
        AreaDao.getInstance(App.getInstance()).saveArea(gson.fromJson("{\"area_id\":\"A1\",\"area_name\":\"Terrace\"}", Floor.class));
        TableDao.getInstance(App.getInstance()).replaceAllTables(new ArrayList<>(Arrays.asList(
                gson.fromJson("{\"table_id\":\"A1-1\",\"table_name\":\"1\",\"area_id\":\"A1\",\"active\":1,\"sort\":1}", DiningTable.class),
                gson.fromJson("{\"table_id\":\"A1-2\",\"table_name\":\"2\",\"area_id\":\"A1\",\"active\":1,\"sort\":2}", DiningTable.class))));
        LocalServerManager.clearTables(); // as the app reloads the server's tables after a menu sync
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "A-1", "A1-1", 0, "beer:4:20000"));

        JsonArray tables = call("GET", "/v1/pda-order/table?area_id=A1", "PDA01", null).body.getAsJsonArray("data");
        assertEquals(2, tables.size());
        JsonObject busy = tables.get(0).getAsJsonObject();
        assertEquals("A1-1", busy.get("table_id").getAsString());
        assertTrue(busy.get("is_have_order").getAsBoolean());
        assertEquals(80000, busy.get("total_amount").getAsDouble(), 0.001);
        assertFalse(tables.get(1).getAsJsonObject().get("is_have_order").getAsBoolean());

        JsonArray free = call("GET", "/v1/pda-order/table?mode=attach_table", "PDA01", null).body.getAsJsonArray("data");
        assertEquals(1, free.size());
        assertEquals("A1-2", free.get(0).getAsJsonObject().get("table_id").getAsString());

        JsonArray sales = call("GET", "/v1/pda-order/get-sales?table_id=A1-1", "PDA01", null).body.getAsJsonArray("data");
        assertEquals(1, sales.size());
        assertEquals("A-1", sales.get(0).getAsJsonObject().get("tran_id").getAsString());
    }
}
