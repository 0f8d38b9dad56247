package com.norrevik.fabi.model.pdanet;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.edc.PdaEdcConfigBuilder;

import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Sync envelope carrying the store identity and the current {@link PdaConfig}.
 */
public class PdaSyncRequest implements Serializable {

    @SerializedName("config")
    private PdaConfig config = new PdaConfig();

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("brand_uid")
    private String brandUid;


    /**
     * The field initializer runs first, so the PdaConfig snapshot is taken before the store,
     * company and brand are read from the session config.
     */
    public PdaSyncRequest() {
        SessionInfo config = App.getInstance().getPosConfig();

        this.storeUid = config.getStoreUid();
        this.companyUid = config.getCompanyUid();
        this.brandUid = config.getBrandUid();
    }


    /**
     * Builds a request with the current config and resolves its EDC payment.
     *
     * When {@code onlineSync} is true, the resolved EDC payment (without its
     * sessions) is also written to the cloud block store if it changed.
     * Any failure while resolving or storing leaves the EDC payment as far
     * as it was resolved; the request is still returned.
     */
     public static PdaSyncRequest load(boolean onlineSync) {
         PdaSyncRequest request = new PdaSyncRequest();
        if (request.config == null) return request;

        EdcPayment resolved = null;
        try {
            PdaEdcConfigBuilder.PdaEdcContext ctx = new PdaEdcConfigBuilder.PdaEdcContext();
            resolved = PdaEdcConfigBuilder.resolveConfig(ctx, onlineSync);
        } catch (Throwable ignored) {
            // No EDC payment could be resolved; the sync goes on without it
        }
        // This runs even when resolving failed, so the config then carries a null EDC payment.
        request.config.setEdcPayment(resolved);

        // Store the resolved EDC payment, without its sessions, when it changed
        if (onlineSync && resolved != null) {
            try {
                JsonObject json = new Gson().toJsonTree(resolved).getAsJsonObject();
                // Sessions are dropped so that a change only in sessions does not count as a
                // change and does not trigger a save.
                json.remove("sessions");
                String value = json.toString();
                PdaEdcConfigBuilder.PdaEdcCloudBlockStore store = new PdaEdcConfigBuilder.PdaEdcCloudBlockStore();
                // The value is saved only when it differs from what the store already holds, which
                // avoids rewriting an unchanged value.
                if (!value.isEmpty() && !value.equals(store.readBlock())) {
                    store.writeBlock(value);
                }
            } catch (Throwable ignored) {
                // Storing is best effort
            }
        }

        return request;
    }
    // ── Getters / Setters ───────────────────────────────────────────────────

    public final PdaConfig getConfig() { return config; }

}
