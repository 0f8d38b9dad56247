/*
 * Declares the POS client's HTTP endpoints as a Retrofit interface, grouped by area: devices,
 * shifts, reports, sales, products, tables, promotions, printers and invoices. Retrofit generates
 * the implementation from the annotations, resolving each path against its configured base URL, so
 * "/accounts/v1/users" with its leading slash keeps only the host of that base URL. Every method
 * returns a Call, which does nothing until executed or enqueued, and each Call runs only once
 * (clone it to repeat). Null String query values are left out of the URL, while int and long
 * parameters are always sent. Some paths are declared more than once with different query sets.
 */
package com.norrevik.fabi.restful;

import app.net.response.AdCampaignResponse;
import app.net.response.AdCampaignsResponse;
import app.net.response.CashInOutListResponse;
import app.net.response.SybeRelListResponse;
import app.net.response.SybeRelResponse;
import app.net.response.CgDataResponse;
import app.net.response.DmRevisionItemResponse;
import app.net.response.CustomizationItemResponse;
import app.net.response.CustomizationResponse;
import app.net.response.DeliveryItemResponse;
import app.net.response.DeviceListResponse;
import app.net.response.PromotionsResponse;
import app.net.response.MembershipPromotionsResponse;
import app.net.response.PromotionDetailsResponse;
import app.net.response.DmBillTemplateResponse;
import app.net.response.DmChangeSaleLogResponse;
import app.net.response.DmItemListResponse;
import app.net.response.DmItemOfResponse;
import app.net.response.DmItemOtherResponse;
import app.net.response.DmItemResponse;
import app.net.response.DmPrinterDeviceResponse;
import app.net.response.DmRemainingInvoiceResponse;
import app.net.response.DmRevisionListResponse;
import app.net.response.DmRevisionOtherResponse;
import app.net.response.DmSaleResponse;
import app.net.response.EmployeeResponse;
import app.net.response.ItemClassListResponse;
import app.net.response.ItemDataResponse;
import app.net.response.ItemInfoResponse;
import app.net.response.ItemListResponse2;
import app.net.response.ItemModelListResponse;
import app.net.response.ItemStatusResponse;
import app.net.response.ItemTypeListResponse;
import app.net.response.JsonDataWithTrackIdResponse;
import app.net.response.OtherListResponse;
import app.net.response.OtherResponse;
import app.net.response.ComboListResponse;
import api.ComboResponse;
import app.net.response.PagedSaleResponse;
import app.net.response.PaymentMethodCountResponse;
import app.net.response.PaymentMethodDataResponse;
import app.net.response.PaymentMethodListResponse;
import app.net.response.SessionInfoListResponse;
import app.net.response.PrintLogResponse;
import app.net.response.PrinterDeviceListResponse;
import app.net.response.PrinterPositionResponse;
import app.net.response.PromotionDetailResponse;
import app.net.response.PromotionItemResponse;
import app.net.response.PromotionListResponse;
import app.net.response.PromotionResponse;
import app.net.response.PromotionGResponse;
import app.net.response.QuantityPerDayListResponse;
import app.net.response.RemoveSaleListResponse;
import app.net.response.ReportV2Response;
import app.net.response.PagedSaleDetailResponse;
import app.net.response.PrintChangeResponse;
import app.net.response.SaleLogListResponse;
import app.net.response.SaleLResponse;
import app.net.response.AgDataResponse;
import app.net.response.SaleTrackResponse;
import app.net.response.DmSaleTrackResponse;
import app.net.response.PromotionRulesResponse;
import app.net.response.ShiftReportResponse;
import app.net.response.ShiftResponse;
import app.net.response.DmSourceListResponse;
import app.net.response.StaticPaymentListResponse;
import app.net.response.StoreInfoResponse;
import app.net.response.StoreResponse;
import app.net.response.StringResponse;
import app.net.response.TableDataResponse;
import app.net.response.TableListResponse;
import app.net.response.TableResponse;
import app.net.response.OtherRevisionListResponse;
import combo.ComboDto;
import com.norrevik.fabi.model.PaymentReconciliation;
import com.norrevik.fabi.model.adcampaigns.CampaignTrackingEvent;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.model.customization.WrappedCustomization;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemStoreList;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.other.ChangePasswordRequest;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.print.ItemsMissedRecord;
import com.norrevik.fabi.model.print.PrintJob;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.model.sale.AutoVatExportRequest;
import com.norrevik.fabi.model.sale.PrintChange;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.store.StoreIdentity;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.TableList;
import app.config.SessionInfo;
import okhttp3.MultipartBody;
import app.config2.PrinterDevice2;
import app.config2.PrinterPosition;
import app.model.response.BatchResponse;
import app.model.response.CustomerListResponse;
import app.model.response.InvoiceListResponse;
import app.model.response.OrderListResponse;
import app.model.response.PagedShiftResponse;
import app.model.response.PaymentListResponse;
import app.model.response.ProductListResponse;
import app.model.response.ReportDetailResponse;
import app.model.response.ReportItemsResponse;
import app.model.response.SaleDetailResponse;
import app.model.response.ShiftItemsResponse;
import app.model.response.StockListResponse;
import app.model.response.SummaryResponse;
import app.model.response.TransactionListResponse;
import tracking.SaleTrack;
import tracking.SaleTrackInfo;
import app.report2.PaymentEntry;
import app.report2.Shift;
import channel.AgData;
import summaryresponse.ListResponse;
import summaryresponse.SaleSummaryOverviewResponse;
import summaryresponse.SaleSummarySourcesResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * PosApiService – Retrofit interface của POS.
 */
public interface PosApiService {

    // ═════════════════════════════════════════════════════════════════════════
    // System
    // ═════════════════════════════════════════════════════════════════════════

    /** GET apk/download */
    @GET("apk/download")
    Call<RemoveSaleListResponse> downloadApk();

    // ═════════════════════════════════════════════════════════════════════════
    // Accounts
    // ═════════════════════════════════════════════════════════════════════════

    /** POST accounts/v1/user/change-password */
    @POST("accounts/v1/user/change-password")
    Call<ChangePasswordRequest> changePassword(@Body ChangePasswordRequest request);

    /** GET accounts/v1/users?company_uid=&brand_uid= */
    @GET("accounts/v1/users")
    Call<DmItemListResponse> getUsers(@Query("company_uid") String companyUid,
                               @Query("brand_uid") String brandUid);

