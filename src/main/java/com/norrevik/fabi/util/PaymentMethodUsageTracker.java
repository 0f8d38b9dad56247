package com.norrevik.fabi.util;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks payment method usage counts and resolves the most-used methods.
 * Persists usage as JSON in App prefs.
 */
public final class PaymentMethodUsageTracker {

    private static final String USAGE_KEY = "payment_method_usage_count";

    private PaymentMethodUsageTracker() {
    }

    /**
     * Increment usage count for a payment method ID.
     */
    public static void incrementUsage(String paymentMethodId) {
        // Null or empty IDs are never counted.
        if (paymentMethodId == null || paymentMethodId.isEmpty()) return;
        // The whole map is read, changed and written back on each call.
        Map<String, Integer> usageMap = loadUsage();
        Integer current = usageMap.get(paymentMethodId);
        int count = (current == null ? 0 : current) + 1;
        usageMap.put(paymentMethodId, count);
        // Save failures are swallowed, so the stored count stays as it was.
        try {
            String json = App.getInstance().getGson().toJson(usageMap);
            App.getInstance().getPrefs().putString(USAGE_KEY, json);
        } catch (Exception e) {
            // silent
        }
    }

    /**
     * Return top 5 most-used methods that exist in newMethods list.
     * Returns empty list if no usage data.
     */
    public static ArrayList<PaymentMethod> topUsedMethods(List<PaymentMethod> newMethods) {
        ArrayList<PaymentMethod> result = new ArrayList<>();
        if (newMethods == null || newMethods.isEmpty()) return result;
        Map<String, Integer> usageMap = loadUsage();
        for (PaymentMethod m : newMethods) {
            // Only methods with a positive stored count qualify. Unused methods never appear, even
            // when fewer than five are found.
            Integer count = usageMap.get(m.getPaymentMethodId());
            if (count != null && count > 0) {
                result.add(m);
            }
        }
        // Sort by usage count descending
        Collections.sort(result, new UsageCountComparator(usageMap));
        if (result.size() > 5) {
            // Copied so the result is not a view backed by the longer list.
            result = new ArrayList<>(result.subList(0, 5));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Integer> loadUsage() {
        try {
            // A missing key, an empty value, JSON null or unparsable data all give a new empty
            // mutable map.
            String json = App.getInstance().getPrefs().getString(USAGE_KEY, "");
            if (json != null && !json.isEmpty()) {
                Type type = new com.google.gson.reflect.TypeToken<Map<String, Integer>>(){}.getType();
                Map<String, Integer> map = App.getInstance().getGson().fromJson(json, type);
                return map != null ? map : new HashMap<>();
            }
        } catch (Exception e) {
            // Corrupted data
        }
        return new HashMap<>();
    }
}
