/*
 * Checks a voucher code against a remote service for the current sale and, when it is accepted,
 * writes its effects straight into that sale. Those effects are the voucher code list, commission
 * and marketing figures, member data, a voucher amount or extra discount, or per-line price,
 * discount and quantity changes. checkVoucher builds a SaleSubmission from the cart and enqueues
 * it, and results return through the static onCheckResponse or onCheckError. An accepted response
 * either goes to VoucherConfirmDialog or, with no context or after skipConfirm, straight to
 * useVoucher. useVoucher either re-sends the sale for auto-use vouchers, which is answered through
 * onUseResponse or reportUseError, or applies the result at once. The inProgress flag and one
 * shared progress dialog span both round trips, and outcomes reach the caller through
 * VoucherCallback while state records where the flow ended.
 */
package com.norrevik.fabi.bussiness.voucher;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.database.VoucherCache;
import com.norrevik.fabi.model.foodbook.SaleSubmission;
import com.norrevik.fabi.model.foodbook.VoucherLine;
import com.norrevik.fabi.model.foodbook.VoucherResponse;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.other.Member;
import com.norrevik.fabi.model.store.Customer;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.restful.WebhookApi;
import com.norrevik.fabi.service.FabiServiceCallback;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.util.AppState;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.net.response.VoucherRequestResponse;
import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;

public class VoucherBusiness extends VoucherBase {

    private static final String TAG = "VoucherBussiness";

    /**
     * May be null. When it is, no progress dialog is shown, showMessage shows nothing, and
     * onCheckResponse applies the voucher without a confirmation dialog.
     */
    private final Context context;
    /**
     * The sale being edited in place. Every accepted voucher is written directly into this object
     * and its detail list, so no copy is returned to the caller.
     */
    private final Sale cart;

    /**
     * Receives onSucess with the applied voucher amount, or onError with a message when
     * notifyError runs.
     */
    private final VoucherCallback callback;
    /**
     * Set to 1 by applyVoucherResult, 2 by setStateDone and 3 by notifyError. It stays 0 until one
     * of these runs.
     */
    private int state = 0;
    /**
     * Holds the most recently shown dialog, from either the check or the resend. Every response
     * and error handler dismisses it if it is set.
     */
    private ProgressDialog progressDialog;
    /**
     * Becomes 1 after skipConfirm(), after which onCheckResponse calls useVoucher directly instead
     * of opening the confirmation dialog.
     */
    private int skipConfirm = 0;

    /**
     * True from just before a request is enqueued until one of the four static response or error
     * handlers clears it. While it is true, checkVoucher and the resend in useVoucher return
     * without doing anything.
     */
    private boolean inProgress;

    public VoucherBusiness(final Context context, Sale sale, VoucherCallback callback) {
        this.context = context;

        this.cart = sale;
        this.callback = callback;
    }

    /**
     * Guards run in a fixed order: empty cart, empty code, code already on the sale, then a
     * request in flight. Each of the first three shows a message, while the in-flight case returns
     * silently. Only after all pass does it show the dialog and enqueue the check.
     */
    public final void checkVoucher(final String voucherCode) {
        if (!cart.hasItems()) {
            showMessage(App.getInstance().getStringRes(R.string.cart_not_empty));
            return;
        }

        if (TextUtils.isEmpty(voucherCode)) {
            showMessage(App.getInstance().getStringRes(R.string.data_empty));
            return;
        }

        // This runs before the inProgress test, so a repeated code still gets the "exists" toast
        // even while another request is pending.
        if(isVoucherUsed(voucherCode)){
            ToastUtil.showToastResId(R.string.voucher_exists);
            return;
        }

        if (inProgress) {
            return;
        }

        // Runs only while the cart has no voucher code yet. It therefore happens for the first
        // voucher of a sale and not for later ones added in multi-voucher mode.
        if (TextUtils.isEmpty(cart.getVoucherCode())) {
            VoucherCache.getInstance(App.getInstance()).saveVoucher(cart);
        }

        if (context != null) {
            // The last two arguments make the dialog indeterminate and cancelable. A user can
            // dismiss it while the request keeps running, and inProgress stays true until a
            // response or error arrives.
            progressDialog = ProgressDialog.show(context, "", App.getInstance().getString(R.string.loading), true, true);
        }

        // The customer id from the cart's extra data is sent to the service as the membership id.
        String partnerKitchenNote = cart.getExtraData().getCustomerId();

        SaleSubmission sale = new SaleSubmission();
        sale.setSaleTranId(cart.getTranId());
        sale.setFoodbookCode(cart.getFoodbookOrderId());
        String partnerId = cart.getSourceDeliveryCode();
        // With no source delivery code, the partner id is one of two fixed values, chosen by
        // whether the sale has a table.
        if (TextUtils.isEmpty(partnerId)) {
            // default partner id when the sale has no source
            if (cart.hasTable()) {
                partnerId = "10000172";
            } else {
                partnerId = "10000171";
            }
        }
        // A non-numeric source code makes parseLong throw. The exception is swallowed, so the
        // submission is sent with its partner id unset.
        try {
            sale.setPartnerId(Long.parseLong(partnerId));
        } catch (Exception e) {
        }

        // Order lines come from parseItems in VoucherBase. Their keys are later matched against
        // String.valueOf(hashCode()) of the same detail and topping objects in applyVoucherResult.
        sale.setOrderItems(parseItems(cart.getSaleDetails()));
        sale.setVoucherCode(voucherCode);
        sale.setMembershipId(partnerKitchenNote);

        ApiRequest request = new ApiRequest();
        Call<VoucherRequestResponse> call = App.getInstance().createApiService().checkVoucher(sale);
        inProgress = true;
        // The trailing 0 marks this as the first check, while the resend in useVoucher passes 1 to
        // both listeners.
        request.enqueue(call, new VoucherResponseListener(this, voucherCode, 0),
                new VoucherErrorListener(this, 0));
    }