    // ═════════════════════════════════════════════════════════════════════════
    // Active POS (Device management)
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * GET v1/pos-devices/by-type?device_type=&store_uid=&brand_uid=&company_uid=
     */
    @GET("v1/pos-devices/by-type")
    Call<SessionInfoListResponse> getPosDevicesByType(@Query("device_type") String deviceType,
                                     @Query("store_uid")   String storeUid,
                                     @Query("brand_uid")   String brandUid,
                                     @Query("company_uid") String companyUid);

    /** GET v1/pos-devices/reactive?device_id= */
    @GET("v1/pos-devices/reactive")
    Call<DmItemResponse> reactivatePosDevice(@Query("device_id") String deviceId);

    /** GET v1/pos-devices/revisions?brand_uid=&company_uid=&store_uid=&results_per_page= */
    @GET("v1/pos-devices/revisions")
    Call<DmRevisionOtherResponse> getPosDeviceRevisions(@Query("brand_uid") String brandUid,
                                                @Query("company_uid") String companyUid,
                                                @Query("store_uid") String storeUid,
                                                @Query("results_per_page") int resultsPerPage);

    /** POST v1/pos-devices/register */
    @POST("v1/pos-devices/register")
    Call<DmItemResponse> registerPosDevice(@Body SessionInfo body);

    /** POST v1/pos-devices/active */
    @POST("v1/pos-devices/active")
    Call<DmItemResponse> activatePosDevice(@Body SessionInfo body);

    /** POST v1/pos-devices/destroy */
    @POST("v1/pos-devices/destroy")
    Call<DmItemResponse> destroyPosDevice(@Body SessionInfo body);

    // ═════════════════════════════════════════════════════════════════════════
    // Ad Campaigns
    // ═════════════════════════════════════════════════════════════════════════

    /** GET pos/v1/adcampaigns?store_uid= */
    @GET("pos/v1/adcampaigns")
    Call<AdCampaignsResponse> getAdCampaigns(@Query("store_uid") String storeUid);

    /** POST pos/v1/adcampaigns/events */
    @POST("pos/v1/adcampaigns/events")
    Call<AdCampaignResponse> trackAdCampaignEvent(@Body CampaignTrackingEvent body);

    // ═════════════════════════════════════════════════════════════════════════
    // Momo
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * GET pos/v1/momo/qr-static/payments?brand_id=&store_id=&from=&to=
     */
    @GET("pos/v1/momo/qr-static/payments")
    Call<StaticPaymentListResponse> getMomoStaticQrPayments(
            @Query("brand_id")  String brandId,
            @Query("store_id")  String storeId,
            @Query("from")      long from,
            @Query("to")        long to);

    // ═════════════════════════════════════════════════════════════════════════
    // Quick Login
    // ═════════════════════════════════════════════════════════════════════════

    /** POST active-pos/v2/pos-devices/quick-login/otp */
    @POST("active-pos/v2/pos-devices/quick-login/otp")
    Call<StoreInfoResponse> requestQuickLoginOtp(@Body StoreIdentity body);

    // ═════════════════════════════════════════════════════════════════════════
    // PIN Code
    // ═════════════════════════════════════════════════════════════════════════

    /** POST v3/pos-manager/update-pin-code */
    @POST("v3/pos-manager/update-pin-code")
    Call<StoreResponse> updatePinCode(@Body com.google.gson.JsonObject body);

    // ═════════════════════════════════════════════════════════════════════════
    // Reservation
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * GET invoice/v1/get_reservation_code?brand_uid=&company_uid=&store_uid=
     */
    @GET("invoice/v1/get_reservation_code")
    Call<DmRevisionItemResponse> getReservationCode(@Query("brand_uid")   String brandUid,
                                           @Query("company_uid") String companyUid,
                                           @Query("store_uid")   String storeUid);

    // ═════════════════════════════════════════════════════════════════════════
    // Invoice
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * GET invoice/v1/count-status-vat-invoice?shift_id=
     */
    @GET("invoice/v1/count-status-vat-invoice")
    Call<CgDataResponse> countVatInvoiceStatus(@Query("shift_id") String shiftId);

    /**
     * GET invoice/v1/count/remaining_invoice?company_uid=&brand_uid=&store_uid=
     * Số hóa đơn điện tử còn lại của cửa hàng
     */
    @GET("invoice/v1/count/remaining_invoice")
    Call<DmRemainingInvoiceResponse> getRemainingInvoiceCount(
            @Query("company_uid") String companyUid,
            @Query("brand_uid")   String brandUid,
            @Query("store_uid")   String storeUid);

    /**
     * GET invoice/v1/status?tran_id=
     * Lấy trạng thái hóa đơn
     */
    @GET("invoice/v1/status")
    Call<CgDataResponse> getInvoiceStatus(@Query("tran_id") String tranId);

    // ═════════════════════════════════════════════════════════════════════════
    // Shift
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * POST v3/pos-client/shift
     */
    @POST("v3/pos-client/shift")
    Call<ShiftResponse> openShift(@Body Shift body);

    /**
     * GET pos/v1/shifts?company_uid=&brand_uid=&store_uid=&user_uid=&search=&page=&results_per_page=
     */
    @GET("pos/v1/shifts")
    Call<app.net.response.PagedShiftResponse> getShifts(@Query("company_uid")      String companyUid,
                                @Query("brand_uid")        String brandUid,
                                @Query("store_uid")        String storeUid,
                                @Query("user_uid")         String userUid,
                                @Query("search")           String search,
                                @Query("page")             int page,
                                @Query("results_per_page") int resultsPerPage);

    /**
     * GET pos/v1/shifts?company_uid=&brand_uid=&store_uid=&user_uid=&search=&start_date=&end_date=&page=&results_per_page=
     */
    @GET("pos/v1/shifts")
    Call<app.net.response.PagedShiftResponse> getShiftsByDate(@Query("company_uid")      String companyUid,
                                      @Query("brand_uid")        String brandUid,
                                      @Query("store_uid")        String storeUid,
                                      @Query("user_uid")         String userUid,
                                      @Query("search")           String search,
                                      @Query("start_date")       long startDate,
                                      @Query("end_date")         long endDate,
                                      @Query("page")             int page,
                                      @Query("results_per_page") int resultsPerPage);

