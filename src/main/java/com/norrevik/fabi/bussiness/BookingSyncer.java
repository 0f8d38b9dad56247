/*
 * Queues a sale's booking status for cloud sync. It takes the booking code from the sale's extra
 * data, skips a call that repeats the previous one, and enqueues a Reservation as JSON under
 * BOOKING_SYN.
 */
package com.norrevik.fabi.bussiness;

import android.text.TextUtils;

import app.config.SessionInfo;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.deposit.Reservation;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.service.worker.CloudSyncScheduler;

public class BookingSyncer {
    private static final String TAG = "BookingStatusSyncer";
    // Last booking/status/order combination sent, so repeated calls are skipped
    private static volatile String lastSyncKey = "";

    /**
     * Returns without queuing when the sale, its extra data or its booking code is missing.
     */
    public static void syncBooking(Sale sale, String status) {
        if (sale == null) {
            return;
        }
        SaleData saleData = sale.getExtraData();
        if (saleData == null) {
            return;
        }
        String bookingCode = saleData.getBookingCode();
        if (TextUtils.isEmpty(bookingCode)) {
            return;
        }
        String orderId = sale.getTranId();

        String syncKey = bookingCode + "|" + status + "|" + orderId;
        // Only the single latest key is kept, so sending A, then B, then A again queues all three;
        // only back-to-back repeats are dropped.
        if (syncKey.equals(lastSyncKey)) {
            return;
        }
        lastSyncKey = syncKey;

        SessionInfo posConfig = App.getInstance().getPosConfig();
        Reservation reservation = new Reservation();
        // Both the booking code and the code field carry the same booking code.
        reservation.setBookingCode(bookingCode);
        reservation.setCode(bookingCode);
        reservation.setOrderId(orderId);
        reservation.setStatus(status);
        reservation.setPosParent(posConfig.getPosParent());
        String json = App.getInstance().getGson().toJson(reservation);
        CloudSyncScheduler.enqueueCloudSync("BOOKING_SYN", json);
    }
}
