/*
 * Decides whether the MoMo EDC payment config should be on, off or absent, and publishes it as a
 * JSON block kept per store in preferences. pushConfig drives the path: PdaEdcContext supplies the
 * POS settings, resolveConfig combines them with PdaEdcKillSwitch and the MOMO_EDC payment method,
 * and buildConfig produces the EdcPayment. toBlock serializes that config without sessions, and
 * PdaEdcCloudBlockStore holds the last block written. A device sync starts only when a new
 * non-empty block differs from the stored one.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.pdanet.EdcPayment;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.PrefsHelper;

import app.config.PosSettings;
import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.Objects;

public final class PdaEdcConfigBuilder {

    public static final int VERSION = 1;

    static final String PUSH_TAG = "PdaEdcConfigPush";
    static final String CLOUD_BLOCK_KEY = "cloud_block";

    private static final String SESSIONS_KEY = "sessions";

    private static final String TAG = "PdaEdcConfigBuilder";
    public static final String MOMO_METHOD_CODE = "MOMO_EDC";

    // 3 phút
    public static final int WATCH_WINDOW_SECONDS = 180;
    public static final int MAX_NOT_EXIST_COUNT = 5;

    private PdaEdcConfigBuilder() {
    }

    public static final class PdaEdcCloudBlockStore {

        /**
         * The preferences file is named by PUSH_TAG and is opened from App.getInstance() when the
         * store is built, before the constructor body runs.
         */
        private final PrefsHelper prefs =
                new PrefsHelper(App.getInstance(), PUSH_TAG);

        private final String key;

        public PdaEdcCloudBlockStore() {
            String storeId = App.getInstance().getPosConfig().getStoreId();
            // One key per store: store id S1 gives cloud_block_S1, and a null store id gives
            // cloud_block_.
            key = CLOUD_BLOCK_KEY + "_" + (storeId == null ? "" : storeId);
        }

        public String readBlock() {
            return prefs.getString(key, "");
        }

        public void writeBlock(String block) {
            prefs.putString(key, block);
        }
    }

    public static final class PdaEdcContext {

        private final SessionInfo appConfig =
                App.getInstance().getPosConfig();
        private final PosSettings paymentSettings =
                appConfig.getSettings();

        public PdaEdcContext() {
        }

        public boolean isEdcEnabled() {
            return paymentSettings.isDeviceTypeOne();
        }

        public boolean isPdaModeOn() {
            return paymentSettings.isPdaEdcPayment();
        }

        public boolean hasMerchantId() {
            return !TextUtils.isEmpty(appConfig.getMerchantId());
        }
    }


    /**
     * Trả cấu hình MoMo EDC theo trạng thái hiện tại. Khi allowCache và đã từng
     * lưu block thì trả cấu hình tắt, còn lại trả null.
     */
    public static EdcPayment resolveConfig(PdaEdcContext ctx, boolean allowCache) {
        boolean active = false;
        // With PDA mode on, a refresh is requested before the kill switch is read. If the switch
        // is killed, or caching is allowed while net is not allowed, control falls through to the
        // cached-block check below instead of returning here.
        if (ctx.isPdaModeOn()) {
            PdaEdcKillSwitch.refreshAsync();
            if (!PdaEdcKillSwitch.isKilled() && (!allowCache || PdaEdcKillSwitch.isNetAllowed())) {
                // Example: EDC enabled with a merchant id, but MOMO_EDC missing or with active 0,
                // still returns a config, built with enable and check set to 0.
                active = ctx.isEdcEnabled() && ctx.hasMerchantId();
                if (active) {
                    // phương thức MOMO_EDC phải tồn tại và đang bật
                    PaymentMethod method = PaymentMethodDao
                            .getInstance(App.getInstance())
                            .findByMethodId(MOMO_METHOD_CODE);
                    active = method != null && method.getActive() == 1;
                }
                return buildConfig(active);
            }
        }
        if (allowCache) {
            boolean dead = false;
            // A failure reading the store counts as no block, so the method returns null rather
            // than throwing.
            try {
                // đã từng lưu block thì cần đẩy cấu hình tắt để ghi đè
                dead = !TextUtils.isEmpty(new PdaEdcCloudBlockStore().readBlock());
            } catch (Throwable ignored) {
            }
            // A disabled config is returned here only if a block was stored before; null means
            // there is nothing to push.
            if (dead) return buildConfig(false);
        }
        return null;
    }

    /**
     * Cấu hình mặc định, enable và check theo cờ, sessions rỗng.
     */
    public static EdcPayment buildConfig(boolean enable) {
        EdcPayment config = new EdcPayment();
        config.resetVersion();
        config.setEnable(enable ? 1 : 0);
        config.useMomoEdc();
        config.setDefaultTimeout();
        config.resetPollInterval();
        config.disableSessionPull();
        config.setSessions(new ArrayList<>());
        // check always mirrors enable: buildConfig(true) gives 1 and 1, buildConfig(false) gives 0
        // and 0, and sessions is an empty list, not null.
        config.setCheck(enable ? 1 : 0);
        return config;
    }

    /**
     * Ghi cấu hình (không có sessions) vào cloud_block và yêu cầu đồng bộ khi nội dung đổi.
     */
    public static void pushConfig() {
        try {
            final PdaEdcContext ctx = new PdaEdcContext();
            final EdcPayment config = resolveConfig(ctx, true);
            final String block = config == null ? "" : toBlock(config);

            PdaEdcCloudBlockStore store = new PdaEdcCloudBlockStore();
            // A null config gives an empty block, so an empty string is never written and no sync
            // starts; an unchanged block also skips both.
            boolean changed = !block.isEmpty() && !block.equals(store.readBlock());

            if (changed) {
                store.writeBlock(block);
            }
            if (changed) {
                SynService.startDeviceSync();
            }
        } catch (Throwable t) {
            try {
                Objects.toString(t);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Edc config to block not have sessions
     */
    private static String toBlock(EdcPayment config) {
        JsonObject obj = new Gson().toJsonTree(config).getAsJsonObject();
        // Removing the sessions member keeps the session list out of both the stored block and the
        // comparison in pushConfig.
        obj.remove(SESSIONS_KEY);
        return obj.toString();
    }
}