    /**
     * GET v3/pos-client/shift-opening?company_uid=&brand_uid=&store_uid=&device_code=
     */
    @GET("v3/pos-client/shift-opening")
    Call<app.net.response.PagedShiftResponse> getOpeningShifts(@Query("company_uid") String companyUid,
                                       @Query("brand_uid")   String brandUid,
                                       @Query("store_uid")   String storeUid,
                                       @Query("device_code") String deviceCode);

    /**
     * GET pos/v1/shift-detail?brand_uid=&company_uid=&store_uid=&shift_id=
     * Thông tin chi tiết ca
     */
    @GET("pos/v1/shift-detail")
    Call<ShiftResponse> getShiftDetail(@Query("brand_uid")   String brandUid,
                                   @Query("company_uid") String companyUid,
                                   @Query("store_uid")   String storeUid,
                                   @Query("shift_id")    String shiftId);

    // ═════════════════════════════════════════════════════════════════════════
    // Shift Payment
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * GET sales/v1/shift-payment-actual?company_uid=&brand_uid=&store_uid=&shift_id=
     * Chi tiết các phương thức thanh toán của 1 ca
     */
    @GET("sales/v1/shift-payment-actual")
    Call<PaymentMethodCountResponse> getShiftPaymentActual(@Query("company_uid") String companyUid,
                                                    @Query("brand_uid")   String brandUid,
                                                    @Query("store_uid")   String storeUid,
                                                    @Query("shift_id")    String shiftId);

    /** POST sales/v1/shift-payment-actual */
    @POST("sales/v1/shift-payment-actual")
    Call<PaymentMethodCountResponse> saveShiftPaymentActual(@Body java.util.ArrayList<PaymentEntry> body);

    /**
     * GET sales/v1/sale-discrepancies?company_uid=&brand_uid=&store_uid=&shift_id=
     */
    @GET("sales/v1/sale-discrepancies")
    Call<ItemModelListResponse> getSaleDiscrepancies(@Query("company_uid") String companyUid,
                                             @Query("brand_uid")   String brandUid,
                                             @Query("store_uid")   String storeUid,
                                             @Query("shift_id")    String shiftId);

    /** POST sales/v1/sale-discrepancies */
    @POST("sales/v1/sale-discrepancies")
    Call<ItemModelListResponse> createSaleDiscrepancies(@Body java.util.ArrayList<PaymentReconciliation> body);

    // ═════════════════════════════════════════════════════════════════════════
    // M Data
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * GET mdata/v1/quantity-days?brand_uid=&company_uid=&store_uid=
     */
    @GET("mdata/v1/quantity-days")
    Call<QuantityPerDayListResponse> getQuantityPerDay(@Query("brand_uid")   String brandUid,
                                         @Query("company_uid") String companyUid,
                                         @Query("store_uid")   String storeUid);

    /**
     * GET mdata/v1/store-delivery-condition?delivery_partner=&brand_uid=&store_uid=
     */
    @GET("mdata/v1/store-delivery-condition")
    Call<DeliveryItemResponse> getStoreDeliveryCondition(@Query("delivery_partner") String deliveryPartner,
                                               @Query("brand_uid")        String brandUid,
                                               @Query("store_uid")        String storeUid);

    // ═════════════════════════════════════════════════════════════════════════
    // Report Sale Summary (v1)
    // ═════════════════════════════════════════════════════════════════════════

    /** GET v1/reports/sale-summary/overview */
    @GET("v1/reports/sale-summary/overview")
    Call<SaleSummaryOverviewResponse> getSaleSummaryOverview(@Query("brand_uid")      String brandUid,
                                                   @Query("company_uid")    String companyUid,
                                                   @Query("store_uid")      String storeUid,
                                                   @Query("start_date")     long startDate,
                                                   @Query("end_date")       long endDate,
                                                   @Query("store_open_at")  int storeOpenAt);

    /** GET v1/reports/sale-summary/days */
    @GET("v1/reports/sale-summary/days")
    Call<ReportV2Response> getSaleSummaryDays(@Query("brand_uid")     String brandUid,
                                   @Query("company_uid")   String companyUid,
                                   @Query("store_uid")     String storeUid,
                                   @Query("start_date")    long startDate,
                                   @Query("end_date")      long endDate,
                                   @Query("store_open_at") int storeOpenAt,
                                   @Query("by_days")       int byDays);

    /** GET v1/reports/sale-summary/weekdays */
    @GET("v1/reports/sale-summary/weekdays")
    Call<SummaryResponse> getSaleSummaryWeekdays(@Query("brand_uid")     String brandUid,
                                       @Query("company_uid")   String companyUid,
                                       @Query("store_uid")     String storeUid,
                                       @Query("start_date")    long startDate,
                                       @Query("end_date")      long endDate,
                                       @Query("store_open_at") int storeOpenAt);

    /** GET v1/reports/sale-summary/hours */
    @GET("v1/reports/sale-summary/hours")
    Call<BatchResponse> getSaleSummaryHours(@Query("brand_uid")    String brandUid,
                                     @Query("company_uid")  String companyUid,
                                     @Query("store_uid")    String storeUid,
                                     @Query("start_date")   long startDate,
                                     @Query("end_date")     long endDate);

    /** GET v1/reports/sale-summary/items */
    @GET("v1/reports/sale-summary/items")
    Call<ReportDetailResponse> getSaleSummaryItems(@Query("brand_uid")     String brandUid,
                                       @Query("company_uid")   String companyUid,
                                       @Query("list_store_uid") String listStoreUid,
                                       @Query("start_date")    long startDate,
                                       @Query("end_date")      long endDate,
                                       @Query("store_open_at") int storeOpenAt,
                                       @Query("order_by")      String orderBy,
                                       @Query("by_days")       int byDays,
                                       @Query("limit")         int limit);

    /** GET v1/reports/sale-summary/item-classes */
    @GET("v1/reports/sale-summary/item-classes")
    Call<TransactionListResponse> getItemClassSummary(@Query("brand_uid")     String brandUid,
                                          @Query("company_uid")   String companyUid,
                                          @Query("list_store_uid") String listStoreUid,
                                          @Query("start_date")    long startDate,
                                          @Query("end_date")      long endDate,
                                          @Query("limit")         int limit,
                                          @Query("store_open_at") int storeOpenAt);

