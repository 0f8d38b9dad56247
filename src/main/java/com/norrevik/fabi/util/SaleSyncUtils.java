package com.norrevik.fabi.util;

import android.content.Intent;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.BookingSyncer;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.SaleDepositDao;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.service.SynService;

/**
 * Cập nhật trạng thái đặt cọc của đơn hàng (Sale), ghi sổ (DataLog),
 * gửi yêu cầu đồng bộ (SynService) và đồng bộ booking.
 */
@SuppressWarnings({"unused", "JavadocBlankLines"})
public class SaleSyncUtils {

    /**
     * Cập nhật trạng thái đặt cọc của Sale, ghi sổ (DataLog) và đồng bộ booking.
     * 
     * @param sale Sale cần cập nhật
     * @param depositCashStatus Trạng thái mới
     * @param isDelete true để xoá bản ghi sổ, false để lưu bản ghi sổ
     */
    public static void applySaleUpdate(Sale sale, String depositCashStatus, boolean isDelete) {
        // All id and status changes below are made on sale2, and sale2 is what gets logged and
        // sent to booking.
        Sale sale2 = new Sale(sale);
        sale2.setPosUid(App.getInstance().getPosConfig().getPosUid());
        SaleData saleData = sale2.getExtraData();

        // Chỉ thực hiện update nếu đơn hàng có trạng thái đặt cọc
        if (!TextUtils.isEmpty(saleData.getDepositStatus())) {
            saleData.setDepositStatus(depositCashStatus);
            DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
            // Holds one id or several ids joined by commas, each possibly prefixed with CAIO_. For
            // example, "CAIO_12,CAIO_34" writes or deletes one log each with tranId 12 and 34.
            // Empty fragments are skipped.
            String dataLogType = saleData.getDepositCashId();
            
            // Nhiều id được join bằng dấu phẩy
            if (dataLogType.contains(",")) {
                String[] arrTyp = dataLogType.split(",");
                for (String type : arrTyp) {
                    String dlType = type.replace("CAIO_", "");
                    if (!TextUtils.isEmpty(dlType)) {
                        sale2.setTranId(dlType);
                        if (isDelete) {
                            dataLogDataSource.removeDeposit(sale2);
                        } else {
                            dataLogDataSource.updateDeposit(sale2);
                        }
                    }
                }
                AppEvents.startSyncServiceWith(App.getInstance());
            } else {
                // A single id without the CAIO_ prefix leaves sale2's existing tranId, and the log
                // is keyed on that.
                if (dataLogType.startsWith("CAIO_")) {
                    dataLogType = dataLogType.replace("CAIO_", "");
                    if (!TextUtils.isEmpty(dataLogType) && !sale2.getTranId().equals(dataLogType)) {
                        sale2.setTranId(dataLogType);
                    }
                }
                if (isDelete) {
                    dataLogDataSource.removeDeposit(sale2);
                } else {
                    dataLogDataSource.updateDeposit(sale2);
                }
            }
            AppEvents.startSyncServiceWith(App.getInstance());
        }

        // Đồng bộ sang hệ thống Booking
        BookingSyncer.syncBooking(sale2, depositCashStatus);
    }

    /**
     * Đánh dấu đơn đã nhận (RECEIVED) khi cờ nhận đơn bằng 1, rồi đặt lại cờ về 0.
     */
    public static void markReceivedIfPending(Sale sale) {
        if (sale == null) return;
        SaleData saleData = sale.getExtraData();
        
        if (saleData == null) return;
        // Acts only when the receive flag is 1 and the sale is pending. The flag is reset only
        // after the update has run.
        if (!(saleData.getBookingWaitReceive() == 1 && sale.isTableNotEdited()))
            return;

        SaleSyncUtils.applySaleUpdate(sale, "RECEIVED", false);
        saleData.setBookingWaitReceive(0);
    }

    /**
     * Xoá bản ghi đặt cọc của Sale nếu Sale có trạng thái đặt cọc.
     */
    public static void removeSaleRecord(Sale sale) {
        Sale sale2 = new Sale(sale);
        SaleData saleData = sale2.getExtraData();
        
        // Xoá lịch sử cọc trong db
        if (!TextUtils.isEmpty(saleData.getDepositStatus())) {
            SaleDepositDao depositDao = SaleDepositDao.getInstance(App.getInstance());
            String tranId = sale2.getTranId();
            // Deletes by the sale's own tranId, not by the ids in depositCashId.
            depositDao.deleteByTranId(tranId);
        }
    }

    /**
     * Hoàn tất đơn hàng (Complete):
     * gửi yêu cầu đồng bộ cho SynService, đặt trạng thái đặt cọc thành COMPLETED,
     * ghi sổ và đồng bộ booking (BookingSyncer).
     */
    public static void completeSale(Sale sale) {
        Sale sale2 = new Sale(sale);
        sale2.setPosUid(App.getInstance().getPosConfig().getPosUid());
        SaleData saleData = sale2.getExtraData();
        String tranId = sale2.getTranId();
        
        // Gửi yêu cầu đồng bộ tới SynService
        Intent itSynService = new Intent(App.getInstance(), SynService.class);
        // The sync request is sent before any status or log changes below.
        itSynService.putExtra("TYPE", tranId);
        itSynService.putExtra("ACTION_SERVICE_SYN", 28);
        SynService.startServiceSafely(App.getInstance(), itSynService);
        
        // Nếu có trạng thái đặt cọc hoặc mã booking
        if (!TextUtils.isEmpty(saleData.getDepositStatus()) || !TextUtils.isEmpty(saleData.getBookingCode())) {
            // Must run before the status is set to COMPLETED and before the tranId is overwritten.
            // removeSaleRecord checks the deposit status and deletes by the current tranId. For a
            // booking-only sale with an empty deposit status, it deletes nothing.
            SaleSyncUtils.removeSaleRecord(sale2);
            saleData.setDepositStatus("COMPLETED");
            
            // Ghi sổ theo từng mã
            String dataLogType = saleData.getDepositCashId();
            DataLogDataSource dataLogDataSource = DataLogDataSource.getInstance();
            
            // Same id splitting as applySaleUpdate, but completion always saves and never deletes.
            if (dataLogType.contains(",")) {
                String[] arrTyp = dataLogType.split(",");
                for (String str : arrTyp) {
                    String dlType = str.replace("CAIO_", "");
                    if (!TextUtils.isEmpty(dlType)) {
                        sale2.setTranId(dlType);
                        // Ghi hoàn tất sổ
                        dataLogDataSource.updateDeposit(sale2); 
                    }
                }
            } else {
                if (dataLogType.startsWith("CAIO_")) {
                    dataLogType = dataLogType.replace("CAIO_", "");
                    if (!TextUtils.isEmpty(dataLogType) && !sale2.getTranId().equals(dataLogType)) {
                        sale2.setTranId(dataLogType);
                    }
                }
                // Hoàn tất sổ chung
                dataLogDataSource.updateDeposit(sale2); 
            }
        }
        // Sync booking
        BookingSyncer.syncBooking(sale2, "COMPLETED");
    }
}
