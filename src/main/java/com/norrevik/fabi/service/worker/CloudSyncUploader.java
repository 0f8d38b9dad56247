package com.norrevik.fabi.service.worker;

import com.google.gson.JsonObject;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.deposit.Reservation;
import com.norrevik.fabi.model.deposit.ReservationTableAssignment;
import com.norrevik.fabi.model.sync.DmCloudSyncRecord;
import com.norrevik.fabi.restful.DepositApi;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.restful.RetrofitClients;

import java.io.IOException;

import app.config.SessionInfo;
import retrofit2.Call;

/**
 * Sends one queued cloud sync record to its endpoint, on the calling thread.
 */
public final class CloudSyncUploader {

    public enum UploadResult {
        SUCCESS,
        FAILED
    }

    private CloudSyncUploader() {
    }

    /**
     * BOOKING_SYN carries a reservation status, BOOKING_TABLE a reservation's tables and
     * EDC_SETTLE_V2 an EDC settlement; any other type fails. An IOException means the cloud was
     * not reached.
     */
    public static UploadResult upload(DmCloudSyncRecord record) throws IOException {
        String payload = record.getPayload();
        Call<?> call;
        switch (String.valueOf(record.getFeatureType())) {
            case "BOOKING_SYN":
                call = deposits().updateReservationStatus(App.getInstance().getGson().fromJson(payload, Reservation.class));
                break;
            case "BOOKING_TABLE":
                call = deposits().updateReservationTables(App.getInstance().getGson().fromJson(payload, ReservationTableAssignment.class));
                break;
            case "EDC_SETTLE_V2":
                JsonObject settle = App.getInstance().getGson().fromJson(payload, JsonObject.class);
                SessionInfo session = App.getInstance().getPosConfig();
                call = RetrofitClients.getPosApiRetrofit().create(PosFoodbookApi.class).settleEdc(session.getPosParent(),
                        text(settle, "store_id"), "EDC", text(settle, "device_id"));
                break;
            default:
                return UploadResult.FAILED;
        }
        return call.execute().isSuccessful() ? UploadResult.SUCCESS : UploadResult.FAILED;
    }

    private static DepositApi deposits() {
        return RetrofitClients.getPosApiRetrofit().create(DepositApi.class);
    }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
