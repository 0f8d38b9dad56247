package com.norrevik.fabi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.RenewLicenseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.SalePayment;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.config2.BillConfig;

/**
 * Static helpers shared by the screens: the soft keyboard, HTML text, QR bitmaps, device facts,
 * the local-network mode of this POS and the encoding used for data kept in the preferences.
 */
public final class KeyboardUtils {

    public static final Pattern PATTERN = Patterns.EMAIL_ADDRESS;
    public static final Pattern IP_ADDRESS_PATTERN = Patterns.IP_ADDRESS;
    public static final Pattern phonePattern = Pattern.compile("^[+]?[0-9]{10,13}$");

    private static final String[] STATUS_CODES = {"WAIT_CONFIRM", "CONFIRMED", "WAIT_PICKUP", "IN PROCESS",
            "COMPLETED", "CANCELLED", "AHA_CANCELLED"};

    private static BillConfig billConfig;
    private static Intent pendingAction;

    private KeyboardUtils() {
    }

    // ── keyboard ─────────────────────────────────────────────────────────────────

    /**
     * Hides the soft keyboard of the given view, or of the activity's focused view when view is null.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the keyboard for the view that has focus inside the fragment.
     */
    public static void showKeyboard(Fragment fragment) {
        View root = fragment.getView();
        showKeyboard(fragment.getActivity(), root != null ? root.findFocus() : null);
    }

    // ── text views ───────────────────────────────────────────────────────────────

    public static void setHtmlText(TextView view, String html) {
        if (view != null) {
            view.setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
        }
    }

    /**
     * An empty text hides the view; any other text shows it.
     */
    public static void setTextOrGone(TextView view, String text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        setHtmlText(view, text);
    }

    public static void styleAsLink(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Appends a red asterisk to a form label.
     */
    public static void markRequired(TextView view) {
        if (view != null) {
            setHtmlText(view, TextUtils.htmlEncode(view.getText().toString()) + " <font color=\"#E53935\">*</font>");
        }
    }

    // ── strings ──────────────────────────────────────────────────────────────────

    /**
     * Composes Vietnamese text to NFC so typed and stored names compare equal. Null stays null.
     */
    public static String normalize(String text) {
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    /**
     * Keeps a leading "+" and the digits; spaces, dots and dashes are dropped.
     */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9]", "");
        return phone.trim().startsWith("+") ? "+" + digits : digits;
    }

    /**
     * Hides all but the first three and the last three characters.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() <= 6) {
            return phone == null ? "" : phone;
        }
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 3; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(phone.length() - 3)).toString();
    }

    /**
     * A tax code is 10 digits, or 10 digits, a dash and a 3-digit branch number.
     */
    public static boolean isValidTaxCode(String taxCode) {
        return taxCode != null && taxCode.trim().matches("^[0-9]{10}(-[0-9]{3})?$");
    }

    /**
     * Cuts long log data to its first 2000 characters.
     */
    public static String shorten(String text) {
        return text == null || text.length() <= 2000 ? text : text.substring(0, 2000);
    }

    /**
     * Key that ties a combo line to its toppings: the item id and a number unique to the line.
     */
    public static String generateId(String itemId, String suffix) {
        return itemId + "_" + suffix;
    }

    // ── stored data ──────────────────────────────────────────────────────────────

    /**
     * Base64 of the UTF-8 bytes; the form in which sessions and templates are kept in the
     * preferences.
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Payment gateways send their extra data Base64 encoded; text that is not Base64 is returned
     * as it is.
     */
    public static String decodeExtraData(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        try {
            return decode(data);
        } catch (IllegalArgumentException e) {
            return data;
        }
    }

    // ── bitmaps ──────────────────────────────────────────────────────────────────

