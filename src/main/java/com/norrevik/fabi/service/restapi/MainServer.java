/*
 * Declares the embedded HTTP server. Its annotation registers the sale, table, payment, printing,
 * voucher, shift and KDS controllers, fixes the listening port, and plugs in the header-based
 * Authentication and the Gson-backed JsonConverter. When handling a request fails, the server
 * first runs the base exception handling. It then releases any lock held in the server sale cache
 * under the calling device's code, but only when a sale cache exists and the request passes the
 * same authentication check used for normal requests.
 */
package com.norrevik.fabi.service.restapi;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.service.localserver.SaleMemCache;
import com.norrevik.fabi.service.restapi.controller.CheckQrPaymentController;
import com.norrevik.fabi.service.restapi.controller.ConfigController;
import com.norrevik.fabi.service.restapi.controller.EdcPaymentCheckController;
import com.norrevik.fabi.service.restapi.controller.EdcPaymentController;
import com.norrevik.fabi.service.restapi.controller.LockSaleController;
import com.norrevik.fabi.service.restapi.controller.LogOrderQrPayController;
import com.norrevik.fabi.service.restapi.controller.LogPrintOrderHubController;
import com.norrevik.fabi.service.restapi.controller.MergeSaleController;
import com.norrevik.fabi.service.restapi.controller.O2OController;
import com.norrevik.fabi.service.restapi.controller.PaySOSaleController;
import com.norrevik.fabi.service.restapi.controller.PaySaleController;
import com.norrevik.fabi.service.restapi.controller.PdaPaymentController;
import com.norrevik.fabi.service.restapi.controller.PingController;
import com.norrevik.fabi.service.restapi.controller.PrePdaPaymentController;
import com.norrevik.fabi.service.restapi.controller.PrintActionController;
import com.norrevik.fabi.service.restapi.controller.PrintFoodCheckController;
import com.norrevik.fabi.service.restapi.controller.PrintTestController;
import com.norrevik.fabi.service.restapi.controller.RePrintOrderController;
import com.norrevik.fabi.service.restapi.controller.ReconBillController;
import com.norrevik.fabi.service.restapi.controller.RemoveVoucher;
import com.norrevik.fabi.service.restapi.controller.ReplaceController;
import com.norrevik.fabi.service.restapi.controller.SaleCheckController;
import com.norrevik.fabi.service.restapi.controller.SaleController;
import com.norrevik.fabi.service.restapi.controller.ShiftController;
import com.norrevik.fabi.service.restapi.controller.SoOrderController;
import com.norrevik.fabi.service.restapi.controller.SplitSaleController;
import com.norrevik.fabi.service.restapi.controller.SumaryPaymentPDaController;
import com.norrevik.fabi.service.restapi.controller.TableController;
import com.norrevik.fabi.service.restapi.controller.UnLockSaleController;
import com.norrevik.fabi.service.restapi.controller.UpdateSaleController;
import com.norrevik.fabi.service.restapi.controller.ViewSaleController;
import com.norrevik.fabi.service.restapi.controller.VoucherCheckController;
import com.norrevik.fabi.service.restapi.controller.kds.KdsDineController;
import com.norrevik.fabi.service.restapi.controller.kds.KdsDoneController;
import com.norrevik.fabi.service.restapi.controller.kds.KdsNotificationController;
import com.norrevik.fabi.service.restapi.controller.kds.KdsOrderControlController;
import com.norrevik.fabi.service.restapi.controller.kds.KdsPdaActionController;
import com.norrevik.fabi.service.restapi.controller.kds.KdsPrintAckController;
import com.norrevik.fabi.service.restapi.controller.kds.KdsQuantityPerdayChangeController;
import com.norrevik.fabi.service.restapi.controller.kds.KdsRequestDelController;
import com.norrevik.fabi.service.restapi.controller.kds.KdsResponseDelController;
import com.norrevik.fabi.service.restapi.controller.kds.KdsgetInfoController;

import ru.skornei.restserver.annotations.RestServer;
import ru.skornei.restserver.server.BaseRestServer;
import ru.skornei.restserver.server.protocol.RequestInfo;

/**
 * The controllers array names every class that may serve requests. port reads DEFAULT_PORT, so
 * other code can refer to the same constant. authentication and converter name the classes used to
 * check request headers and to turn bodies into objects and back.
 */
@RestServer(
        controllers = {
                PingController.class, SaleController.class, TableController.class,
                LockSaleController.class, ReplaceController.class, UnLockSaleController.class,
                UpdateSaleController.class, PdaPaymentController.class,
                SoOrderController.class, KdsgetInfoController.class,
                MergeSaleController.class, SplitSaleController.class,
                O2OController.class, PrintFoodCheckController.class,
                PaySaleController.class,
                LogPrintOrderHubController.class,
                KdsNotificationController.class, KdsQuantityPerdayChangeController.class,
                PrePdaPaymentController.class, SumaryPaymentPDaController.class, PaySOSaleController.class,
                PrintActionController.class, KdsOrderControlController.class, RePrintOrderController.class,
                LogOrderQrPayController.class, ViewSaleController.class, CheckQrPaymentController.class,
                PdaPaymentController.class, VoucherCheckController.class, ConfigController.class,
                ReconBillController.class, KdsDoneController.class, KdsDineController.class,
                RemoveVoucher.class,SaleCheckController.class, ShiftController.class,
                PrintTestController.class,KdsPrintAckController.class, KdsResponseDelController.class,
                KdsRequestDelController.class, KdsPdaActionController.class,
                EdcPaymentController.class, EdcPaymentCheckController .class},
        port = MainServer.DEFAULT_PORT,
        authentication = Authentication.class,
        converter = JsonConverter.class

)
public class MainServer extends BaseRestServer {

    // Annotation attributes must be compile-time constants, so this port has to stay a static
    // final primitive for the annotation above to compile.
    public static final int DEFAULT_PORT = 8080;

    // release the requesting device's lock when a request fails
    @Override
    public final void onException(RequestInfo requestInfo) {
        // Base handling runs before the unlock, so the library's own failure response is produced
        // even if the unlock below throws.
        super.onException(requestInfo);
        // May be null, in which case there is no cache holding locks and nothing more is done.
        SaleMemCache saleMemCache = PosHelper.serverSaleCache();
        // Only requests whose store UID header matches the config may release a lock, so a failing
        // request without valid headers cannot clear a lock.
        if(saleMemCache!=null && new Authentication().authentication(requestInfo)) {
            // The lock holder is identified by the value of the header named device_code.
            String deviceCode = (String) requestInfo.getHeaders().get("device_code");
            // Drops the lock kept under this device code, so a lock taken before the failure does
            // not stay held and block later requests on the same sale.
            saleMemCache.unlockId(deviceCode);
        }
    }
}
