/*
 * Retrofit interface for the POS client's online-order, payment, delivery and loyalty calls. Order
 * methods fetch and update online orders. Payment methods create EDC or QR payments and check,
 * charge, refund and settle them. Delivery methods estimate fees and book or cancel shipments, and
 * loyalty methods handle points, memberships, members and vouchers. Most methods send form fields
 * or query strings rather than JSON bodies, and several endpoints are declared more than once with
 * different parameters, headers or names. Paths sit under the food-book forward prefix, a billing
 * forward prefix or, for refund and settle, a root-relative path.
 */
package com.norrevik.fabi.restful;

import app.net.response.AhamoveServiceListResponse;
import app.net.response.AhamoveVoucherListResponse;
import app.net.response.ChargeCheckResponse;
import app.net.response.DeliveryShiftSummaryResponse;
import app.net.response.DmItemStatusResponse;
import app.net.response.FoodbookGAllDataResponse;
import app.net.response.FoodbookItemResponse2;
import app.net.response.FoodbookKResponse;
import app.net.response.FoodbookOrderListResponse;
import app.net.response.FoodbookRevisionListResponse;
import app.net.response.FoodbookSourceListResponse;
import app.net.response.ItemListResponse;
import app.net.response.MomoPayInfoResponse;
import app.net.response.OrderOnlineUpdateResponse;
import app.net.response.PaymentMethodListResponse2;
import app.net.response.PaymentMethodResponse;
import app.net.response.PaymentTransactionResponse;
import app.net.response.PaymentQrDataResponse;
import app.net.response.ServiceListResponse;
import app.net.response.OrderResponse;
import app.net.response.VoucherResponse;
import app.net.response.StringDataResponse;
import app.net.response.StringResponse;
import app.net.response.UserTokenResponse;
import app.net.response.VoucherRequestResponse;

import app.model.data.Order;

import com.norrevik.fabi.model.foodbook.CustomerProfile;
import com.norrevik.fabi.model.foodbook.PosSourceConfig;
import com.norrevik.fabi.model.foodbook.SaleSubmission;