    /** GET v1/reports/sale-summary/item-classes (với by_days) */
    @GET("v1/reports/sale-summary/item-classes")
    Call<OrderListResponse> getItemClassSummaryByDays(@Query("brand_uid")     String brandUid,
                                          @Query("company_uid")   String companyUid,
                                          @Query("list_store_uid") String listStoreUid,
                                          @Query("start_date")    long startDate,
                                          @Query("end_date")      long endDate,
                                          @Query("limit")         int limit,
                                          @Query("store_open_at") int storeOpenAt,
                                          @Query("by_days")       int byDays);

    /** GET v1/reports/sale-summary/item-types */
    @GET("v1/reports/sale-summary/item-types")
    Call<ListResponse> getSaleSummaryItemTypes(@Query("brand_uid")     String brandUid,
                                     @Query("company_uid")   String companyUid,
                                     @Query("list_store_uid") String listStoreUid,
                                     @Query("start_date")    long startDate,
                                     @Query("end_date")      long endDate,
                                     @Query("store_open_at") int storeOpenAt,
                                     @Query("by_days")       int byDays,
                                     @Query("limit")         int limit);

    /** GET v1/reports/sale-summary/promotions */
    @GET("v1/reports/sale-summary/promotions")
    Call<ProductListResponse> getSaleSummaryPromotions(@Query("brand_uid")     String brandUid,
                                             @Query("company_uid")   String companyUid,
                                             @Query("list_store_uid") String listStoreUid,
                                             @Query("start_date")    long startDate,
                                             @Query("end_date")      long endDate,
                                             @Query("store_open_at") int storeOpenAt,
                                             @Query("limit")         int limit,
                                             @Query("by_days")       int byDays);

    /** GET v1/reports/sale-summary/payment-methods */
    @GET("v1/reports/sale-summary/payment-methods")
    Call<ReportItemsResponse> getSaleSummaryPaymentMethods(@Query("brand_uid")     String brandUid,
                                                   @Query("company_uid")   String companyUid,
                                                   @Query("list_store_uid") String listStoreUid,
                                                   @Query("start_date")    long startDate,
                                                   @Query("end_date")      long endDate,
                                                   @Query("store_open_at") int storeOpenAt,
                                                   @Query("limit")         int limit,
                                                   @Query("by_days")       int byDays);

    /** GET v1/reports/sale-summary/sources */
    @GET("v1/reports/sale-summary/sources")
    Call<SaleSummarySourcesResponse> getSaleSummarySources(@Query("brand_uid")     String brandUid,
                                                   @Query("company_uid")   String companyUid,
                                                   @Query("list_store_uid") String listStoreUid,
                                                   @Query("start_date")    long startDate,
                                                   @Query("end_date")      long endDate,
                                                   @Query("store_open_at") int storeOpenAt,
                                                   @Query("limit")         int limit,
                                                   @Query("by_days")       int byDays);

    /** GET v1/reports/sale-change-log-details */
    @GET("v1/reports/sale-change-log-details")
    Call<SaleLResponse> getSaleChangeLogDetails(@Query("device_code")  String deviceCode,
                                             @Query("store_uid")   String storeUid,
                                             @Query("brand_uid")   String brandUid,
                                             @Query("company_uid") String companyUid,
                                             @Query("start_date")  long startDate,
                                             @Query("end_date")    long endDate,
                                             @Query("search")      String search,
                                             @Query("employee_id") String employeeId,
                                             @Query("table_id")    String tableId,
                                             @Query("item_id")     String itemId);

    /** GET v1/reports/custom/files/building-overview */
    @GET("v1/reports/custom/files/building-overview")
    Call<StringResponse> getBuildingOverview(@Query("brand_uid")     String brandUid,
                                      @Query("company_uid")   String companyUid,
                                      @Query("store_uid")     String storeUid,
                                      @Query("start_date")    long startDate,
                                      @Query("end_date")      long endDate,
                                      @Query("store_open_at") int storeOpenAt);

    /** GET v1/reports/sales/get-sale-by-tran-id */
    @GET("v1/reports/sales/get-sale-by-tran-id")
    Call<DmSaleResponse> getSaleByTranIdReport(@Query("company_uid") String companyUid,
                                       @Query("brand_uid")   String brandUid,
                                       @Query("store_uid")   String storeUid,
                                       @Query("tran_id")     String tranId);

    // ═════════════════════════════════════════════════════════════════════════
    // Report Legacy (v3)
    // ═════════════════════════════════════════════════════════════════════════

    /** GET v3/pos-client/report/shift-detail */
    @GET("v3/pos-client/report/shift-detail")
    Call<ShiftReportResponse> getShiftDetailReport(@Query("company_uid")    String companyUid,
                                            @Query("brand_uid")      String brandUid,
                                            @Query("store_uid")      String storeUid,
                                            @Query("shift_id")       String shiftId,
                                            @Query("splititemcombo") int splitItemCombo);

    /** GET v3/pos-client/report/sale-by-date */
    @GET("v3/pos-client/report/sale-by-date")
    Call<PagedSaleResponse> getSaleByDate(@Query("company_uid")      String companyUid,
                                     @Query("brand_uid")        String brandUid,
                                     @Query("store_uid")        String storeUid,
                                     @Query("start_date")       long startDate,
                                     @Query("end_date")         long endDate,
                                     @Query("page")             int page,
                                     @Query("results_per_page") int resultsPerPage);

    /** GET v3/pos-client/report/sale-by-source */
    @GET("v3/pos-client/report/sale-by-source")
    Call<PagedSaleResponse> getSaleBySource(@Query("list_store_uid")   String listStoreUid,
                                       @Query("brand_uid")        String brandUid,
                                       @Query("company_uid")      String companyUid,
                                       @Query("start_date")       long startDate,
                                       @Query("end_date")         long endDate,
                                       @Query("source_id")        String sourceId,
                                       @Query("page")             int page,
                                       @Query("results_per_page") int resultsPerPage,
                                       @Query("shift_id")         String shiftId);

    /** GET v3/pos-client/report/sale-edit-delete */
    @GET("v3/pos-client/report/sale-edit-delete")
    Call<PagedShiftResponse> getSaleEditDelete(@Query("company_uid")      String companyUid,
                                         @Query("brand_uid")        String brandUid,
                                         @Query("list_store_uid")   String listStoreUid,
                                         @Query("start_date")       long startDate,
                                         @Query("end_date")         long endDate,
                                         @Query("page")             int page,
                                         @Query("results_per_page") int resultsPerPage);

