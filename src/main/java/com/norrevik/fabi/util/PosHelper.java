package com.norrevik.fabi.util;

import android.app.Dialog;
import android.text.Html;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.NumberTextWatcher;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.localserver.SaleMemCache;

import java.util.List;

import app.config.PosSettings;

/**
 * The app's shared static helpers: current settings, permission checks, toasts, label building
 * and the API services.
 */
public final class PosHelper {

    private PosHelper() {
    }

    /** The device settings of the current session. */
    public static PosSettings settings() {
        return App.getInstance().getPosConfig().getSettings();
    }

    /** The store configuration that came with the store data. */
    public static StoreConfig storeConfig() {
        return App.getInstance().getPosData().getExtraData();
    }

    /** True where the compact (phone) layouts are used: POS mini, or a client device with the phone UI. */
    public static boolean isPhoneLayout() {
        PosSettings settings = settings();
        return settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone());
    }

    /** True when this device is a client of a local POS server. */
    public static boolean isClientDevice() {
        return settings().isDeviceTypeTwo();
    }

    /** Whether the logged-in user holds the permission key, e.g. "SHIFT.OPEN". */
    public static boolean hasPermission(String key) {
        return App.getInstance().getLocalDataStore().hasPermission(key);
    }

    public static PosFoodbookApi foodbookApi() {
        return App.createApiService();
    }

    public static PosApiService posApi() {
        return App.createPosApi();
    }

    /** The sale cache of the local server, or null while no server runs. */
    public static SaleMemCache serverSaleCache() {
        return LocalServerManager.getServerState();
    }

    /** A socket message carrying only its command. */
    public static SocketMessage commandMessage(String command) {
        SocketMessage message = new SocketMessage();
        message.setCommand(command);
        return message;
    }

    /** The caller key sent as the "auto" value of payment requests. */
    public static String autoValue(String callerKey) {
        return callerKey;
    }

    public static void toast(int resId) {
        ToastUtil.showToastResId(resId);
    }

    /** Toasts the first label, the separator and the second label, e.g. "Phone not empty". */
    public static void toastLabels(int firstResId, int secondResId, String separator, StringBuilder builder) {
        ToastUtil.showToastText(builder.append(string(firstResId)).append(separator).append(string(secondResId)).toString());
    }

    /** Toasts the message followed by the error text. */
    public static void toastWithError(ApiException error, CharSequence message) {
        ToastUtil.showToastText(message + error.getErrorMessage());
    }

    public static void logError(Throwable error, String message, String tag) {
        Log.e(tag, message + error.getMessage());
    }

    public static void setText(TextView view, int resId) {
        view.setText(string(resId));
    }

    /** Sets a string resource that holds HTML markup. */
    public static void setHtmlText(TextView view, int resId) {
        view.setText(Html.fromHtml(string(resId), Html.FROM_HTML_MODE_LEGACY));
    }

    /** Sets the label followed by the suffix, e.g. "Name (*)". */
    public static void setLabelText(int resId, StringBuilder builder, String suffix, TextView view) {
        view.setText(builder.append(string(resId)).append(suffix).toString());
    }

    public static void appendLabel(int resId, String suffix, StringBuilder builder) {
        builder.append(string(resId)).append(suffix);
    }

    public static String labelWithSuffix(int resId, String suffix, StringBuilder builder) {
        return builder.append(string(resId)).append(suffix).toString();
    }

    /** Appends both labels, each followed by its separator, e.g. "Choose min ". */
    public static void appendLabels(int firstResId, int secondResId, String firstSeparator, String secondSeparator, StringBuilder builder) {
        builder.append(string(firstResId)).append(firstSeparator).append(string(secondResId)).append(secondSeparator);
    }

    /** Appends the count and its unit label, e.g. "3 items", and returns the whole text. */
    public static String countText(int count, int resId, String separator, StringBuilder builder) {
        return builder.append(count).append(separator).append(string(resId)).toString();
    }

    /** Requests the window feature and returns the window attributes to adjust. */
    public static WindowManager.LayoutParams windowAttributes(Dialog dialog, int feature) {
        dialog.requestWindowFeature(feature);
        return dialog.getWindow().getAttributes();
    }

    public static String text(EditText editText) {
        return editText.getText().toString();
    }

    /** The amount typed into a field, with grouping removed. */
    public static double amount(EditText editText) {
        return CurrencyFormat.parseCurrencyAmount(editText.getText().toString());
    }

    /** Groups the amount typed into the field as the user types. */
    public static void formatAmountInput(EditText editText) {
        editText.addTextChangedListener(new NumberTextWatcher(editText));
    }

    /** A search query lowercased and without accents, as the names it is matched against. */
    public static String searchKey(CharSequence query) {
        return TextNormalizer.removeDiacritics(query.toString().toLowerCase());
    }

    /**
     * Filter results holding the list. FilterResults is visible only inside a Filter, so the
     * result is typed by the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T> T filterResults(List<?> values) {
        return (T) ListFilter.results(values);
    }

    private static String string(int resId) {
        return App.getInstance().getStringRes(resId);
    }

    /** Only builds results; it is never used to filter. */
    private static final class ListFilter extends Filter {

        static Object results(List<?> values) {
            FilterResults results = new FilterResults();
            results.values = values;
            results.count = values.size();
            return results;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        }
    }
}
