/*
 * Decides which sale items reach no matched printer, raises a warning for them, and keeps a
 * per-device list of items the user chose to ignore. showPrintWarning drops cancelled items, items
 * some matched printer rule accepts, and ignored items; for any left it posts a SaleItemsEvent and
 * queues a PrintWarningSaveTask. The ignored list is stored in SharedPreferences as a JSON array
 * and passes through loadIgnoredItems and saveIgnoredItems, which addIgnoredItems calls in that
 * order.
 */
package com.norrevik.fabi.bussiness.orderchange;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.eventbus.SaleItemsEvent;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.SessionInfo;
import app.config2.PrinterDeviceInfo;
import org.greenrobot.eventbus.EventBus;

/** Cảnh báo món không ra máy in và danh sách món bỏ qua cảnh báo. */
public class PrintWarningHelper {
    private static final String TAG = "e";
    /**
     * The methods below repeat these key strings as literals rather than using the constants, so a
     * renamed key must be changed in both places.
     */
    private static final String PREF_NAME = "PrintWarningPref";
    private static final String KEY_IGNORE_ITEMS = "PRINT_WARNING_IGNORE_ITEMS";
    private static final String KEY_ENABLED = "PRINT_WARNING_ENABLED";
    /**
     * Miss reasons stored with the log; PrintOrderLog.formatLine turns each of them into its
     * display text.
     */
    public static final String NO_PRINTER = "NO_PRINTER";
    public static final String CONFIG_EMPTY = "CONFIG_EMPTY";
    public static final String NOT_ASSIGNED = "NOT_ASSIGNED";

    public static void addIgnoredItems(Context context, ArrayList<SaleDetail2> items) {
        try {
            // Entries are {id, name} pairs, and the id is what the warning checks.
            ArrayList<String[]> existing = loadIgnoredItems(context);
            HashSet<String> existingIds = new HashSet<>();

            for (int i = 0; i < existing.size(); ++i) {
                existingIds.add(existing.get(i)[0]);
            }

            for (int i = 0; i < items.size(); ++i) {
                SaleDetail2 item = items.get(i);
                // Items with a null or empty id are skipped, and the set catches repeats within
                // the same call, so existing [A] plus items A, B, B adds only B.
                if (item.getItemIdOrEmpty() != null && !item.getItemIdOrEmpty().isEmpty() && !existingIds.contains(item.getItemIdOrEmpty())) {
                    existing.add(new String[]{item.getItemIdOrEmpty(), item.getItemName()});
                    existingIds.add(item.getItemIdOrEmpty());
                }
            }

            saveIgnoredItems(context, existing);
        } catch (Exception e) {
            ;
        }

    }

    public static void showPrintWarning(final Sale order, ArrayList<SaleDetail2> items, ArrayList<PrinterDeviceInfo> matchedConfigs) {
        try {
            final SessionInfo sessionInfo = App.getInstance().getPosConfig();

            // A null session skips this check, so warnings are still computed when no config is
            // loaded.
            if (sessionInfo != null && !sessionInfo.getStoreConfig().isAutoCheckMomoAioEnabled()) {
                return;
            }

            final ArrayList<SaleDetail2> missingItems = new ArrayList();
            final App context = App.getInstance();
            HashSet ignoredIds = new HashSet();

            try {
                ArrayList ignoredItems = loadIgnoredItems(context);

                for (int i = 0; i < ignoredItems.size(); ++i) {
                    ignoredIds.add(((String[]) ignoredItems.get(i))[0]);
                }
            } catch (Exception e) {
                ;
            }

            for (int i = 0; i < items.size(); ++i) {
                SaleDetail2 item = items.get(i);
                // Items with quantity zero or less are cancelled lines and never warned about.
                if (!(item.getQuantity() <= (double) 0.0F)) {
                    boolean matched = matchesAnyRule(item, matchedConfigs);
                    if (!matched) {
                        if (!ignoredIds.contains(item.getItemIdOrEmpty())) {
                            missingItems.add(item);
                        }
                    }
                }
            }

            if (!missingItems.isEmpty()) {
                boolean enabled = true;

                try {
                    // This flag only controls the on-screen event; the log task below is queued
                    // whether or not it is set.
                    enabled = context.getSharedPreferences("PrintWarningPref", Context.MODE_PRIVATE).getBoolean("PRINT_WARNING_ENABLED", true);
                } catch (Exception e) {
                    ;
                }

                if (enabled) {
                    EventBus.getDefault().post(new SaleItemsEvent(missingItems, order));
                }

                // With no matched printers at all the reason is NO_PRINTER; otherwise printers
                // matched but none accepted these items, so the reason is NOT_ASSIGNED.
                final String printerStatus = matchedConfigs.isEmpty() ? "NO_PRINTER" : "NOT_ASSIGNED";
                (new Handler(Looper.getMainLooper())).post(new PrintWarningSaveTask(order, missingItems, printerStatus));
                return;
            }
        } catch (Exception e) {
            ;
        }

    }

    public static ArrayList<String[]> loadIgnoredItems(Context context) {
        ArrayList result = new ArrayList();

        try {
            SharedPreferences sp = context.getSharedPreferences("PrintWarningPref", Context.MODE_PRIVATE);
            // A missing preference reads as an empty array. If parsing fails partway, the pairs
            // read so far are still returned.
            String json = sp.getString("PRINT_WARNING_IGNORE_ITEMS", "[]");
            JSONArray arr = new JSONArray(json);

            for (int i = 0; i < arr.length(); ++i) {
                Object obj = arr.get(i);
                if (obj instanceof JSONObject) {
                    String[] pair = new String[]{((JSONObject) obj).optString("id"), ((JSONObject) obj).optString("name")};
                    result.add(pair);
                } else {
                    // A plain string entry is used as both id and name.
                    String str = obj.toString();
                    result.add(new String[]{str, str});
                }
            }
        } catch (Exception e) {
            ;
        }

        return result;
    }

    public static boolean matchesAnyRule(SaleDetail2 item, ArrayList<PrinterDeviceInfo> configs) {
        ArrayList<SaleDetail2> single = new ArrayList();
        single.add(item);

        for (int k = 0; k < configs.size(); ++k) {
            PrinterDeviceInfo config = configs.get(k);
            // Each config is tested against a one-item list; the first non-empty match returns
            // true, and an empty config list gives false.
            ArrayList<SaleDetail2> filtered = SaleChangeUtil.filterItemsByCodes(single, config.getName(), config.getId(), config.getDevice());
            if (!filtered.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    public static void saveIgnoredItems(Context context, ArrayList<String[]> items) {
        try {
            JSONArray arr = new JSONArray();

            for (int i = 0; i < items.size(); ++i) {
                JSONObject obj = new JSONObject();
                obj.put("id", items.get(i)[0]);
                obj.put("name", items.get(i)[1]);
                arr.put(obj);
            }

            SharedPreferences sp = context.getSharedPreferences("PrintWarningPref", Context.MODE_PRIVATE);
            // apply() writes to disk in the background, so a load made right afterwards still sees
            // the new list through the same SharedPreferences instance.
            sp.edit().putString("PRINT_WARNING_IGNORE_ITEMS", arr.toString()).apply();
        } catch (Exception e) {
            ;
        }

    }
}
