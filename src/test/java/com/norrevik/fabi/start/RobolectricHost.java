package com.norrevik.fabi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norrevik.fabi.service.pdanet.SocketEventHandler2;
import com.norrevik.fabi.stubserver.CloudApiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of a run under Robolectric: starts the manifest's launcher activity and every
 * activity the program asks for, runs the main looper (and its clock), and tells what the current
 * screen holds: its visible texts and controls, and a PNG of it.
 */
public final class RobolectricHost {

    /** The stand-in's port: the setting "fabi.cloud.port" (a second device's run reaches it there), else a free one. */
    private static int cloudPort = Integer.getInteger("fabi.cloud.port", 0);
    private static CloudApiStandIn cloud;
    private static RobolectricHost withServices;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private String lastToast;
    private Map<String, ServiceController<? extends Service>> services;

    /** Prepares the host, starts the cloud API stand-in on this machine and points the app at it. */
    public static CloudApiStandIn startCloud() throws IOException {
        prepareHost();
        // The app keeps its API clients for the whole JVM, so later stand-ins take the first one's
        // port; one that an earlier test left running is stopped first.
        if (cloud != null) cloud.stop();
        if (withServices != null) withServices.stopServices();
        CloudApiStandIn server = new CloudApiStandIn(cloudPort);
        server.start(60000, true); // idle connections kept longer than OkHttp reuses one unchecked (10 s)
        cloudPort = server.getListeningPort();
        cloud = server;
        System.setProperty("fabi.api.url", server.baseUrl());
        return server;
    }