    /** GET v3/pos-client/report/aeon/sale_detail */
    @GET("v3/pos-client/report/aeon/sale_detail")
    Call<SaleDetailResponse> getAeonSaleDetail(@Query("brand_uid")    String brandUid,
                                       @Query("company_uid")  String companyUid,
                                       @Query("store_uid")    String storeUid,
                                       @Query("start_date")   long startDate,
                                       @Query("end_date")     long endDate,
                                       @Query("store_open_at") int storeOpenAt);

    /** GET v3/pos-client/report/general/revenue */
    @GET("v3/pos-client/report/general/revenue")
    Call<ShiftReportResponse> getGeneralRevenue(@Query("company_uid")  String companyUid,
                                         @Query("brand_uid")    String brandUid,
                                         @Query("list_store_uid") String listStoreUid,
                                         @Query("start_date")   long startDate,
                                         @Query("end_date")     long endDate,
                                         @Query("store_open_at") int storeOpenAt);

    /** GET v3/pos-client/report/general/package */
    @GET("v3/pos-client/report/general/package")
    Call<ShiftReportResponse> getGeneralPackage(@Query("company_uid")  String companyUid,
                                         @Query("brand_uid")    String brandUid,
                                         @Query("list_store_uid") String listStoreUid,
                                         @Query("start_date")   long startDate,
                                         @Query("end_date")     long endDate,
                                         @Query("store_open_at") int storeOpenAt);

    /** GET v3/pos-client/report/top-item-detail */
    @GET("v3/pos-client/report/top-item-detail")
    Call<InvoiceListResponse> getTopItemDetail(@Query("brand_uid")     String brandUid,
                                    @Query("company_uid")   String companyUid,
                                    @Query("list_store_uid") String listStoreUid,
                                    @Query("start_date")    long startDate,
                                    @Query("end_date")      long endDate,
                                    @Query("limit")         int limit,
                                    @Query("store_open_at") int storeOpenAt);

    /** GET v3/pos-client/report/top-item-type-detail */
    @GET("v3/pos-client/report/top-item-type-detail")
    Call<StockListResponse> getTopItemTypeDetail(@Query("brand_uid")     String brandUid,
                                         @Query("company_uid")   String companyUid,
                                         @Query("list_store_uid") String listStoreUid,
                                         @Query("start_date")    long startDate,
                                         @Query("end_date")      long endDate,
                                         @Query("limit")         int limit,
                                         @Query("store_open_at") int storeOpenAt);

    /** GET v3/pos-client/report/top-promotion-detail */
    @GET("v3/pos-client/report/top-promotion-detail")
    Call<CustomerListResponse> getTopPromotionDetail(@Query("brand_uid")     String brandUid,
                                          @Query("company_uid")   String companyUid,
                                          @Query("list_store_uid") String listStoreUid,
                                          @Query("start_date")    long startDate,
                                          @Query("end_date")      long endDate,
                                          @Query("limit")         int limit,
                                          @Query("store_open_at") int storeOpenAt);

    /** GET v3/pos-client/report/top-payment-method-detail */
    @GET("v3/pos-client/report/top-payment-method-detail")
    Call<ShiftItemsResponse> getTopPaymentMethodDetail(@Query("brand_uid")     String brandUid,
                                            @Query("company_uid")   String companyUid,
                                            @Query("list_store_uid") String listStoreUid,
                                            @Query("start_date")    long startDate,
                                            @Query("end_date")      long endDate,
                                            @Query("limit")         int limit,
                                            @Query("store_open_at") int storeOpenAt);

    /** GET v3/pos-client/report/top-source-detail */
    @GET("v3/pos-client/report/top-source-detail")
    Call<PaymentListResponse> getTopSourceDetail(@Query("brand_uid")     String brandUid,
                                      @Query("company_uid")   String companyUid,
                                      @Query("list_store_uid") String listStoreUid,
                                      @Query("start_date")    long startDate,
                                      @Query("end_date")      long endDate,
                                      @Query("limit")         int limit,
                                      @Query("store_open_at") int storeOpenAt);

    // ═════════════════════════════════════════════════════════════════════════
    // Cash Manager
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * GET v3/pos-client/cash-in-out?store_uid=&brand_uid=&company_uid=&shift_id=
     */
    @GET("v3/pos-client/cash-in-out")
    Call<CashInOutListResponse> getCashInOut(@Query("store_uid")   String storeUid,
                                      @Query("brand_uid")   String brandUid,
                                      @Query("company_uid") String companyUid,
                                      @Query("shift_id")    String shiftId);

    /**
     * GET v3/pos-client/cash-in-out?store_uid=&brand_uid=&company_uid=&start_date=&end_date=
     */
    @GET("v3/pos-client/cash-in-out")
    Call<CashInOutListResponse> getCashInOutByDate(@Query("store_uid")   String storeUid,
                                            @Query("brand_uid")   String brandUid,
                                            @Query("company_uid") String companyUid,
                                            @Query("start_date")  long startDate,
                                            @Query("end_date")    long endDate);

    /** POST v3/pos-client/cash-in-out */
    @POST("v3/pos-client/cash-in-out")
    Call<SybeRelResponse> createCashInOut(@Body CashTransaction body);

    // ═════════════════════════════════════════════════════════════════════════
    // Print check
    // ═════════════════════════════════════════════════════════════════════════

    /** POST sales/v1/bill-print-log */
    @POST("sales/v1/bill-print-log")
    Call<PrintLogResponse> createPrintLog(@Body PrintJob body);

    /** POST sales/v1/print-order-logs */
    @POST("sales/v1/print-order-logs")
    Call<JsonDataWithTrackIdResponse> createPrintOrderLog(@Body ItemsMissedRecord body);

    /** POST v3/pos-client/sale-change-after-print-check-list */
    @POST("v3/pos-client/sale-change-after-print-check-list")
    Call<PrintChangeResponse> createSaleChangeAfterPrint(@Body PrintChange body);

    // ═════════════════════════════════════════════════════════════════════════
    // Store, city, users
    // ═════════════════════════════════════════════════════════════════════════

    /** GET v3/pos-client/store */
    @GET("v3/pos-client/store")
    Call<StoreResponse> getStores(@Query("id")               String id,
                                  @Query("brand_uid")        String brandUid,
                                  @Query("company_uid")      String companyUid,
                                  @Query("city_uid")         String cityUid,
                                  @Query("results_per_page") int resultsPerPage);

