package com.norrevik.fabi.fragment.kds;

import static com.norrevik.fabi.service.localserver.LanHost.call;
import static com.norrevik.fabi.service.localserver.LanHost.pdaSale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.KdsResponseDao;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.service.localserver.LanHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main POS's screen of kitchen display notices lists the items the kitchen reported done, and marking one
 * complete takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifiKDSFragmentTest {

    @Test
    public void itemsTheKitchenReportsDoneAreListedAndMarkedComplete() throws Exception {
        LanHost.startMainPos();
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "N-1", "TB9", 0, "pho:2:50000"));
        String id = SaleDataSource.getInstance(App.getInstance()).getSaleDetails("N-1").get(0).getIdSaleDetailOrEmpty();
        call("POST", "/v1/pda-order/kds-done-item", "KDS01", "{\"tran_id\":\"N-1\",\"id_sale_detail\":\"" + id
                + "\",\"id_detail_order\":\"N-1_" + id + "\",\"item_id\":\"pho\",\"name\":\"Pho bo\",\"quantity\":1,\"table_name\":\"Table 9\",\"device_code\":\"KDS01\",\"status\":\"DONE\","
                + "\"data\":{\"id_sale_detail\":\"" + id + "\",\"item_id\":\"pho\",\"item_name\":\"Pho bo\",\"quantity\":1}}");

        Intent open = new Intent(App.getInstance(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_NOTIFI_KDS);
        Activity screen = Robolectric.buildActivity(CateActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.indexOf("Pho bo") >= 0);

        View row = rowOf(screen.findViewById(R.id.list_notifi), "Pho bo");
        row.performClick();
        row.findViewById(R.id.tra_do).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        texts.setLength(0);
        collect(screen.findViewById(R.id.list_notifi), texts);
        assertFalse(texts.toString(), texts.indexOf("Pho bo") >= 0);
        assertEquals("COMPLETE", KdsResponseDao.getInstance(App.getInstance()).getByDetailOrderId("N-1_" + id).getStatus());
    }

    /** The screen open (the main screen's kitchen display tab), an item the kitchen reports done comes onto its list. */
    @Test
    public void itemReportedDoneWhileTheScreenIsOpenIsListed() throws Exception {
        LanHost.startMainPos();
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "N-3", "TB3", 0, "bun:1:40000"));
        String id = SaleDataSource.getInstance(App.getInstance()).getSaleDetails("N-3").get(0).getIdSaleDetailOrEmpty();
        Intent open = new Intent(App.getInstance(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_NOTIFI_KDS);
        Activity screen = Robolectric.buildActivity(CateActivity.class, open).setup().get();

        call("POST", "/v1/pda-order/kds-done-item", "KDS01", "{\"tran_id\":\"N-3\",\"id_sale_detail\":\"" + id + "\",\"id_detail_order\":\"" + id
                + "\",\"item_id\":\"bun\",\"name\":\"Bun cha\",\"quantity\":1,\"table_name\":\"TB3\",\"device_code\":\"POS01\","
                + "\"data\":{\"id_sale_detail\":\"" + id + "\",\"item_id\":\"bun\",\"item_name\":\"Bun cha\",\"quantity\":1}}");
        shadowOf(Looper.getMainLooper()).idle();
        rowOf(screen.findViewById(R.id.list_notifi), "Bun cha");
    }

    /** The item-type filter puts the done items of one item type on one card. */
    @Test
    public void doneItemsOfOneItemTypeShareACard() throws Exception {
        LanHost.startMainPos();
        for (String item : new String[]{"ice-tea:Tra da", "coffee:Cafe sua"}) {
            String id = item.split(":")[0], name = item.split(":")[1];
            call("POST", "/v1/pda-order/kds-done-item", "KDS01", "{\"tran_id\":\"N-2\",\"id_sale_detail\":\"N-2-" + id + "\",\"id_detail_order\":\"N-2_" + id
                    + "\",\"item_id\":\"" + id + "\",\"name\":\"" + name + "\",\"quantity\":1,\"item_type_id\":\"DRINK\",\"item_type_name\":\"Drinks\",\"table_name\":\"Table 2\","
                    + "\"device_code\":\"KDS01\",\"status\":\"DONE\",\"data\":{\"id_sale_detail\":\"N-2-" + id + "\",\"item_id\":\"" + id + "\",\"item_name\":\"" + name + "\",\"quantity\":1}}");
        }

        Intent open = new Intent(App.getInstance(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_NOTIFI_KDS);
        Activity screen = Robolectric.buildActivity(CateActivity.class, open).setup().get();
        screen.findViewById(R.id.fillter4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder card = new StringBuilder();
        collect(rowOf(screen.findViewById(R.id.list_notifi), "Tra da"), card);
        assertTrue(card.toString(), card.indexOf("Cafe sua") >= 0);
    }

    /** The kitchen says yes to taking one of two phos off table 4: accepting its answer on the request list takes it off the sale. */
    @Test
    public void acceptingTheKitchensYesToADeleteTakesTheItemOffTheSale() throws Exception {
        LanHost.startMainPos();
        call("POST", "/v1/pda-order/sales", "PDA01", pdaSale("PDA01", "N-4", "TB4", 0, "pho:2:50000"));
        String id = SaleDataSource.getInstance(App.getInstance()).getSaleDetails("N-4").get(0).getIdSaleDetailOrEmpty();
        call("POST", "/v1/pda-order/kds-response-del", "KDS01", "{\"tran_id\":\"N-4\",\"id_sale_detail\":\"" + id + "\",\"id_detail_order\":\"N-4_" + id
                + "\",\"item_id\":\"pho\",\"name\":\"Pho bo\",\"quantity\":-1,\"table_name\":\"TB4\",\"device_code\":\"POS01\",\"status\":\"ACCEPT\","
                + "\"data\":{\"id_sale_detail\":\"" + id + "\",\"item_id\":\"pho\",\"item_name\":\"Pho bo\",\"quantity\":-1}}");

        Intent open = new Intent(App.getInstance(), CateActivity.class).putExtra("TYPE", CateActivity.TYPE_NOTIFI_KDS);
        Activity screen = Robolectric.buildActivity(CateActivity.class, open).setup().get();
        screen.findViewById(R.id.request_kds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = rowOf(screen.findViewById(R.id.list_request), "Pho bo");
        row.performClick();
        row.findViewById(R.id.invi).performClick(); // accept
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SaleDataSource.getInstance(App.getInstance()).getSaleDetails("N-4").get(0).getQuantity(), 0.001);
        assertEquals("PROCESS", KdsResponseDao.getInstance(App.getInstance()).getByDetailOrderId("N-4_" + id).getStatus());
    }

    private static View rowOf(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getChildAt(i), texts);
            if (texts.indexOf(text) >= 0) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not listed");
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