import edc.EdcPaymentResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PosFoodbookApi {
    /**
     * Fetches orders for a window given as createdFrom and createdTo strings. getOrdersByLimit
     * below hits the same path but swaps the window and foodbook_codes for an integer limit.
     */
    @GET("v3/forward/food-book/pos-client/get-order")
    Call<FoodbookOrderListResponse> getPosOrders(@Query("pos_parent") String posParent, @Query("foodbook_codes") String foodbookCodes,
                                                 @Query("ignore") String ignore, @Query("pos_id") String posId, @Query("createdFrom") String createdFrom,
                                                 @Query("createdTo") String createdTo);

    @GET("v3/forward/food-book/pos-client/get-order")
    Call<FoodbookOrderListResponse> getOrdersByLimit(@Query("pos_parent") String posParent, @Query("ignore") String ignore,
                                                     @Query("pos_id") String posId, @Query("limit") int limit);

    /**
     * Posts a SaleSubmission as a JSON body to check a voucher. checkVoucherCode further down
     * instead posts an Order to a billing path for a VoucherResponse.
     */
    @POST("v3/forward/food-book/pos-client/check-voucher")
    Call<VoucherRequestResponse> checkVoucher(@Body SaleSubmission saleSubmission);

    /**
     * Takes a hand-built Gson JsonObject, so the caller decides which keys are sent; the signature
     * fixes no field names.
     */
    @POST("v3/forward/food-book/pos-client/change-order-status")
    Call<StringDataResponse> changeOrderStatus(@Body com.google.gson.JsonObject jsonObject);

    /**
     * confirmOnlineOrderStatus and confirmOnlineOrder are identical in path and fields. Each sends
     * five form fields, with the order passed as one string. Retrofit leaves out any field whose
     * value is null, so a null note is not sent at all.
     */
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/order-online-confirm")
    Call<StringDataResponse> confirmOnlineOrderStatus(@Field("device_id") String deviceId, @Field("foodbook_code") String foodbookCode, @Field("status") String status, @Field("note") String note, @Field("order") String order);

    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/order-online-confirm")
    Call<StringDataResponse> confirmOnlineOrder(@Field("device_id") String deviceId, @Field("foodbook_code") String foodbookCode, @Field("status") String status, @Field("note") String note, @Field("order") String order);

    /**
     * Sends a JsonObject and parses the reply as OrderOnlineUpdateResponse rather than the
     * StringDataResponse used by the status calls.
     */
    @POST("v3/forward/food-book/pos-client/order-online-update")
    Call<OrderOnlineUpdateResponse> updateOnlineOrder(@Body com.google.gson.JsonObject jsonObject);

    /**
     * The NO_REPLAY header is added with its literal value. auto goes in the URL query, while
     * every other argument goes in the form body.
     */
    @Headers({"NO_REPLAY: 1"})
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/create_edc_payment")
    Call<EdcPaymentResponse> createEdcPaymentWithAuto(@Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                                      @Field("payment_method") String paymentMethod, @Field("edc_serial_number") String edcSerialNumber,
                                                      @Field("amount") String amount, @Field("tran_id") String tranId,
                                                      @Field("desc") String desc, @Field("sale_info") String saleInfo,
                                                      @Field("extra_data") String extraData, @Query("auto") String auto);

    /**
     * Same path and header as createEdcPaymentWithAuto, plus an extra instrument_type field
     * between tran_id and desc. Form fields are encoded in parameter order.
     */
    @Headers({"NO_REPLAY: 1"})
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/create_edc_payment")
    Call<EdcPaymentResponse> createEdcPaymentDetailed(@Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                                      @Field("payment_method") String paymentMethod, @Field("edc_serial_number") String edcSerialNumber,
                                                      @Field("amount") String amount, @Field("tran_id") String tranId,
                                                      @Field("instrument_type") String instrumentType,
                                                      @Field("desc") String desc, @Field("sale_info") String saleInfo,
                                                      @Field("extra_data") String extraData, @Query("auto") String auto);

    /**
     * Besides NO_REPLAY, this adds three timeout headers, which Retrofit sends as plain request
     * headers with the fixed string values shown.
     */
    @Headers({"NO_REPLAY: 1", "READ_TIMEOUT: 15000", "CONNECT_TIMEOUT: 15000", "WRITE_TIMEOUT: 15000"})
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/create_edc_payment")
    Call<EdcPaymentResponse> createEdcPaymentTimeouts(@Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                                      @Field("payment_method") String paymentMethod, @Field("edc_serial_number") String edcSerialNumber,
                                                      @Field("amount") String amount, @Field("tran_id") String tranId,
                                                      @Field("desc") String desc, @Field("sale_info") String saleInfo,
                                                      @Field("extra_data") String extraData, @Query("auto") String auto);

    /**
     * fetchQrCode and getQrCode declare the same path, parameters and reply type. They reuse the
     * EDC reply type, but no serial number is sent.
     */
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/get-qr-code")
    Call<EdcPaymentResponse> fetchQrCode(@Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                         @Field("payment_method") String paymentMethod, @Field("amount") String amount,
                                         @Field("tran_id") String tranId, @Field("desc") String desc,
                                         @Field("sale_info") String saleInfo, @Field("extra_data") String extraData,
                                         @Query("auto") String auto);

    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/get-qr-code")
    Call<EdcPaymentResponse> getQrCode(@Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                       @Field("payment_method") String paymentMethod, @Field("amount") String amount,
                                       @Field("tran_id") String tranId, @Field("desc") String desc,
                                       @Field("sale_info") String saleInfo, @Field("extra_data") String extraData,
                                       @Query("auto") String auto);

    /**
     * Checks payment state using query parameters only, keyed by tran_id and payment_method with
     * snake-case names.
     */
    @GET("v3/forward/food-book/pos-client/check-payment")
    Call<ChargeCheckResponse> checkPaymentStatus(@Query("pos_parent") String posParent, @Query("pos_id") String posId,
                                                 @Query("payment_method") String paymentMethod, @Query("tran_id") String tranId,
                                                 @Query("auto") String auto);

    /**
     * Cancels a delivery by foodbook_code with a free-text note. cancelAhamoveOrder below sends
     * the same two fields to a different path.
     */
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/grabexpress-cancel")
    Call<StringResponse> grabExpressCancel(@Field("foodbook_code") String foodbookCode, @Field("note") String note);

    /**
     * Both partner-ship methods hit one path. This one names an existing order_code, while
     * submitPartnerShipOrderData sends order_data instead. Coordinates are doubles that Retrofit
     * turns into text with Double.toString; for example, 10.7769 is sent as "10.7769".
     */
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/order-online-partner-ship")
    Call<FoodbookGAllDataResponse> submitDeliveryPartnerOrder(@Field("delivery_partner") String deliveryPartner, @Field("order_code") String orderCode, @Field("customer_address") String customerAddress,
                                                              @Field("customer_latitude") double customerLatitude, @Field("customer_longitude") double customerLongitude,
                                                              @Field("delivery_voucher") String deliveryVoucher, @Field("payer") String payer,
                                                              @Field("service_type") String serviceType, @Field("delivery_requests") String deliveryRequests);

    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/order-online-partner-ship")
    Call<FoodbookGAllDataResponse> submitPartnerShipOrderData(@Field("delivery_partner") String deliveryPartner, @Field("customer_address") String customerAddress,
                                                              @Field("customer_latitude") double customerLatitude, @Field("customer_longitude") double customerLongitude,
                                                              @Field("order_data") String orderData, @Field("service_type") String serviceType,
                                                              @Field("payer") String payer, @Field("delivery_voucher") String deliveryVoucher,
                                                              @Field("delivery_requests") String deliveryRequests);

    /**
     * amount is a double formatted by Double.toString, so 150000.0 is sent as "150000.0" and
     * 12000000.0 as "1.2E7", and the form body carries that text as is. The Grab estimate below
     * takes service_type in place of aha_service_type and has no delivery_requests field.
     */
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/ahamove-estimate-ship-fee")
    Call<DeliveryShiftSummaryResponse> estimateAhamoveShipFee(@Field("aha_service_type") String ahaServiceType, @Field("address") String address,
                                                          @Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                                          @Field("lng") double lng, @Field("lat") double lat,
                                                          @Field("amount") double amount, @Field("delivery_voucher") String deliveryVoucher,
                                                          @Field("delivery_requests") String deliveryRequests);

    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/grab-estimate-ship-fee")
    Call<DeliveryShiftSummaryResponse> estimateGrabShipFee(@Field("service_type") String serviceType, @Field("address") String address,
                                                           @Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                                           @Field("lng") double lng, @Field("lat") double lat,
                                                           @Field("amount") double amount, @Field("delivery_voucher") String deliveryVoucher);

    /**
     * The request shape is whatever keys the caller puts in the JsonObject.
     */
    @POST("v3/forward/food-book/pos-client/get-voucher-gift")
    Call<StringResponse> getVoucherGift(@Body com.google.gson.JsonObject jsonObject);

    /**
     * Uses the billing prefix and camel-case query names, and returns PaymentTransactionResponse,
     * unlike checkPaymentStatus above.
     */
    @GET("forward/billing/pos-client/api/v3/check-payment")
    Call<PaymentTransactionResponse> checkPayment(@Query("companyId") String companyId, @Query("brandId") String brandId, @Query("storeId") String storeId,
                                   @Query("tranId") String tranId, @Query("paymentMethod") String paymentMethod);

    @GET("v3/forward/food-book/ahamove/service_list")
    Call<AhamoveServiceListResponse> getAhamoveServiceList(@Query("pos_id") String posId);

    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/ahamove-cancel")
    Call<StringResponse> cancelAhamoveOrder(@Field("foodbook_code") String foodbookCode, @Field("note") String note);

    /**
     * Sends the payment_code together with merchant, store, transaction and payment-method fields,
     * and parses the reply as MomoPayInfoResponse.
     */
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos_android/getInfoFromPaymentCode")
    Call<MomoPayInfoResponse> getPaymentCodeInfo(@Field("merchant_id") String merchantId, @Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                                 @Field("tran_id") String tranId, @Field("payment_method") String paymentMethod, @Field("payment_code") String paymentCode);

    /**
     * Sends the total and its parts as separate doubles (voucher discount, pos discount, service,
     * other payment) plus the final amount. The interface does not relate these values, so any
     * agreement between total_amount and amount rests with the caller.
     */
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos_android/chargeOneTimeToken")
    Call<ChargeCheckResponse> chargeOneTimeToken(@Field("merchant_id") String merchantId, @Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                                 @Field("tran_id") String tranId, @Field("payment_method") String paymentMethod, @Field("currency") String currency,
                                                 @Field("total_amount") double totalAmount, @Field("voucher_discount_amount") double voucherDiscountAmount, @Field("pos_discount_amount") double posDiscountAmount,
                                                 @Field("service_amount") double serviceAmount, @Field("other_payment_amount") double otherPaymentAmount, @Field("amount") double amount,
                                                 @Field("user_code") String userCode, @Field("cId") String cId, @Field("promotion_code") String promotionCode,
                                                 @Field("voucher_code") String voucherCode, @Field("extra_data") String extraData);

    /**
     * A smaller charge call: besides the merchant, store, transaction and currency fields, it
     * sends just one amount, user_code, promotion_code and extra_data. The reply is the same
     * ChargeCheckResponse as chargeOneTimeToken.
     */
    @FormUrlEncoded
    @POST("v3/forward/food-book/pos-client/charge-for-payment-type1")
    Call<ChargeCheckResponse> chargeForPaymentType1(@Field("merchant_id") String merchantId, @Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                                 @Field("tran_id") String tranId, @Field("payment_method") String paymentMethod, @Field("currency") String currency,
                                                  @Field("amount") double amount, @Field("user_code") String userCode, @Field("promotion_code") String promotionCode,
                                                 @Field("extra_data") String extraData);

    @GET("v3/forward/food-book/pos-client/get_momo_self_onboard_config")
    Call<PaymentMethodResponse> getMomoSelfOnboardConfig(@Query("product") String product);

    @GET("v3/forward/food-book/pos-client/check-in")
    Call<UserTokenResponse> checkIn(@Query("token") String token, @Query("pos_parent") String posParent, @Query("tran_id") String tranId,
                                    @Query("pos_id") String posId);

    /**
     * point is a double query value formatted by Double.toString, so 50.0 is sent as point=50.0.
     */
    @GET("v3/forward/food-book/pos-client/exchange-point")
    Call<FoodbookKResponse> exchangePoint(@Query("pos_parent") String posParent, @Query("point") double point, @Query("user_id") String userId);

    @GET("v3/forward/food-book/user/point_exchange")
    Call<DmItemStatusResponse> getUserPointExchange(@Query("pos_parent") String posParent, @Query("pos_id") String posId);

    /**
     * page and results_per_page are plain ints passed through unchanged. getMemberVouchers below
     * pages with number_per_page instead.
     */
    @GET("v3/forward/food-book/membership-type")
    Call<FoodbookRevisionListResponse> getMembershipTypes(@Query("pos_parent") String posParent, @Query("page") int page, @Query("results_per_page") int resultsPerPage);

    /**
     * getPosStatus queries by pos_parent and pos_id, while updatePosStatus posts a PosSourceConfig
     * body to the matching update path.
     */
    @GET("v3/forward/food-book/get_pos_status_v2")
    Call<FoodbookItemResponse2> getPosStatus(@Query("pos_parent") String posParent, @Query("pos_id") String posId);

    @POST("v3/forward/food-book/update_pos_status_v2")
    Call<StringResponse> updatePosStatus(@Body PosSourceConfig posSourceConfig);

    @POST("v3/forward/food-book/pos-client/update-member")
    Call<StringResponse> updateMember(@Body CustomerProfile memberUpdateRequest);

    @GET("v3/forward/food-book/pos_android/get_list_trans")
    Call<PaymentMethodListResponse2> getTransactionList(@Query("payment_method") String paymentMethod, @Query("pos_parent") String posParent, @Query("pos_id") String posId);

    @GET("v3/forward/food-book/pos-client/member-vouchers")
    Call<FoodbookSourceListResponse> getMemberVouchers(@Query("pos_parent") String posParent, @Query("user_id") String userId, @Query("page") int page, @Query("number_per_page") int numberPerPage);

    /**
     * Form-posts a phone number, a campaign id and an integer quantity. The reply type is shared
     * with the member-voucher and campaign listings.
     */
    @FormUrlEncoded
    @POST("v3/forward/food-book/gen_vouchers")
    Call<FoodbookSourceListResponse> generateVouchers(@Field("phone_number") String phoneNumber, @Field("voucher_campaign_id") String voucherCampaignId, @Field("quantity") int quantity);

    /**
     * Takes no parameters and returns the billing bank list as ItemListResponse.
     */
    @GET("forward/billing/pos-cms/api/v3/get-bank-list")
    Call<ItemListResponse> getBankList();

    @GET("v3/forward/food-book/pos-client/generate_momo_linking_url")
    Call<StringResponse> generateMomoLinkingUrl(@Query("pos_id") String posId);

    @GET("v3/forward/food-book/pos-client/get-many-time-campaign")
    Call<FoodbookSourceListResponse> getManyTimeCampaigns(@Query("pos_parent") String posParent, @Query("pos_id") String posId);

    @GET("forward/billing/api/partner/request_order/detail")
    Call<OrderResponse> getRequestOrderDetail(@Query("roCode") String roCode);

    /**
     * The leading slash makes Retrofit resolve this from the base URL's host, dropping any path
     * the base URL carries, and settleEdc below does the same. Its three timeout headers carry
     * larger literal values than those on createEdcPaymentTimeouts.
     */
    @FormUrlEncoded
    @POST("/forward/foodbook/ipos/ws/pos_android/refund")
    @Headers({"READ_TIMEOUT: 60000", "CONNECT_TIMEOUT: 60000", "WRITE_TIMEOUT: 60000"})
    Call<EdcPaymentResponse> refundEdcPayment(@Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                              @Field("payment_method") String paymentMethod, @Field("edc_serial_number") String edcSerialNumber,
                                              @Field("amount") String amount, @Field("tran_id") String tranId);

    /**
     * Sends only store, payment method and serial number, with no amount or transaction id.
     */
    @FormUrlEncoded
    @POST("/forward/foodbook/ipos/ws/pos_android/edc/settle_v2")
    Call<EdcPaymentResponse> settleEdc(@Field("pos_parent") String posParent, @Field("pos_id") String posId,
                                       @Field("payment_method") String paymentMethod, @Field("edc_serial_number") String edcSerialNumber);

    @POST("forward/billing/pos-client/api/v3/check-voucher-code")
    Call<VoucherResponse> checkVoucherCode(@Body Order order);

    @GET("v3/forward/food-book/pos_android/ahamove/vouchers_available")
    Call<AhamoveVoucherListResponse> getAhamoveVouchers(@Query("pos_id") String posId, @Query("amount") double amount);

    @GET("v3/forward/food-book/momo/self_onboard/support_notify")
    Call<StringResponse> getOnboardSupportNotify(@Query("pos_id") String pos_id, @Query("product") String product);

    /**
     * orderExpireTime takes the int parameter named seconds. The other keys use camel case, like
     * the billing check-payment call.
     */
    @GET("forward/billing/pos-client/api/v3/get-qr")
    Call<PaymentQrDataResponse> getQrCodeExpiring(@Query("companyId") String companyId, @Query("amount") double amount, @Query("tranId") String tranId,
                                        @Query("paymentMethod") String paymentMethod, @Query("orderExpireTime") int seconds);

    /**
     * Sends a whole ArrayList of Order as a JSON array body and gets a single OrderResponse back.
     */
    @POST("forward/billing/api/partner/license_deposit_orders")
    Call<OrderResponse> createLicenseDepositOrders(@Body ArrayList<Order> order);

    /**
     * store_uids receives one String as given, so any list of stores has to arrive already
     * combined. show_all is an int sent as its decimal text, for example 1.
     */
    @GET("forward/billing/pos-client/api/partner/service/menu")
    Call<ServiceListResponse> getServiceMenu(@Query("productCode") String productCode, @Query("status") String status,
                                     @Query("company_uid") String companyId, @Query("brand_uid") String brandId,
                                     @Query("store_uids") String storeIds, @Query("tax_code") String taxCode,
                                     @Query("show_all") int showAll);

}