    /** GET v3/pos-client/city */
    @GET("v3/pos-client/city")
    Call<OtherListResponse> getCities(@Query("page")             int page,
                                      @Query("results_per_page") int resultsPerPage);

    /** GET /accounts/v1/users */
    @GET("/accounts/v1/users")
    Call<EmployeeResponse> getEmployees(@Query("brand_uid")          String brandUid,
                                         @Query("company_uid")        String companyUid,
                                         @Query("store_uid")          String storeUid,
                                         @Query("city_uid")           String cityUid,
                                         @Query("active")             int active,
                                         @Query("results_per_page")   int resultsPerPage);

    /** GET v3/pos-client/role */
    @GET("v3/pos-client/role")
    Call<PagedSaleDetailResponse> getRoles(@Query("brand_uid")        String brandUid,
                                    @Query("company_uid")      String companyUid,
                                    @Query("results_per_page") int resultsPerPage);

    // ═════════════════════════════════════════════════════════════════════════
    // Orders
    // ═════════════════════════════════════════════════════════════════════════

    /** POST sales/v1/sale-tracking-detail */
    @POST("sales/v1/sale-tracking-detail")
    Call<SaleTrackResponse> getSaleTrackingDetail(@Body SaleTrackInfo body);

    /** POST v3/pos-client/sale-tracking */
    @POST("v3/pos-client/sale-tracking")
    Call<DmSaleTrackResponse> createSaleTracking(@Body SaleTrack body);

    /**
     * GET v3/pos-client/get-sale-by-shift-id
     * company_uid, brand_uid, store_uid, shift_id
     */
    @GET("v3/pos-client/get-sale-by-shift-id")
    Call<PagedSaleResponse> getSalesByShift(@Query("company_uid")      String companyUid,
                                       @Query("brand_uid")        String brandUid,
                                       @Query("store_uid")        String storeUid,
                                       @Query("shift_id")         String shiftId);

    /**
     * GET v3/pos-client/get-sale-by-shift-id (với state_action_bill)
     */
    @GET("v3/pos-client/get-sale-by-shift-id")
    Call<PagedSaleResponse> getSaleByShiftId(@Query("company_uid")      String companyUid,
                                      @Query("brand_uid")        String brandUid,
                                      @Query("store_uid")        String storeUid,
                                      @Query("shift_id")         String shiftId,
                                      @Query("state_action_bill") int stateActionBill);

    /**
     * GET v3/pos-client/get-sale-by-shift-id (với all_sale)
     */
    @GET("v3/pos-client/get-sale-by-shift-id")
    Call<PagedSaleResponse> getAllSalesByShiftId(@Query("company_uid") String companyUid,
                                           @Query("brand_uid")   String brandUid,
                                           @Query("store_uid")   String storeUid,
                                           @Query("shift_id")    String shiftId,
                                           @Query("all_sale")    String allSale);

    /**
     * GET v3/pos-client/get-sale-by-tran-id
     */
    @GET("v3/pos-client/get-sale-by-tran-id")
    Call<PagedSaleResponse> getSaleByTranId(@Query("company_uid") String companyUid,
                                      @Query("brand_uid")   String brandUid,
                                      @Query("store_uid")   String storeUid,
                                      @Query("shift_id")    String shiftId,
                                      @Query("tran_id")     String tranId);

    /** GET v3/pos-client/sale */
    @GET("v3/pos-client/sale")
    Call<DmSaleResponse> getSale(@Query("company_uid") String companyUid,
                                      @Query("brand_uid")   String brandUid,
                                      @Query("store_uid")   String storeUid,
                                      @Query("tran_id")     String tranId);

    /** POST v3/pos-client/sale */
    @POST("v3/pos-client/sale")
    Call<DmSaleResponse> createSale(@Body Sale body);

    /** GET v3/pos-client/sale-not-sync-vat */
    @GET("v3/pos-client/sale-not-sync-vat")
    Call<PagedSaleResponse> getSaleNotSyncVat(@Query("company_uid")      String companyUid,
                                       @Query("brand_uid")        String brandUid,
                                       @Query("store_uid")        String storeUid,
                                       @Query("start_date")       long startDate,
                                       @Query("end_date")         long endDate,
                                       @Query("source_id")        String sourceId,
                                       @Query("page")             int page,
                                       @Query("results_per_page") int resultsPerPage);

    // ═════════════════════════════════════════════════════════════════════════
    // Product
    // ═════════════════════════════════════════════════════════════════════════

    // ── Items ───────────────────────────────────────────────────────────────

    /** GET v3/pos-client/item */
    @GET("v3/pos-client/item")
    Call<ItemListResponse2> getItemsPaged(@Query("brand_uid")         String brandUid,
                                   @Query("store_uid")          String storeUid,
                                   @Query("company_uid")        String companyUid,
                                   @Query("priority")           String priority,
                                   @Query("page")               int page,
                                   @Query("results_per_page")   int resultsPerPage);

    /**
     * Calls the same endpoint as getItemsPaged but sends no page parameter, so which page comes
     * back is left to the server. A caller that needs more than one page must use getItemsPaged.
     */
    @GET("v3/pos-client/item")
    Call<ItemListResponse2> getItems(@Query("brand_uid")         String brandUid,
                              @Query("store_uid")          String storeUid,
                              @Query("company_uid")        String companyUid,
                              @Query("priority")           String priority,
                              @Query("results_per_page")   int resultsPerPage);

    /** POST v3/pos-client/item */
    @POST("v3/pos-client/item")
    Call<ItemDataResponse> createItem(@Body ItemDetail body);

    // ── Units ────────────────────────────────────────────────────────────────

    /** GET v3/pos-client/unit */
    @GET("v3/pos-client/unit")
    Call<OtherRevisionListResponse> getUnits(@Query("results_per_page") int resultsPerPage);

    // ── Customizations ──────────────────────────────────────────────────────

    /** GET v3/pos-client/customization */
    @GET("v3/pos-client/customization")
    Call<CustomizationResponse> getCustomizations(@Query("company_uid")      String companyUid,
                                            @Query("brand_uid")        String brandUid,
                                            @Query("store_uid")        String storeUid,
                                            @Query("results_per_page") int resultsPerPage,
                                            @Query("priority")         String priority);

    /** POST v3/pos-client/customization */
    @POST("v3/pos-client/customization")
    Call<CustomizationItemResponse> saveCustomization(@Body WrappedCustomization body);