    /**
     * Splits the cart's comma-separated code list and looks for an exact match. For example, with
     * "A1,B2" the code "B2" returns true but "B" returns false. An empty list returns false, and a
     * null code throws once the list is non-empty.
     */
    public final boolean isVoucherUsed(String voucherCode){
        if (TextUtils.isEmpty(cart.getVoucherCode())) {
            return false;
        } else {
            String lstVoucher = cart.getVoucherCode();
            String[] parts = lstVoucher.split(",");
            for(int index = 0 ; index < parts.length; index++){
                if(voucherCode.equals(parts[index])){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static so the listener can call it with the owning instance as thiz. It clears the in-flight
     * state first so that every branch below leaves the object ready for another request.
     */
    public static void onCheckResponse(VoucherBusiness thiz, final String voucherCode, VoucherRequestResponse response) {

        thiz.inProgress = false;
        if (thiz.progressDialog != null) {
            thiz.progressDialog.dismiss();
        }
        AnalyticsLogger.logEvent("try", "pos", voucherCode);
        // Totals are recalculated before the branches below read getRemainingAmount and
        // getTotalAmount for the confirmation text.
        thiz.cart.recalculateAll();
        if (response.getError() == null) {

            VoucherResponse voucherResponse = response.getData();
            if (voucherResponse != null) {
                // check code
                if (voucherResponse.getCode() == VoucherResponse.CODE_EXPIRED) {
                    thiz.notifyError(voucherResponse.getDisplayMessage());
                    thiz.showMessage(voucherResponse.getDisplayMessage());
                } else if (voucherResponse.getCode() == VoucherResponse.CODE_NOT_EXIST) {
                    thiz.notifyError(voucherResponse.getDisplayMessage());
                    thiz.showMessage(voucherResponse.getDisplayMessage());
                } else if (voucherResponse.getCode() == VoucherResponse.CODE_USED) {
                    thiz.notifyError(voucherResponse.getDisplayMessage());
                    thiz.showMessage(voucherResponse.getDisplayMessage());
                } else if (voucherResponse.getCode() == VoucherResponse.CODE_INVALID) {
                    String message = "";
                    String messge1 = "";
                    // The couponFlag only picks the message prefix. Both branches append the same
                    // amount text, with "#amount" replaced by the formatted discount amount.
                    if (voucherResponse.getCouponFlag() == 0) {
                        message = App.getInstance().getStringRes(R.string.vc_message_icp);
                        messge1 = App.getInstance().getStringRes(R.string.voucher_amount).replace("#amount", CurrencyFormat.formatWithCurrency(voucherResponse.getDiscountAmount()));
                    } else {//vc
                        message = App.getInstance().getStringRes(R.string.vc_message_vc);
                        messge1 = App.getInstance().getStringRes(R.string.voucher_amount).replace("#amount", CurrencyFormat.formatWithCurrency(voucherResponse.getDiscountAmount()));
                    }

                    message = message + messge1;
                    // A zero discount amount replaces the whole message with the item message. It
                    // appends the used discount amount only when that is positive.
                    if (voucherResponse.getDiscountAmount() == 0) {//itemMsg
                        message = App.getInstance().getStringRes(R.string.vc_message_item);
                        double autoUseAmount = voucherResponse.getUsedDiscountAmount();
                        if (autoUseAmount > 0) {
                            message = message + " " + CurrencyFormat.formatWithCurrency(autoUseAmount);
                        }
                    }

                    String notifyMsg = "";

                    // The extra notice depends on onlyCoupon and discountComboFlag. In the first
                    // case the total and remaining amount are summed and appended, so total 80 and
                    // remaining 20 append 100. Any other flag combination leaves notifyMsg empty.
                    if (voucherResponse.getOnlyCoupon() == 1 && voucherResponse.getDiscountComboFlag() == 0) {
                        notifyMsg = App.getInstance().getStringRes(R.string.vc_message_case1);
                        double remain = thiz.cart.getRemainingAmount();
                        double total = thiz.cart.getTotalAmount();
                        double amountBeforeDiscount = total + remain;
                        if (amountBeforeDiscount > 0) {
                            notifyMsg = notifyMsg + " " + CurrencyFormat.formatWithCurrency(amountBeforeDiscount);
                        }
                    } else if (voucherResponse.getOnlyCoupon() == 1 && voucherResponse.getDiscountComboFlag() == 1) {
                        notifyMsg = App.getInstance().getStringRes(R.string.vc_message_case2);
                    } else if (voucherResponse.getDiscountComboFlag() == 1) {
                        notifyMsg = App.getInstance().getStringRes(R.string.vc_message_case3);
                    }

                    // When a notice exists it goes on its own line above the amount message. The
                    // dialog receives this instance, the response and the code so it can continue
                    // the flow.
                    if (thiz.context != null && thiz.skipConfirm != 1) {
                        if (!TextUtils.isEmpty(notifyMsg)) {
                            message = notifyMsg + "\n" + message;
                        }
                        VoucherConfirmDialog dialog = new VoucherConfirmDialog(thiz, thiz.context, message, voucherResponse, voucherCode);
                        dialog.show();
                    } else {
                        thiz.useVoucher(voucherResponse, voucherCode);
                    }

                } else {
                    // Any other response code toasts a fixed "not accepted" text but sends the
                    // service's own display message to the callback.
                    thiz.showMessage(App.getInstance().getStringRes(R.string.voucher_not_acept));
                    thiz.notifyError(voucherResponse.getDisplayMessage());
                }
            } else {
                // A response with no error and no data is reported as a network error.
                thiz.showMessage(App.getInstance().getStringRes(R.string.error_network));
                thiz.notifyError(App.getInstance().getStringRes(R.string.error_network));
            }
        } else {
            thiz.showMessage(response.getError().getMessage());
            thiz.notifyError(response.getError().getMessage());
        }
    }

    /**
     * This is the transport-failure path of the first check. It releases the in-flight state and
     * reports the exception message both as a toast and to the callback.
     */
    public static void onCheckError(VoucherBusiness thiz, final ApiException error) {
        thiz.inProgress = false;
        if (thiz.progressDialog != null) {
            thiz.progressDialog.dismiss();
        }
        thiz.showMessage(error.getMessage());
        thiz.notifyError(error.getMessage());
    }

    /**
     * Vouchers with onlyCoupon 1 are re-sent to the service after the sale's existing voucher and
     * discount state has been stripped. All other vouchers are applied directly from the response
     * already received.
     */
    public final void useVoucher(VoucherResponse voucherResponse, String voucherCode) {
        if (voucherResponse.getOnlyCoupon() == 1) {

            if(isVoucherUsed(voucherCode)){
                ToastUtil.showToastResId(R.string.voucher_exists);
                return;
            }

            int discountCombo = voucherResponse.getDiscountComboFlag();
            // Clearing the code list means an auto-use voucher replaces any codes already on the
            // sale. The later duplicate check in applyVoucherResult therefore starts from an empty
            // list.
            cart.setVoucherCode("");
            cart.setDiscountExtra(0);
            cart.setDiscountExtraAmount(0);
            cart.setDiscountExtra(0);

            ArrayList<SaleDetail2> items = cart.getSaleDetails();

            //reset discount
            for (SaleDetail2 saleDetail : items) {
                // Package items are reset only when the voucher discounts combos. Their own price
                // is zeroed, and each topping and sub-topping is repriced at the item's take-away
                // price for the cart's source. A topping that is not in ItemDao keeps its price
                // but still loses its discounts and package id.
                if (saleDetail.isPackageItem() && discountCombo == 1) {
                    ItemDao itemDao = ItemDao.getInstance(App.getInstance());

                    saleDetail.resetDiscounts();
                    saleDetail.setPrice(0);
                    saleDetail.setPriceOrg(0);
                    //recheck price for toppings of package
                    ArrayList<SaleTopping> toppings = saleDetail.getToppingsList();
                    for (SaleTopping sub : toppings) {
                        sub.resetDiscounts();
                        sub.setPackageId("");
                        ItemDetail dbItem = itemDao.getItemById(sub.getItemIdOrEmpty());
                        if(dbItem != null){
                            double newPrice = dbItem.getTakeAwayPriceBySource(cart.getSourceDeliveryCode());
                            sub.setPriceOrg(newPrice);
                            sub.setPrice(newPrice);
                        }
                        ArrayList<SaleTopping> subItems = sub.getSubToppings();
                        for (SaleTopping item : subItems) {
                            item.resetDiscounts();
                            item.setPackageId("");
                            ItemDetail dbItem2 = itemDao.getItemById(item.getItemIdOrEmpty());
                            if(dbItem2 != null){
                                double newPrice = dbItem2.getTakeAwayPriceBySource(cart.getSourceDeliveryCode());
                                item.setPriceOrg(newPrice);
                                item.setPrice(newPrice);
                            }
                        }

                    }

                } else if (!saleDetail.isPackageItem()) {
                    saleDetail.resetDiscounts();
                    ArrayList<SaleTopping> toppings = saleDetail.getToppingsList();

                    for (SaleTopping sub : toppings) {
                        sub.resetDiscounts();
                    }
                }
            }

            // This check comes after the reset, so the cart has already been stripped when a
            // request in flight makes it return here.
            if (inProgress) {
                return;
            }

            if (context != null) {
                progressDialog = ProgressDialog.show(context, "", App.getInstance().getString(R.string.loading), true, true);
            }

            String partnerKitchenNote = cart.getExtraData().getCustomerId();

            SaleSubmission sale = new SaleSubmission();
            sale.setSaleTranId(cart.getTranId());
            sale.setFoodbookCode(cart.getFoodbookOrderId());
            String partnerId = cart.getSourceDeliveryCode();
            if (TextUtils.isEmpty(partnerId)) {
                // default partner id when the sale has no source
                if (cart.hasTable()) {
                    partnerId = "10000172";
                } else {
                    partnerId = "10000171";
                }
            }
            try {
                sale.setPartnerId(Long.parseLong(partnerId));
            } catch (Exception e) {
            }

            sale.setOrderItems(parseItems(cart.getSaleDetails()));
            sale.setVoucherCode(voucherCode);
            // Marks the submission as the second call for this voucher, distinguishing it from the
            // first check, which sends the same fields without this mark.
            sale.markVoucherCalledAgain();
            sale.setMembershipId(partnerKitchenNote);

            ApiRequest request = new ApiRequest();
            Call<VoucherRequestResponse> call = App.getInstance().createApiService().checkVoucher(sale);
            inProgress = true;
            // Mode 1 marks the listeners as belonging to the resend rather than the first check.
            request.enqueue(call, new VoucherResponseListener(this, voucherCode, 1),
                    new VoucherErrorListener(this, 1));

        } else {
            applyVoucherResult(voucherResponse, voucherCode);
        }
    }


    /**
     * Handles the resend's reply. Unlike onCheckResponse it does not branch on the response code,
     * because applyVoucherResult itself checks for CODE_INVALID.
     */
    public static void onUseResponse(VoucherBusiness thiz, final String voucherCode, VoucherRequestResponse response) {

        thiz.inProgress = false;
        if (thiz.progressDialog != null) {
            thiz.progressDialog.dismiss();
        }
        thiz.cart.recalculateAll();
        AnalyticsLogger.logEvent("try", "pos", voucherCode);

        if (response.getError() == null) {
            VoucherResponse voucherResponse = response.getData();
            if (voucherResponse != null) {
                thiz.applyVoucherResult(voucherResponse, voucherCode);
            } else {
                thiz.showMessage(App.getInstance().getStringRes(R.string.error_network));
                thiz.notifyError(App.getInstance().getStringRes(R.string.error_network));
            }
        } else {
            thiz.showMessage(response.getError().getMessage());
            thiz.notifyError(response.getError().getMessage());
        }
    }

    /**
     * The resend's failure path toasts the message and posts the error status and detail to an
     * alert channel. It does not call notifyError, so the callback is not told and state keeps its
     * previous value.
     */
    public static void reportUseError(VoucherBusiness thiz, final ApiException error) {
        thiz.inProgress = false;
        if (thiz.progressDialog != null) {
            thiz.progressDialog.dismiss();
        }
        thiz.showMessage(error.getMessage());
        String msg = error.getDetail();
        int code = error.getStatus();

        String token = "YOUR_BOT_TOKEN";
        String content = "POS_USE_VOUCHER";
        // The alert text is "USE VOUCHER:" followed by TelegramNotifier.buildLogMessage built from
        // the status, the detail and a fixed content tag. Both callbacks are given 15.
        WebhookApi messageApi = RetrofitClients.getTelegramRetrofit().create(WebhookApi.class);
        new ApiRequest().enqueue(messageApi.sendTelegramMessage(token, "@pos_alert_channel", "USE VOUCHER:\n" + TelegramNotifier.buildLogMessage(code, msg, content)),
                new NoOpCallback(15), new FabiServiceCallback(15));

    }

    /**
     * Uses the context only as a switch, since the toast call itself takes no context. A null
     * context silences every message routed through here.
     */
    public final void showMessage(String msg) {
        if (context != null) {
            ToastUtil.showToastText(msg);
        }
    }


    /**
     * Writes an accepted voucher into the cart, ending with the log entry, state 1 and onSucess.
     * It returns early without any callback when multi-voucher mode finds the code already
     * present.
     */
    public final void applyVoucherResult(VoucherResponse voucherResponse, String voucherCode) {
        // For a success code it ensures a local promotion exists for the campaign id. The
        // promotion is built from the response plus the POS config's store, brand and company and
        // the session email, then stored in both the promotion table and the data log.
        if (voucherResponse.getCode() == VoucherResponse.CODE_INVALID) {//code == SUCCESS
            // auto add promotion
            ActionRunnable promotionDao = ActionRunnable.getInstance(App.getInstance());
            PromotionRecord promoEntity = promotionDao.getPromotionById(voucherResponse.getVoucherCampaignId() + "");

            if (promoEntity == null) {
                String voucherName = voucherResponse.getVoucherCampaignName();
                String description = voucherResponse.getDiscountDescription();
                SessionInfo sessionInfo = App.getInstance().getPosConfig();
                UserSession session = App.getInstance().getLocalDataStore();
                promoEntity = new PromotionRecord();
                promoEntity.setPromotionName(voucherName);
                promoEntity.generatePromotionId();
                promoEntity.setCreatedBy(session.getEmail());
                promoEntity.setPromotionId(voucherResponse.getVoucherCampaignId());
                promoEntity.setDescription(description);
                promoEntity.setActive(1);
                promoEntity.setPartnerAutoGen(1);
                promoEntity.setStoreUid(sessionInfo.getStoreUid());
                promoEntity.setBrandUid(sessionInfo.getBrandUid());
                promoEntity.setCompanyUid(sessionInfo.getCompanyUid());
                promotionDao.insertPromotion(promoEntity);
                DataLogDataSource.getInstance().insertPromotion(promoEntity);
            }
        }

        // In multi-voucher mode codes accumulate as a comma list, so "A1" plus "B2" gives "A1,B2".
        // Otherwise the new code replaces whatever was there.
        boolean isUseMulti = App.getInstance().getPosData().getExtraData().hasMultiVoucher();
        if (isUseMulti) {
            if(isVoucherUsed(voucherCode)){
                ToastUtil.showToastResId(R.string.voucher_exists);
                return;
            }

            if (TextUtils.isEmpty(cart.getVoucherCode())) {
                cart.setVoucherCode(voucherCode);
            } else {
                cart.setVoucherCode(cart.getVoucherCode() + "," + voucherCode);
            }
        } else {
            cart.setVoucherCode(voucherCode);
        }


        cart.setSourceFbId(voucherResponse.getSourceFbId());
        // Commission and marketing are copied only for current-store-only sales. A positive rate
        // wins; otherwise a positive amount is stored with the rate forced to 0. For example, rate
        // 0 and amount 15000 give commission 0 and commissionAmount 15000, and when both are zero
        // nothing changes.
        if (cart.isCurrentStoreOnly()) {
            cart.getExtraData().setMktMax(voucherResponse.getMktMax());
            cart.getExtraData().setCommMax(voucherResponse.getCommMax());

            if (voucherResponse.getCommRate() > 0) {
                cart.setCommission(voucherResponse.getCommRate());
            } else if (voucherResponse.getCommAmount() > 0) {
                cart.setCommission(0);
                cart.setCommissionAmount(voucherResponse.getCommAmount());
            }

            if (voucherResponse.getMktRate() > 0) {
                cart.setPartnerMarketing(voucherResponse.getMktRate());
            } else if (voucherResponse.getMktAmount() > 0) {
                cart.setPartnerMarketing(0);
                cart.setPartnerMarketingAmount(voucherResponse.getMktAmount());
            }
        }

        // Member data from the response fills the cart only when no store customer is attached.
        Customer member = cart.getStoreCustomer();
        if (member == null) {
            Member user = voucherResponse.getUserInfo();
            if (user != null) {
                cart.getExtraData().fillFromCustomerProfile(user);
            }
        }

        // Coupon vouchers set the voucher amount. In multi mode it is added to the current one, so
        // 20000 already applied plus 30000 gives 50000, and then every item is tagged with the
        // campaign.
        if (voucherResponse.getCouponFlag() == 1) {
            cart.setVoucherName(voucherResponse.getVoucherCampaignName());
            double amount = voucherResponse.getDiscountAmount();
            if (isUseMulti) {
                double currentVoucherAmount = cart.getVoucherAmount();
                amount += currentVoucherAmount;
            }
            cart.setVoucherAmount(amount);
            assignItemOwners(voucherResponse, cart.getSaleDetails());
        } else {
            // A bill-level discount sets the extra discount fields, again summing with the current
            // amount in multi mode. The reset to 0 comes first so the rate field does not keep a
            // stale value between the two setters.
            if (voucherResponse.getDiscountAmount() != 0) {

                cart.setDiscountExtra(0);
                double amount = voucherResponse.getDiscountAmount();
                if (isUseMulti) {
                    double currentAmount = cart.getDiscountExtraAmount();
                    amount += currentAmount;
                }
                cart.setDiscountExtraAmount(amount);
                cart.setDiscountExtra(amount);

                cart.setVoucherName(voucherResponse.getVoucherCampaignName());
                assignItemOwners(voucherResponse, cart.getSaleDetails());
            } else {
                // A zero discount amount means the voucher acts per line. Response lines are
                // indexed by key, and each key is compared with String.valueOf(hashCode()) of cart
                // details and toppings, so a line only affects the object whose hash string equals
                // its key.
                cart.setVoucherName(voucherResponse.getDiscountDescription());
                ArrayList<SaleDetail2> items = cart.getSaleDetails();

                ArrayList<VoucherLine> lines = voucherResponse.getVoucherOrderLines();

                HashMap<String, VoucherLine> allLines = new HashMap<>();
                HashMap<String, SaleDetail2> addItems = new HashMap<>();

                final int autoUse = voucherResponse.getOnlyCoupon();
                int discountCombo = voucherResponse.getDiscountComboFlag();

                //neu la item moi, them vao items completely

                for (VoucherLine line : lines) {

                    VoucherLine olderLine = allLines.get(line.getKey());
                    // A copy is stored, and for a duplicate key the later line replaces the
                    // earlier one.
                    allLines.put(line.getKey(), line.copy());
                    // State 3 adds a new line for the voucher. It is filled from the voucher line,
                    // then, if the POS store knows the item, its pricing, unit, take-away price
                    // for the source and name override those values. It is also indexed by the
                    // same key so the loop below can find it.
                    if (line.getDetailState() == 3) {
                        final String sourceId = cart.getSourceDeliveryCode();
                        int currentMode = AppState.currentMode;
                        SaleDetail2 saleDetail = SaleDetail2.newInstance();
                        saleDetail.setItemId(line.getItemId());
                        saleDetail.setItemTypeId(line.getItemTypeId());
                        saleDetail.setItemName(line.getDescription());
                        saleDetail.setPrice(line.getPriceSale());
                        saleDetail.setPriceOrg(line.getPriceSale());
                        saleDetail.setDiscount(line.getDiscount());
                        saleDetail.setQuantity(line.getQuantity());

                        GlobalDataBussiness dataBussiness = App.getInstance().getPosStore();
                        ItemDetail highLightItem = dataBussiness.getItem(line.getItemId());
                        if (highLightItem != null) {
                            SalePosUtil.applyItemPricing(highLightItem, saleDetail);
                            saleDetail.applyUnitInfo(dataBussiness);
                            saleDetail.setPriceOrg(highLightItem.getTakeAwayPriceBySource(sourceId));
                            saleDetail.setItemName(highLightItem.getItemName());
                        }


                        saleDetail.setPromotionId(voucherResponse.getVoucherCampaignId());
                        saleDetail.setTranId(cart.getTranId());
                        // Appends "_CRM" to the detail id, so "abc" becomes "abc_CRM", marking the
                        // line as one the voucher service added.
                        String voucherNote = saleDetail.getIdSaleDetailOrEmpty() + "_CRM";//check la sale cua crm map ve
                        saleDetail.setIdSaleDetail(voucherNote);
                        items.add(saleDetail);
                        addItems.put(line.getKey(), saleDetail);
                    }
                }


                // Lines to drop are collected and removed after the loop, because removing from
                // items inside the for-each would throw ConcurrentModificationException.
                List<SaleDetail2> removeLst = new ArrayList<>();

                for (SaleDetail2 saleDetail : items) {
                    // Package items are left alone unless the voucher discounts combos.
                    if (saleDetail.isPackageItem() && discountCombo == 0) {
                        continue;
                    }

                    String key = String.valueOf(saleDetail.hashCode());
                    VoucherLine line = allLines.get(key);
                    Objects.toString(line);

                    // Each topping's sub-toppings are updated before the topping itself. State 2
                    // applies a discount rate, state 1 overrides the price and flags the voucher
                    // as applied, and state 3 subtracts the line quantity.
                    ArrayList<SaleTopping> toppings = saleDetail.getToppingsList();
                    for (SaleTopping sub : toppings) {
                        VoucherLine subLine = allLines.get(sub.hashCode() + "");
                        ArrayList<SaleTopping> subItems = sub.getSubToppings();
                        //check subItems
                        for (SaleTopping item : subItems) {
                            VoucherLine itemLine = allLines.get(item.hashCode() + "");
                            if (itemLine != null) {
                                if (itemLine.getDetailState() == 2) {
                                    applyDiscount(item, itemLine.getDiscount(), voucherResponse.getOnlyCoupon());
                                    item.setPromotionId(voucherResponse.getVoucherCampaignId() + "");
                                } else if (itemLine.getDetailState() == 1) {
                                    item.setPrice(itemLine.getPriceSale());
                                    item.setPromotionId(voucherResponse.getVoucherCampaignId() + "");
                                    item.setDiscountName(voucherResponse.getVoucherCampaignName());
                                    cart.getExtraData().setVoucherApplied(true);
                                } else if (itemLine.getDetailState() == 3) {
                                    //subtract item
                                    double childQty = item.getQuantity() - itemLine.getQuantity();
                                    item.setQuantity(childQty);
                                    item.setPromotionId(voucherResponse.getVoucherCampaignId() + "");
                                    item.setDiscountName(voucherResponse.getVoucherCampaignName());
                                }
                            }
                        }
                        if (subLine != null) {
                            if (subLine.getDetailState() == 2) {
                                applyDiscount(sub, subLine.getDiscount(), voucherResponse.getOnlyCoupon());
                                sub.setPromotionId(voucherResponse.getVoucherCampaignId() + "");
                                sub.setDiscountName(voucherResponse.getVoucherCampaignName());
                            } else if (subLine.getDetailState() == 1) {
                                sub.setPrice(subLine.getPriceSale());
                                sub.setPromotionId(voucherResponse.getVoucherCampaignId() + "");
                                sub.setDiscountName(voucherResponse.getVoucherCampaignName());
                                cart.getExtraData().setVoucherApplied(true);
                            } else if (subLine.getDetailState() == 3) {
                                //subtract item
                                double childQty = sub.getQuantity() - subLine.getQuantity();
                                sub.setQuantity(childQty);
                                sub.setPromotionId(voucherResponse.getVoucherCampaignId() + "");
                                sub.setDiscountName(voucherResponse.getVoucherCampaignName());
                            }
                        }

                    }


                    // At line level, state 2 sets a discount rate. When autoUse is 0 the larger of
                    // the existing and voucher rates is kept, with an existing discount amount
                    // converted to a rate by dividing by price. For example, amount 25000 on price
                    // 100000 gives 0.25, which beats a voucher rate of 0.2.
                    if (line != null) {

                        if (line.getDetailState() == 2) {
                            double discountRate = line.getDiscount();

                            if (autoUse == 0) {

                                double discount = saleDetail.getDiscount();
                                if (saleDetail.getDiscountValuesAmount() > 0) {
                                    if (saleDetail.getPrice() > 0) {
                                        //co dilslocount amount, bỉểu diễn lại discount rate
                                        discount = saleDetail.getDiscountValuesAmount() / saleDetail.getPrice();
                                    } else {
                                        // With a discount amount but a zero price, the existing
                                        // discount counts as a full 100 percent, so the voucher
                                        // rate can never exceed it.
                                        discount = 1;
                                    }
                                }
                                if (discount > discountRate) {
                                    discountRate = discount;
                                }
                                saleDetail.setDiscount(discountRate);
                            } else {
                                saleDetail.setDiscount(discountRate);
                            }

                            saleDetail.setPromotionId(voucherResponse.getVoucherCampaignId());
                            saleDetail.setDiscountName(voucherResponse.getVoucherCampaignName());
                        } else if (line.getDetailState() == 1) {
                            saleDetail.setPrice(line.getPriceSale());
                            saleDetail.setPromotionId(voucherResponse.getVoucherCampaignId());
                            saleDetail.setDiscountName(voucherResponse.getVoucherCampaignName());
                            cart.getExtraData().setVoucherApplied(true);
                        } else if (line.getDetailState() == 3) {

                            double qty = saleDetail.getQuantity() - line.getQuantity();
                            saleDetail.setQuantity(qty);
                            SaleDetail2 addItem = addItems.get(key);
                            if (addItem != null) {
                                addItem.setNote(saleDetail.getNote());
                            }
                            addItem.setPromotionId(voucherResponse.getVoucherCampaignId());
                            addItem.setDiscountName(voucherResponse.getVoucherCampaignName());

                            if (saleDetail.getQuantity() <= 0) {//tran het
                                removeLst.add(saleDetail);
                            }
                        }
                    }

                }

                for (SaleDetail2 remove : removeLst) {
                    items.remove(remove);
                }
            }
        }
        // The used discount amount is preferred. The negated test also falls back to the discount
        // amount when the used amount is zero, negative or NaN.
        double voucherAmount = voucherResponse.getUsedDiscountAmount();
        if (!(voucherAmount > 0)) {
            voucherAmount = voucherResponse.getDiscountAmount();
        }

        // Each applied voucher appends "[code:amount]". Because the amount is a double, code A1
        // with 20000 logs "[A1:20000.0]", and later vouchers are added after a comma.
        String voucherList = cart.getExtraData().getVoucherLog();
        if (TextUtils.isEmpty(voucherList)) {
            voucherList = "[" + voucherCode + ":" + voucherAmount + "]";
        } else {
            voucherList = voucherList + ",[" + voucherCode + ":" + voucherAmount + "]";
        }

        cart.getExtraData().setVoucherLog(voucherList);

        AnalyticsLogger.logEvent("success", "pos", voucherList);

        state = 1;
        ArrayList<SaleDetail2> salesDetail = cart.getSaleDetails();
        int numberItem = salesDetail.size();

        // The same amount that was written to the log is what the caller receives.
        callback.onSucess(voucherAmount);
    }

    /**
     * Call this before checkVoucher to make an accepted voucher apply without the confirmation
     * dialog.
     */
    public final void skipConfirm() {
        skipConfirm = 1;
    }

    /**
     * Records the failed state before handing the message to the callback.
     */
    public final void notifyError(String message) {
        state = 3;
        callback.onError(message);
    }

    /**
     * Applies the same rule as the line-level state 2 branch, but to a topping. When crm is 0 the
     * larger of the existing rate and the voucher rate is kept, with an existing amount turned
     * into a rate by dividing by price, or taken as 1 when the price is 0. Any other crm value
     * overwrites the rate.
     */
    public static void applyDiscount(SaleTopping topping, double applyDiscount, int crm) {
        if (crm == 0) {
            double discount = topping.getDiscount();
            if (topping.getDiscountValuesAmount() > 0) {
                if (topping.getPrice() > 0) {
                    //co dilslocount amount, bỉểu diễn lại discount rate
                    discount = topping.getDiscountValuesAmount() / topping.getPrice();
                } else {
                    discount = 1;
                }
            }
            if (discount > applyDiscount) {
                applyDiscount = discount;
            }
            topping.setDiscount(applyDiscount);
        } else {
            topping.setDiscount(applyDiscount);
        }
    }


    /**
     * Tags sale lines, toppings and sub-toppings with the campaign id and name. Under a non-combo
     * voucher a package item is touched only if it has no promotion yet, and then only children
     * without one are filled. Every other item has all three levels overwritten.
     */
    public static void assignItemOwners(VoucherResponse response, ArrayList<SaleDetail2> items) {
        //assign all item ownwer for voucher
        int useCombo = response.getDiscountComboFlag();
        for (SaleDetail2 item : items) {
            if (item.isPackageItem() && useCombo == 0) {
                //neu la combo, ko gan voucher cho item, gan neu parent ko co
                if (TextUtils.isEmpty(item.getPromotionId())) {
                    item.setPromotionId(response.getVoucherCampaignId());
                    item.setDiscountName(response.getVoucherCampaignName());
                    for (SaleTopping sub : item.getToppingsList()) {
                        if (TextUtils.isEmpty(sub.getPromotionId())) {
                            sub.setPromotionId(response.getVoucherCampaignId());
                            sub.setDiscountName(response.getVoucherCampaignName());
                        }
                        for (SaleTopping childSub : sub.getSubToppings()) {
                            if (TextUtils.isEmpty(childSub.getPromotionId())) {
                                childSub.setPromotionId(response.getVoucherCampaignId());
                                childSub.setDiscountName(response.getVoucherCampaignName());
                            }
                        }
                    }
                }
            } else {
                item.setPromotionId(response.getVoucherCampaignId());
                item.setDiscountName(response.getVoucherCampaignName());
                for (SaleTopping sub : item.getToppingsList()) {
                    sub.setPromotionId(response.getVoucherCampaignId());
                    sub.setDiscountName(response.getVoucherCampaignName());
                    for (SaleTopping childSub : sub.getSubToppings()) {
                        childSub.setPromotionId(response.getVoucherCampaignId());
                        childSub.setDiscountName(response.getVoucherCampaignName());
                    }
                }
            }
        }
    }

    /**
     * Static accessor for the callback, used by code that holds an instance but sits outside this
     * class.
     */
    public static VoucherCallback getCallback(VoucherBusiness thiz) {
        return thiz.callback;
    }

    /**
     * Sets state 2, the one state value this class never sets on its own.
     */
    public static void setStateDone(VoucherBusiness thiz) {
        thiz.state = 2;
    }


}