    /** As startCloud(), with the back office read from the given JSON (the file that fabi.backoffice.file names). */
    public static CloudApiStandIn startCloud(String backOffice) throws IOException {
        File file = File.createTempFile("backoffice", ".json");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), backOffice.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty(CloudApiStandIn.BACK_OFFICE_FILE, file.getPath());
        try {
            return startCloud();
        } finally {
            System.clearProperty(CloudApiStandIn.BACK_OFFICE_FILE);
        }
    }

    /**
     * Makes the JVM look like a device to the app's libraries: the VM name by which Retrofit and
     * OkHttp tell Android (so answers are handed over on the main looper), and, as on a device, a
     * default handler that reports an exception no thread catches (FATAL EXCEPTION); the app's own
     * handler passes it on there.
     */
    public static void prepareHost() {
        System.setProperty("java.vm.name", "Dalvik");
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("FATAL EXCEPTION: " + thread.getName());
            e.printStackTrace();
        });
    }

    /** Starts the launcher activity of the manifest, on a device with its shared storage mounted and an Android id (the setting "fabi.android.id", else one fixed id). */
    public Activity launch() {
        ShadowEnvironment.setExternalStorageDirectory(ShadowEnvironment.addExternalDir("sdcard").toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("fabi.android.id", "5e1f0a9c2b7d4e36"));
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return current();
    }

    /** Signs in, runs the app's services, lets them start and closes the time zone, expiry and licence notices. */
    public void signInWithServices() {
        signIn();
        runServices();
        run(8000);
        while (clickIfShown("btn_cancel") || clickIfShown("btn_huy")) { }
    }

    /** Starts the app on a new device, registers it as SHOP01 and logs in as the owner; returns the main screen. */
    public Activity signIn() {
        launch();
        run(2000);
        type("edt_device_code", "SHOP01");
        click("next");
        run(2000);
        type("login_phonenumber", "owner@shop.test");
        type("login_password", "secret");
        click("submit_button");
        run(3000);
        return current();
    }

    /**
     * From now on also runs the services the program starts, as a device would: created at their
     * first start, then given each start command.
     */
    public void runServices() {
        services = new HashMap<>();
        withServices = this;
        follow();
    }

    /**
     * Destroys the services of an earlier test, as a device would when the app stops, so that
     * their realtime socket does not take the next test's events; the app's memory of events
     * handled (kept by the clock that each test starts again) goes with them.
     */
    private void stopServices() {
        withServices = null;
        for (ServiceController<? extends Service> service : services.values()) {
            try {
                service.destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        try {
            Field handled = SocketEventHandler2.class.getDeclaredField("lastHandledTimes");
            handled.setAccessible(true);
            ((Map<?, ?>) handled.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper for the given time, letting network answers in, as a device would. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            follow();
        }
    }

    /** Runs the main looper until the screen or a dialog shows the text, for at most the given time; tells whether it did. */
    public boolean waitFor(String text, long maxMillis) {
        for (long t = 0; t < maxMillis; t += 200) {
            if (describe().contains(text)) return true;
            run(200);
        }
        return describe().contains(text);
    }

    /** Types into the input with the given id name. */
    public void type(String idName, String text) {
        EditText input = find(idName, EditText.class);
        input.requestFocus();
        input.setText(text);
        run(200);
    }

    /** Clicks the view with the given id name, or else the visible text. */
    public void click(String idOrText) {
        View view = findOrNull(root(true), idOrText, View.class);
        if (view == null) view = withText(root(true), idOrText);
        // A popup left open by the screen does not cover a dialog shown over it.
        if (view == null) view = findOrNull(root(false), idOrText, View.class);
        if (view == null) view = withText(root(false), idOrText);
        // Two screens that answer one event each show a dialog: the one shown last need not be the one asked for.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; view == null && i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (!dialog.isShowing() || dialog.getWindow() == null) continue;
            view = findOrNull(dialog.getWindow().getDecorView(), idOrText, View.class);
            if (view == null) view = withText(dialog.getWindow().getDecorView(), idOrText);
        }
        if (view == null) throw new IllegalArgumentException("Nothing to click: " + idOrText);
        // A tap on a row of a list that takes the row's clicks itself (a PopupMenu's) picks that row.
        for (View row = view; !row.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                run(200);
                return;
            }
        }
        // A tap on a plain text lands on its nearest clickable parent (a list row).
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        if (view.isEnabled()) view.performClick(); // a tap on a disabled control does nothing
        run(200);
    }

    /** Presses Back: the topmost open dialog's, else the screen's. */
    public void back() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) top = dialog;
        }
        if (top != null) {
            top.onBackPressed();
        } else {
            current().onBackPressed();
        }
        run(200);
    }

    /** Clicks the view with the given id name or visible text when one is shown (a notice that may come up); tells whether it did. */
    public boolean clickIfShown(String idOrText) {
        if (findOrNull(root(true), idOrText, View.class) == null && withText(root(true), idOrText) == null
                && findOrNull(root(false), idOrText, View.class) == null && withText(root(false), idOrText) == null) return false;
        click(idOrText);
        return true;
    }

    public <T extends View> T find(String idName, Class<T> type) {
        T view = findOrNull(root(true), idName, type);
        if (view == null) throw new IllegalArgumentException("No " + type.getSimpleName() + " " + idName);
        return view;
    }

    /** The visible texts and controls of the screen, its dialogs and the last new toast. */
    public String describe() {
        Activity activity = current();
        StringBuilder out = new StringBuilder("== " + (activity == null ? "(no screen)" : activity.getClass().getSimpleName()) + " ==\n");
        if (activity != null) {
            dump(activity.getWindow().getDecorView(), out);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("-- dialog --\n");
                dump(dialog.getWindow().getDecorView(), out);
            }
        }
        String toast = toastText();
        if (toast != null && !toast.equals(lastToast)) {
            out.append("toast: ").append(toast).append('\n');
        }
        lastToast = toast;
        return out.toString();
    }

    /** The text of the last toast, also of one shown with a view of its own; null when none was shown. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        StringBuilder text = new StringBuilder();
        collectTexts(toast.getView(), text);
        return text.toString().trim();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    /** Draws the screen with its open dialogs into a PNG. */
    public File screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                View view = dialog.getWindow().getDecorView();
                canvas.drawColor(0x80000000);
                canvas.save();
                canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        return file;
    }

    private void start(Intent intent) {
        ActivityController<? extends Activity> previous = stack.peek();
        if (previous != null) {
            previous.pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        drop(previous);
    }

    /** Starts what was asked for and closes what finished. */
    private void follow() {
        Intent service;
        while (services != null && (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(service);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            start(next);
        }
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null && top.get().isFinishing() && stack.size() > 1) {
            stack.pop();
            top.pause().stop().destroy();
            stack.peek().restart().resume();
        }
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, services.size());
    }

    private void drop(ActivityController<? extends Activity> previous) {
        if (previous != null && previous.get().isFinishing()) {
            stack.remove(previous);
            previous.destroy();
        }
    }

    /** The open popup (when asked for), else the topmost open dialog (the last shown), else the screen. */
    private View root(boolean withPopup) {
        View top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) top = dialog.getWindow().getDecorView();
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (withPopup && popup != null && popup.isShowing()) top = popup.getContentView();
        return top != null ? top : current().getWindow().getDecorView();
    }

    private static void dump(View view, StringBuilder out) {
        if (!view.isShown()) return;
        String line = describe(view);
        if (line != null) out.append("  ").append(line).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), out);
        }
    }

    private static String describe(View view) {
        String id = idName(view);
        String state = view.isEnabled() ? "" : " (disabled)";
        if (view instanceof EditText) {
            EditText input = (EditText) view;
            return "[input " + id + "] \"" + input.getText() + "\"" + (input.getHint() == null ? "" : " hint: " + input.getHint()) + state;
        }
        if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            return "[" + (box.isChecked() ? "x" : " ") + "] " + box.getText() + " " + id + state;
        }
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText()).trim();
            if (text.isEmpty()) return view.isClickable() ? "[button " + id + "]" + state : null;
            return (view.isClickable() ? "[button " + id + "] " : "") + text + state;
        }
        if (view.isClickable() && !id.isEmpty()) {
            return "[button " + id + "]" + (view.getContentDescription() == null ? "" : " " + view.getContentDescription()) + state;
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static <T extends View> T findOrNull(View view, String idName, Class<T> type) {
        if (!view.isShown()) return null;
        if (type.isInstance(view) && idName.equals(idName(view))) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findOrNull(group.getChildAt(i), idName, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown view under the given one whose text is the given text, or null. */
    public static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