    // ── Combos (Packages) ───────────────────────────────────────────────────

    /** GET v3/pos-client/package */
    @GET("v3/pos-client/package")
    Call<ComboListResponse> getPackages(@Query("company_uid")      String companyUid,
                                         @Query("store_uid")        String storeUid,
                                         @Query("brand_uid")        String brandUid,
                                         @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/package */
    @POST("v3/pos-client/package")
    Call<ComboResponse> savePackage(@Body ComboDto combo);

    // ── Item Types ──────────────────────────────────────────────────────────

    /** GET v3/pos-client/item-type */
    @GET("v3/pos-client/item-type")
    Call<ItemTypeListResponse> getItemTypes(@Query("brand_uid")        String brandUid,
                                        @Query("company_uid")      String companyUid,
                                        @Query("store_uid")        String storeUid,
                                        @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/item-type */
    @POST("v3/pos-client/item-type")
    Call<ItemInfoResponse> createItemType(@Body ItemType itemType);

    // ── Item Classes ─────────────────────────────────────────────────────────

    /** GET v3/pos-client/item-class */
    @GET("v3/pos-client/item-class")
    Call<ItemClassListResponse> getItemClasses(@Query("brand_uid")         String brandUid,
                                          @Query("store_uid")          String storeUid,
                                          @Query("company_uid")        String companyUid,
                                          @Query("results_per_page")   int resultsPerPage);

    // ═════════════════════════════════════════════════════════════════════════
    // Sources
    // ═════════════════════════════════════════════════════════════════════════

    /** GET v3/pos-client/source */
    @GET("v3/pos-client/source")
    Call<DmSourceListResponse> getSources(@Query("company_uid")      String companyUid,
                                        @Query("brand_uid")        String brandUid,
                                        @Query("store_uid")        String storeUid,
                                        @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/source */
    @POST("v3/pos-client/source")
    Call<AgDataResponse> saveSource(@Body AgData body);

    // ═════════════════════════════════════════════════════════════════════════
    // Payment Methods
    // ═════════════════════════════════════════════════════════════════════════

    /** GET v3/pos-client/payment-method */
    @GET("v3/pos-client/payment-method")
    Call<PaymentMethodListResponse> getPaymentMethods(@Query("brand_uid")        String brandUid,
                                                 @Query("store_uid")        String storeUid,
                                                 @Query("company_uid")      String companyUid,
                                                 @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/payment-method */
    @POST("v3/pos-client/payment-method")
    Call<PaymentMethodDataResponse> savePaymentMethod(@Body PaymentMethod body);

    // ═════════════════════════════════════════════════════════════════════════
    // Table Map
    // ═════════════════════════════════════════════════════════════════════════

    // ── Areas ────────────────────────────────────────────────────────────────

    /** GET v3/pos-client/area */
    @GET("v3/pos-client/area")
    Call<TableListResponse> getAreas(@Query("company_uid")      String companyUid,
                                        @Query("brand_uid")        String brandUid,
                                        @Query("store_uid")        String storeUid,
                                        @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/area */
    @POST("v3/pos-client/area")
    Call<TableResponse> createArea(@Body Floor body);

    // ── Tables ───────────────────────────────────────────────────────────────

    /** GET v3/pos-client/table */
    @GET("v3/pos-client/table")
    Call<DmRevisionListResponse> getTables(@Query("company_uid")      String companyUid,
                                        @Query("brand_uid")        String brandUid,
                                        @Query("store_uid")        String storeUid,
                                        @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/table */
    @POST("v3/pos-client/table")
    Call<TableDataResponse> saveTable(@Body DiningTable body);

    /** POST v3/pos-client/update-table-config */
    @POST("v3/pos-client/update-table-config")
    Call<OtherResponse> updateTableConfig(@Body TableList body);

    // ═════════════════════════════════════════════════════════════════════════
    // Promotion (Discount)
    // ═════════════════════════════════════════════════════════════════════════

    // ── Discount ──────────────────────────────────────────────────────────────

    /** GET v3/pos-client/discount */
    @GET("v3/pos-client/discount")
    Call<PromotionsResponse> getDiscounts(@Query("company_uid")      String companyUid,
                                          @Query("brand_uid")        String brandUid,
                                          @Query("store_uid")        String storeUid,
                                          @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/discount */
    @POST("v3/pos-client/discount")
    Call<PromotionResponse> saveDiscount(@Body Promotion body);

    // ── Discount Membership ──────────────────────────────────────────────────

    /** GET v3/pos-client/discount-membership */
    @GET("v3/pos-client/discount-membership")
    Call<MembershipPromotionsResponse> getDiscountMemberships(@Query("company_uid")      String companyUid,
                                              @Query("brand_uid")        String brandUid,
                                              @Query("store_uid")        String storeUid,
                                              @Query("results_per_page") int resultsPerPage);

    // ── Discount Payment ─────────────────────────────────────────────────────

    /** GET v3/pos-client/discount-payment */
    @GET("v3/pos-client/discount-payment")
    Call<PromotionDetailsResponse> getDiscountPayments(@Query("company_uid")      String companyUid,
                                                 @Query("brand_uid")        String brandUid,
                                                 @Query("store_uid")        String storeUid,
                                                 @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/discount-payment */
    @POST("v3/pos-client/discount-payment")
    Call<PromotionDetailResponse> createDiscountPayment(@Body PromotionDetail body);

    // ═════════════════════════════════════════════════════════════════════════
    // Promotion (Service Charge)
    // ═════════════════════════════════════════════════════════════════════════

    /** GET v3/pos-client/service-charge */
    @GET("v3/pos-client/service-charge")
    Call<PromotionRulesResponse> getServiceCharges(@Query("company_uid")      String companyUid,
                                                 @Query("brand_uid")        String brandUid,
                                                 @Query("store_uid")        String storeUid,
                                                 @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/service-charge */
    @POST("v3/pos-client/service-charge")
    Call<PromotionItemResponse> createServiceCharge(@Body PromotionRule body);

    // ═════════════════════════════════════════════════════════════════════════
    // Promotion (Unified)
    // ═════════════════════════════════════════════════════════════════════════

    /** POST v3/pos-client/promotion */
    @POST("v3/pos-client/promotion")
    Call<PromotionGResponse> savePromotion(@Body PromotionRecord body);

    /** GET v3/pos-client/promotion */
    @GET("v3/pos-client/promotion")
    Call<PromotionListResponse> getPromotions(@Query("store_uid")        String storeUid,
                                                  @Query("brand_uid")        String brandUid,
                                                  @Query("company_uid")      String companyUid,
                                                  @Query("results_per_page") int resultsPerPage);

    // ═════════════════════════════════════════════════════════════════════════
    // Printer
    // ═════════════════════════════════════════════════════════════════════════

    // ── Printer Devices ──────────────────────────────────────────────────────

    /** GET v3/pos-client/printer */
    @GET("v3/pos-client/printer")
    Call<PrinterDeviceListResponse> getPrinters(@Query("company_uid")  String companyUid,
                                       @Query("brand_uid")    String brandUid,
                                       @Query("store_uid")    String storeUid,
                                       @Query("device_code")  String deviceCode);

    /** GET v3/pos-client/printer-by-store */
    @GET("v3/pos-client/printer-by-store")
    Call<PrinterDeviceListResponse> getPrintersByStore(@Query("company_uid") String companyUid,
                                             @Query("brand_uid")   String brandUid,
                                             @Query("store_uid")   String storeUid);

    /** POST v3/pos-client/printer */
    @POST("v3/pos-client/printer")
    Call<DmPrinterDeviceResponse> savePrinter(@Body PrinterDevice2 body);

    /** DELETE v3/pos-client/printer */
    @DELETE("v3/pos-client/printer")
    Call<DmPrinterDeviceResponse> deletePrinter(@Query("company_uid")      String companyUid,
                                       @Query("brand_uid")        String brandUid,
                                       @Query("store_uid")        String storeUid,
                                       @Query("printer_device_id") String printerDeviceId);

    // ── Printer Positions ────────────────────────────────────────────────────

    /** GET v3/pos-client/printer-position */
    @GET("v3/pos-client/printer-position")
    Call<DeviceListResponse> getPrinterPositions(@Query("company_uid")      String companyUid,
                                            @Query("brand_uid")        String brandUid,
                                            @Query("store_uid")        String storeUid,
                                            @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/printer-position */
    @POST("v3/pos-client/printer-position")
    Call<PrinterPositionResponse> savePrinterPosition(@Body PrinterPosition body);

    // ── Bill Template ────────────────────────────────────────────────────────

    /** GET v3/pos-client/bill-template */
    @GET("v3/pos-client/bill-template")
    Call<DmBillTemplateResponse> getBillTemplate(@Query("company_uid") String companyUid,
                                            @Query("brand_uid")   String brandUid,
                                            @Query("store_uid")   String storeUid);

    // ═════════════════════════════════════════════════════════════════════════
    // Sale Check List
    // ═════════════════════════════════════════════════════════════════════════

    // ── Sale Change Log ──────────────────────────────────────────────────────

    /** GET v3/pos-client/sale-change-log */
    @GET("v3/pos-client/sale-change-log")
    Call<SaleLogListResponse> getSaleChangeLog(@Query("device_code")  String deviceCode,
                                            @Query("store_uid")   String storeUid,
                                            @Query("brand_uid")   String brandUid,
                                            @Query("company_uid") String companyUid,
                                            @Query("start_date")  long startDate,
                                            @Query("end_date")    long endDate,
                                            @Query("search")      String search,
                                            @Query("employee_id") String employeeId,
                                            @Query("table_id")    String tableId);

    /** GET v3/pos-client/sale-change-log?tran_id= */
    @GET("v3/pos-client/sale-change-log")
    Call<SaleLogListResponse> getSaleChangeLogByTran(@Query("tran_id")    String tranId,
                                              @Query("store_uid")   String storeUid,
                                              @Query("brand_uid")   String brandUid,
                                              @Query("company_uid") String companyUid,
                                              @Query("start_date")  long startDate,
                                              @Query("end_date")    long endDate);

    /** POST v3/pos-client/sale-change-log */
    @POST("v3/pos-client/sale-change-log")
    Call<DmChangeSaleLogResponse> createSaleChangeLog(@Body SaleChangeLog body);

    // ═════════════════════════════════════════════════════════════════════════
    // Item Status
    // ═════════════════════════════════════════════════════════════════════════

    /** POST v3/pos-client/update-item-status */
    @POST("v3/pos-client/update-item-status")
    Call<ItemStatusResponse> updateItemStatus(@Body ItemStoreList body);

    // ═════════════════════════════════════════════════════════════════════════
    // Image
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * POST v3/pos-client/image/upload
     */
    @Multipart
    @POST("v3/pos-client/image/upload")
    Call<DmItemOtherResponse> uploadImage(@Part MultipartBody.Part body);

    // ═════════════════════════════════════════════════════════════════════════
    // POS Device
    // ═════════════════════════════════════════════════════════════════════════

    /** GET v3/pos-client/pos-device */
    @GET("v3/pos-client/pos-device")
    Call<SessionInfoListResponse> getPosDevices(@Query("brand_uid")        String brandUid,
                                        @Query("company_uid")      String companyUid,
                                        @Query("store_uid")        String storeUid,
                                        @Query("page")             int page,
                                        @Query("results_per_page") int resultsPerPage);

    /** POST v3/pos-client/pos-device */
    @POST("v3/pos-client/pos-device")
    Call<DmItemResponse> createPosDevice(@Body SessionInfo body);

    // ═════════════════════════════════════════════════════════════════════════
    // Minvoice
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * POST v3/pos-client/sync-sale-minvoice
     */
    @POST("v3/pos-client/sync-sale-minvoice")
    Call<DmSaleResponse> syncSaleMinvoice(@Body AutoVatExportRequest body);

    // ═════════════════════════════════════════════════════════════════════════
    // KTV
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * GET v3/pos-client/ktv/profession?type_description=&translate=
     */
    @GET("v3/pos-client/ktv/profession")
    Call<SybeRelListResponse> getKtvProfessions(@Query("type_description") String typeDescription,
                                         @Query("translate")        String translate);

    // ═════════════════════════════════════════════════════════════════════════
    // User
    // ═════════════════════════════════════════════════════════════════════════

    /**
     * GET v3/pos-client/user/logout?user_token=
     * Đăng xuất tài khoản App POS
     */
    @GET("v3/pos-client/user/logout")
    Call<DmItemOfResponse> logoutUser(@Query("user_token") String userToken);

}