    public static Bitmap createQrBitmap(int width, int height, String content) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content == null ? "" : content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a Base64 image and scales it to the given size.
     */
    public static Bitmap createBitmap(int width, int height, String base64) {
        try {
            byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ── device and app ───────────────────────────────────────────────────────────

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The code this device was registered with, or "" before registration.
     */
    public static String getDeviceCode(Context context) {
        SessionInfo session = App.getInstance().getPosConfig();
        return session == null || session.getDeviceCode() == null ? "" : session.getDeviceCode();
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getDeviceLabel(Context context) {
        return getDeviceCode(context) + " " + getManufacturer() + " " + getDeviceModel();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isTablet() {
        return App.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (App.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Adds FLAG_IMMUTABLE, which Android 12 and later require on every PendingIntent.
     */
    public static int pendingIntentFlags(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    /**
     * Text zoom, in percent, of the web view that renders bills for printing.
     */
    public static int getDefaultTextZoom() {
        return 100;
    }

    // ── navigation and dialogs ───────────────────────────────────────────────────

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openStore(Context context) {
        openUrl(context, "market://details?id=" + context.getPackageName());
    }

    public static void openRenewalPage(Context context) {
        Intent intent = new Intent(context, RenewLicenseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Restarts the app at its launch screen in a fresh task.
     */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finishAffinity();
    }

    /**
     * The main screen, which opens the detail named by the caller's "TYPE" extra.
     */
    public static Intent buildDetailIntent(Context context) {
        return IntentFactory.createMainIntent(context);
    }

    /**
     * Where to go after login: the screen saved by setPendingAction, else the main screen.
     */
    public static Intent getNextIntent(Activity activity) {
        return pendingAction != null ? pendingAction : buildDetailIntent(activity);
    }

    public static void setPendingAction(Activity activity, Intent intent) {
        pendingAction = intent;
    }

    public static void showUpdateDialog(Activity activity) {
        showUpdateDialogWithLink(activity, null);
    }

    /**
     * Asks to update; OK opens the link, or the store page when there is none.
     */
    public static void showUpdateDialogWithLink(Activity activity, String url) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.mess_update)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                    if (TextUtils.isEmpty(url)) {
                        openStore(activity);
                    } else {
                        openUrl(activity, url);
                    }
                })
                .setNegativeButton(R.string.close, null)
                .show();
    }

    public static void showMessageDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, listener)
                .setNegativeButton(R.string.close, null)
                .show();
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    // ── status labels ────────────────────────────────────────────────────────────

    /**
     * The label of an order status or type, from the string named "status_" plus the code in
     * lower case; the code itself when there is no such string.
     */
    public static String translate(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        int id = context.getResources().getIdentifier("status_" + code.toLowerCase().replace(' ', '_'),
                "string", context.getPackageName());
        return id == 0 ? code : context.getString(id);
    }

    /**
     * The status code whose label is the given text, or the text itself.
     */
    public static String chooseOption(Context context, String label) {
        for (String code : STATUS_CODES) {
            if (translate(context, code).equals(label)) {
                return code;
            }
        }
        return label;
    }

    public static String getOrderTypeLabel(String orderType) {
        return translate(App.getInstance(), orderType);
    }

    // ── settings and state ───────────────────────────────────────────────────────

    /**
     * The bill template kept under "KEY_BILL_TEMPLATE", read once and cached until clearCache.
     */
    public static synchronized BillConfig getBillConfig() {
        if (billConfig == null) {
            String raw = App.getInstance().getPrefs().getString("KEY_BILL_TEMPLATE", "");
            try {
                billConfig = TextUtils.isEmpty(raw) ? null : new Gson().fromJson(decode(raw), BillConfig.class);
            } catch (Exception e) {
                billConfig = null;
            }
            if (billConfig == null) {
                billConfig = new BillConfig();
            }
        }
        return billConfig;
    }

    public static synchronized void clearCache() {
        billConfig = null;
    }

    /**
     * Forgets the remembered login, so the next start asks for it again.
     */
    public static void resetLoginInfo() {
        App.getInstance().getPrefs().putString("USER_INFO", "");
        App.getInstance().loadLocalDataStore();
    }

    public static void updateTime() {
        App.getInstance().getPrefs().putLong("TIME_UPDATE_DATA", System.currentTimeMillis());
    }

    /**
     * Starts the sync service again.
     */
    public static void refresh(Context context) {
        AppEvents.startSyncServiceWith(context);
    }

    public static long getServerTime() {
        return System.currentTimeMillis();
    }

    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True while a sync with the server is running.
     */
    public static boolean isBusy() {
        return App.getInstance().getSyncStatus() != 0;
    }

    public static boolean hasCashPayment(List<SalePayment> payments) {
        if (payments != null) {
            for (SalePayment payment : payments) {
                if ("CASH".equals(payment.getPaymentMethodId())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ── local network mode ───────────────────────────────────────────────────────

    private static PosSettings settings() {
        return App.getInstance().getPosConfig().getSettings();
    }

    private static boolean isPosMini() {
        return settings().isPosMini();
    }

    /**
     * Devices of the store talk over the web socket (type_allow_connect_pos 1) rather than the
     * group sync.
     */
    public static boolean isNetMode() {
        return settings().getTypeAllowConnectPos() == 1;
    }

    public static boolean isDeviceSyncEnabled() {
        return !isNetMode();
    }

    /**
     * The main POS of the store, which the other devices connect to.
     */
    public static boolean isMainDevice() {
        return settings().isDeviceTypeOne();
    }

    public static boolean isPdanetHostEnabled() {
        return isNetMode() && settings().isDeviceTypeOne();
    }

    public static boolean isPdanetClientEnabled() {
        return isNetMode() && settings().isDeviceTypeTwo();
    }

    public static boolean isAttachTableMode() {
        return App.getInstance().getPrefs().getBoolean("ATTACH_TABLE", false);
    }
}
