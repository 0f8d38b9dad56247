package com.norrevik.fabi.vicescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonParser;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.DatabaseHelper;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;
import com.norrevik.fabi.vicescreen.display.ViceScreenPresentation;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSettings;

/**
 * The customer display: a POS with a presentation display turns the second screen on by itself, and the
 * cart shows on it as items are added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h3000dp")
public class ViceScreenManagerTest {

    private CloudApiStandIn server;
    private final RobolectricHost host = new RobolectricHost();

    @After
    public void stop() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void cartShowsOnTheCustomerDisplayAsItemsAreAdded() throws Exception {
        server = RobolectricHost.startCloud();
        DatabaseHelper.clearAllData();
        server.getRecords().keep("v3/pos-client/item", JsonParser.parseString(
                "{\"id\":\"i1\",\"item_id\":\"TEA\",\"item_name\":\"Lemon tea\",\"ta_price\":15000,\"ots_price\":15000,\"active\":1}"), false);
        server.getRecords().keep("v1/pos-devices/revisions", JsonParser.parseString(
                "[{\"table_name\":\"item\",\"server_revision\":2}]"), true);
        int id = ShadowDisplayManager.addDisplay("w800dp-h480dp");
        shadowOf(((DisplayManager) App.getInstance().getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id))
                .setFlags(Display.FLAG_SECURE | Display.FLAG_SUPPORTS_PROTECTED_BUFFERS | Display.FLAG_PRESENTATION);
        ShadowSettings.setCanDrawOverlays(true);

        host.signInWithServices();
        ArrayList<?> windows = ViceScreenManager.getDisplayWindows(ViceScreenManager.getInstance());
        assertEquals(1, windows.size());
        // The presentation is a dialog on the second display: the main screen's own controls are tapped.
        tap("open_shift");
        host.click("btn_ok");
        host.run(2000);

        OrderActivity.startOrderScreen(host.current(), null);
        host.run(2000);
        tap("value");
        tap("value");
        host.run(1500);

        WebView bill = ((ViceScreenPresentation) windows.get(0)).findViewById(R.id.webview);
        String html = shadowOf(bill).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Lemon tea") && html.contains("30,000"));
    }

    private void tap(String idName) {
        View view = host.current().findViewById(host.current().getResources().getIdentifier(idName, "id", host.current().getPackageName()));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        host.run(200);
    }
}
