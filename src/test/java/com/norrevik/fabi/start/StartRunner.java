package com.norrevik.fabi.start;

import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the cloud API stand-in on this machine, points the app at it
 * ("fabi.api.url"), starts the program under Robolectric (the manifest's application and launcher
 * activity, main looper running) and prints what the screen holds, saving a PNG of it to
 * target/start-screens/. Its name is outside surefire's test patterns, so only -Dtest=StartRunner
 * runs it.
 *
 * <p>-Dstart.actions="type edt_device_code SHOP01; click next; wait 3000" plays steps on the
 * screen (type ID TEXT, click ID-or-TEXT, back, wait MILLIS; cloud EVENT JSON: the cloud sends the
 * event on its realtime socket), showing the screen after each and the
 * requests that reached the cloud API stand-in since the last one; the app's services run as on a device;
 * -Dstart.qualifiers sets the device (Robolectric qualifiers, e.g. w1280dp-h800dp-land).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    private static CloudApiStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (!System.getProperty("fabi.api.url", "").isEmpty()) {
            // a second device: the app uses the stand-in that the first device's run started there
            RobolectricHost.prepareHost();
            System.out.println("cloud API at " + System.getProperty("fabi.api.url"));
            return;
        }
        server = RobolectricHost.startCloud();
        // the chat webhook too (print_debug sends its report there)
        System.setProperty("fabi.webhook.url", server.baseUrl());
        System.out.println("cloud API stand-in at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("start.qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        RobolectricHost host = new RobolectricHost();
        host.runServices();
        host.launch();
        show(host, 0);
        host.run(3000);
        int n = 1;
        show(host, n++);
        for (String step : System.getProperty("start.actions", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) continue;
            System.out.println("> " + step.trim());
            switch (words[0]) {
                case "type":
                    host.type(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "click":
                    host.click(step.trim().substring(6).trim());
                    break;
                case "back":
                    host.back();
                    break;
                case "done":
                    // the keyboard's Done key on an input (as a scanner ends a code): done ID
                    host.find(words[1], android.widget.EditText.class).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
                    break;
                case "wait":
                    host.run(Long.parseLong(words[1]));
                    break;
                case "cloud": {
                    // the cloud sends one event on its realtime socket: cloud EVENT JSON (before a JSON
                    // object or array, the event's name may hold spaces: cloud sale updated {...})
                    String rest = step.trim().substring(5).trim();
                    int json = rest.replaceAll("[\\[{].*", "").length();
                    String event = json < rest.length() ? rest.substring(0, json).trim() : words[1];
                    String data = json < rest.length() ? rest.substring(json) : words.length > 2 ? words[2] : "";
                    System.out.println("cloud -> " + event + " to " + server.socket().send(event, data) + " device(s)");
                    break;
                }
                default:
                    throw new IllegalArgumentException("Unknown step: " + step);
            }
            host.run(1000);
            show(host, n++);
        }
    }

    private static void show(RobolectricHost host, int n) throws Exception {
        if (server != null) printCloudRequests();
        System.out.print(host.describe());
        String name = String.format("%02d-%s.png", n, host.current().getClass().getSimpleName());
        System.out.println("screenshot: " + host.screenshot(new File("target/start-screens", name)).getPath() + "\n");
    }

    private static void printCloudRequests() {
        for (String request : server.takeRequests()) {
            System.out.println("cloud <- " + (request.length() > 300 ? request.substring(0, 300) + " ..." : request));
        }
        for (String event : server.socket().takeReceived()) {
            System.out.println("cloud <- socket " + (event.length() > 300 ? event.substring(0, 300) + " ..." : event));
        }
    }
}
