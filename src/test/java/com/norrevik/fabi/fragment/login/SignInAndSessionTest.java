package com.norrevik.fabi.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.start.RobolectricHost;
import com.norrevik.fabi.stubserver.CloudApiStandIn;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-in with a saved-account card, sign-out and device delete, the expiry warning, the support
 * chat screen and the language picked on the login screen, from the start of a new device.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAndSessionTest {

    private CloudApiStandIn server;
    private RobolectricHost host;

    @Before
    public void startServer() throws Exception {
        server = RobolectricHost.startCloud();
        host = new RobolectricHost();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fabi.api.url");
    }

    @Test
    public void aWrongCardPasswordIsRefusedOnlineAndOffline() {
        host.signIn();
        signOut();
        signInWithCard("secret");
        assertScreen("MainActivity");
        signOut();

        signInWithCard("wrong");
        assertScreen("LoginActivity");
        assertTrue(RobolectricHost.toastText(), RobolectricHost.toastText().startsWith("Local"));

        server.setReachable(false);
        signInWithCard("wrong");
        assertScreen("LoginActivity");
    }

    @Test
    public void signOutLandsOnLoginAndDeviceDeleteOnRegistration() {
        host.signIn();
        signOut();
        assertScreen("LoginActivity");

        host.click("setting");
        host.type("store_id", "123");
        host.click("delete");
        host.click("btn_ok");
        host.run(2000);
        assertScreen("RegisterDeviceActivity");
        assertTrue(server.getRecords().devices().isEmpty());
    }

    @Test
    public void anExpiryWithinFifteenDaysShowsTheWarningWhichLeadsToRenewal() {
        host.signIn();
        host.run(1000);
        assertTrue(host.describe(), host.describe().contains("Mess expire"));
        host.click("btn_ok");
        host.run(500);
        assertScreen("RenewLicenseActivity");
    }

    @Test
    public void theSupportChatOpensFromTheMenu() {
        host.signIn();
        closeDialogs();
        host.click("hdsd");
        host.run(500);
        assertScreen("WebViewChatBotActivity");
        host.back(); // the share menu it opens with
        host.find("btn_close", View.class);
    }

    @Test
    public void aLanguagePickedOnTheLoginScreenAppliesToTheNextScreen() {
        host.launch();
        host.run(2000);
        host.type("edt_device_code", "SHOP01");
        host.click("next");
        host.run(2000);
        host.click("ln_lang");
        ListView languages = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        languages.performItemClick(null, 1, 1); // English
        host.run(2000);
        assertScreen("LoginActivity");
        assertEquals("en", host.current().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void aLegacyMemberSavedAsJsonNullIsMigratedAtStart() {
        PrefsHelper prefs = App.getInstance().getPrefs();
        prefs.putString("KEY_POS_DATA", KeyboardUtils.encode("{\"id\":\"store-1\"}")); // a registered store
        App.getInstance().loadPosData();
        prefs.putString("KEY_MEMBER2", KeyboardUtils.encode("null"));
        App.getInstance().loadLocalDataStore(); // as the app's start does
        assertEquals("", prefs.getString("KEY_MEMBER2", ""));
    }

    /** Closes the notices the main screen opens (time zone, expiry). */
    private void closeDialogs() {
        while (host.clickIfShown("btn_cancel")) {
            host.run(200);
        }
    }

    private void signOut() {
        closeDialogs();
        host.click("sign_out");
        host.click("btn_ok");
        host.run(2000);
    }

    private void signInWithCard(String password) {
        host.click("owner@shop.test");
        host.type("login_password_2", password);
        host.click("submit_button_2");
        host.run(3000);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) return listIn(group.getChildAt(i));
        }
        return null;
    }

    private void assertScreen(String name) {
        assertEquals(name, host.current().getClass().getSimpleName());
    }
}
