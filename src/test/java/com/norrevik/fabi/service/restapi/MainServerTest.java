package com.norrevik.fabi.service.restapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.norrevik.fabi.service.localserver.LanHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The POS's REST server for PDA and kitchen devices: it starts on its port and sends requests to the controllers. */
@RunWith(RobolectricTestRunner.class)
public class MainServerTest {

    @Test
    public void serverAnswersPdaRequestsOnItsPort() throws IOException {
        LanHost.startMainPos(); // as the app starts the main POS's servers, once per process
        assertTrue(RestApi.started);

        HttpURLConnection ping = open("/ping?test=0");
        assertEquals(200, ping.getResponseCode());
        assertTrue(read(ping.getInputStream()).startsWith("FABi POS service running OK!"));

        // get-sales requires the store token and device code headers
        HttpURLConnection sales = open("/v1/pda-order/get-sales");
        assertEquals(401, sales.getResponseCode());

        assertEquals(404, open("/v1/pda-order/unknown").getResponseCode());
    }

    private static HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + MainServer.DEFAULT_PORT + path).openConnection();
        connection.setRequestProperty("device_code", "PDA01");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
