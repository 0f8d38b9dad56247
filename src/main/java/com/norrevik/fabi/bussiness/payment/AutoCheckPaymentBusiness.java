/*
 * Static helpers used while settling a sale by QR or terminal payment: working out what is still
 * owed, classifying a transaction id by which local store holds it, copying customer and coupon
 * data from a payment transaction onto the sale, building a SaleSubmission, and recording QR
 * payment entries. The class keeps no state of its own and reads and writes only through the App
 * singleton and the data-source singletons. upsertPayment and syncPayment both end in savePayment,
 * which writes the QR recon log and swallows any error from it. QrBillCreator relies on
 * getBillStatus to refuse recreating a bill already stored elsewhere.
 */
package com.norrevik.fabi.bussiness.payment;

import android.text.TextUtils;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.bussiness.voucher.VoucherBase;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.SaleBackupDataSource;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.pref.QrCodeCache;
import com.norrevik.fabi.fragment.order.OrderTaTabletFragment;
import com.norrevik.fabi.model.foodbook.SaleSubmission;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.service.SynService;

import app.account.UserSession;
import app.config.SessionInfo;
import edc.EdcPaymentResponse;

import java.util.ArrayList;
import com.norrevik.fabi.util.PosHelper;

public class AutoCheckPaymentBusiness {

    protected static final String logTag = "AutocheckPaymentBussiness";

    /**
     * The result depends on whether a DEPOSIT payment exists. With a deposit it is the total
     * amount minus all payments. Without one it is the stored remaining amount minus all payments.
     * In both cases a result that is not positive falls back to the stored remaining amount.
     * Example: total 100 with DEPOSIT 30 and cash 20 gives 50. With no deposit, a stored remaining
     * of 80 and payments of 20 give 60, while payments of 90 give 80.
     */
    public static double getRemainingAmount(Sale sale) {
        double remaining;
        ArrayList<SalePayment> payments = sale.getSalePayments();
        if (payments != null) {
            double totalPaid = 0;
            boolean hasDeposit = false;
            for (SalePayment p : payments) {
                totalPaid += p.getAmount();
                // One DEPOSIT entry is enough to switch the base of the subtraction from the
                // stored remaining amount to the total amount.
                if ("DEPOSIT".equals(p.getPaymentMethodId())) {
                    hasDeposit = true;
                }
            }
            if (hasDeposit) {
                remaining = sale.getTotalAmount() - totalPaid;
                // A fully paid or overpaid sale does not return 0 or a negative value here; it
                // returns whatever the sale stores as remaining.
                if (remaining <= 0) {
                    remaining = sale.getRemainingAmount();
                }
            } else if ((sale.getRemainingAmount() - totalPaid) > 0) {
                remaining = sale.getRemainingAmount() - totalPaid;
            } else {
                remaining = sale.getRemainingAmount();
            }

        } else {
            remaining = sale.getRemainingAmount();
        }
        return remaining;
    }

    // 1, 2: đã được xử lý; 3: đang thanh toán ở bàn hiện tại; 0: chưa có
    public static int getBillStatus(String tranId) {
        // The stores are checked in order. SaleDataSource first gives 1. If the tran id is not in
        // the shift store, the latest backup copy decides: no copy gives 0, and an unpaid copy
        // whose tran id equals the open table gives 3. Every other case gives 2: a hit in the
        // shift store, a backup copy that has payments, or a copy that belongs to another table.
        if (SaleDataSource.getInstance(App.getInstance()).hasSale(tranId)) {
            return 1;
        }
        App.getInstance();
        if (!SaleByShiftDataSource.getInstance().hasSale(tranId)) {
            Sale temp = SaleBackupDataSource.getInstance(App.getInstance()).getLatestByTranId(tranId);
            if (temp == null) {
                return 0;
            }
            // The backup copy's tran id is compared with the static currentTableId of the order
            // screen. Any recorded payment on the copy makes it count as handled elsewhere (2).
            if (temp.getSalePayments().isEmpty() && temp.getTranId().equals(OrderTaTabletFragment.currentTableId)) {
                return 3;
            }
        }
        return 2;
    }

    /**
     * Customer fields from the transaction are written only when no store customer is attached, so
     * an existing customer on the sale is never overwritten. The transaction's phone fills both
     * the phone-and-id field and the customer id.
     */
    public static void setPaymentInfo(PaymentTransaction transaction, Sale sale) {
        if (!"MOMO_QR_AIO".equals(transaction.getPaymentMethod())
                && !"MOMOQR4".equals(transaction.getPaymentMethod())
                && !"MOMO_EDC".equals(transaction.getPaymentMethod())
                && !"MOMO_SCANNER_V2".equals(transaction.getPaymentMethod())
                && !"ZALOPAYQR4".equals(transaction.getPaymentMethod())
                && !"VNPAYQR4".equals(transaction.getPaymentMethod())) {
            // no action
        }
        if (sale.getStoreCustomer() == null) {
            sale.getExtraData().setCustomerPhoneAndId(transaction.getCustomerPhone());
            sale.getExtraData().setCustomerId(transaction.getCustomerPhone()); // customer id set same as phone
            sale.getExtraData().setCustomerName(transaction.getCustomerDisplayName());

            // Only these three method ids send the customer phone to the member analytics event.
            if ("MOMO_QR_AIO".equals(transaction.getPaymentMethod())
                    || "MOMOQR4".equals(transaction.getPaymentMethod())
                    || "MOMO_SCANNER_V2".equals(transaction.getPaymentMethod())) {
                AnalyticsLogger.logMomoMember(transaction.getCustomerPhone());
            }
        }
    }

    public static void clearDiscount(Sale sale){
        // The not-show-partner-on-bill mark is reset only when the store's flag 2 is on.
        if(App.getInstance().getPosData().getExtraData().isBillNotShowItemZeroFlag(2)){
            sale.getExtraData().setNotShowPartnerBill(0);
        }
    }

    /**
     * The check uses getRemainingAmount, so deposits and existing payments are taken into account.
     * An equal amount counts as sufficient: with 50 remaining, 50 passes and 49.99 fails.
     */
    public static boolean isAmountSufficient(double amount, Sale sale){
        boolean isAmountSufficient = true;
        if (amount < getRemainingAmount(sale)) {
            isAmountSufficient = false;
        }
        return isAmountSufficient;
    }

    /**
     * Turns a coupon carried by the payment into a fixed-amount promotion on the cart and returns
     * true when it was applied. Every condition must hold: a promotion code, a nonzero coupon
     * amount, a campaign id, a non-null cart manager, and no voucher already on the sale. This
     * means a second call for the same sale does nothing and returns false.
     */
    public static boolean applyPromotion(PaymentTransaction transaction, SaleCartManager cartManager, Sale sale) {
        boolean couponFound = false;
        if (!TextUtils.isEmpty(transaction.getPromotionCode())
                && transaction.getCouponAmount() != 0
                && !TextUtils.isEmpty(transaction.getVoucherCampaignId())
                && cartManager != null
                && !sale.hasVoucherCode()
                ) {
            couponFound = true;
            sale.setVoucherCode(transaction.getPromotionCode());
            sale.setVoucherName(transaction.getVoucherCampaignName());
            sale.setSourceVoucher(transaction.getVoucherSourceId());

            //Phần partner marketing
            if (transaction.getAmountSponsor() > 0) {
                // When a sponsor amount is present, partner marketing is set to 0.0 and the
                // sponsor's value goes into the amount field instead.
                sale.setPartnerMarketing(0.0);
                sale.setPartnerMarketingAmount(transaction.getAmountSponsor());
            }

            PromotionDetail promotion = new PromotionDetail();
            promotion.setPromotionId(transaction.getVoucherCampaignId());
            promotion.setPromotionName(transaction.getVoucherCampaignName());
            // AMOUNT_TYPE makes the coupon a flat deduction. A coupon amount of 20000 becomes a
            // promotion worth 20000 off the order.
            promotion.setType(PromotionDetail.AMOUNT_TYPE);
            promotion.setValue(transaction.getCouponAmount());

            GlobalDataBussiness posStore = App.getInstance().getPosStore();
            ActionRunnable promotionDao = ActionRunnable.getInstance(App.getInstance());
            // A campaign is inserted locally only if the POS store does not already know its id.
            // This gives applyPromotionToOrder a matching promotion record without creating
            // duplicates on later coupons from the same campaign.
            if (posStore.getPromotion(transaction.getVoucherCampaignId()) == null) {
                // Insert campaign từ mã coupon qr
                // TODO: Cần lưu lịch sử coupon CRM không ?
                String promotionName = transaction.getVoucherCampaignName();
                String promotionDescription = transaction.getVoucherCampaignName();
                SessionInfo sessionInfo = App.getInstance().getPosConfig();
                UserSession session = App.getInstance().getLocalDataStore();
                PromotionRecord record = new PromotionRecord();
                record.setPromotionName(promotionName);
                // The generated id is overwritten two lines later by the campaign id, so the
                // stored record carries the id that the PromotionDetail above refers to.
                record.generatePromotionId();
                record.setCreatedBy(session.getEmail());
                record.setPromotionId(transaction.getVoucherCampaignId());
                record.setDescription(promotionDescription);
                record.setActive(1);
                record.setPartnerAutoGen(1);
                record.setStoreUid(sessionInfo.getStoreUid());
                record.setBrandUid(sessionInfo.getBrandUid());
                record.setCompanyUid(sessionInfo.getCompanyUid());
                promotionDao.insertPromotion(record);
                
                // Ghi promotion vào data log
                App.getInstance();
                DataLogDataSource dataLog = DataLogDataSource.getInstance();
                // The same record is also written to the data log after the promotion table
                // insert.
                dataLog.insertPromotion(record);
            }
            // The promotion is applied whether the campaign was newly inserted or already known,
            // and the success analytics event uses the voucher code that was just set on the sale.
            cartManager.applyPromotionToOrder(promotion);
            AnalyticsLogger.logVoucher("success","qr4", sale.getVoucherCode());
        }
        return couponFound;
    }
    /**
     * The shift store is checked first, then the pending backup with the same id used as tran id.
     * The result is null when neither store has the sale.
     */
    public static Sale loadSaleById(String saleId) {
        App.getInstance();
        Sale sale = SaleByShiftDataSource.getInstance().findSale(saleId);
        if (sale == null) {
            sale = SaleBackupDataSource.getInstance(App.getInstance()).getPendingByTranId(saleId);
        }
        return sale;
    }

    /**
     * Copies amounts, items and voucher data from a sale into a new SaleSubmission; partner id and
     * order items are derived, and the remaining fields are copied directly.
     */
    public static SaleSubmission buildFoodbookSale(Sale sale) {
        SaleSubmission foodbookSale = new SaleSubmission();
        foodbookSale.setSaleTranId(sale.getTranId());
        foodbookSale.setFoodbookCode(sale.getFoodbookOrderId());
        String foodbookId = sale.getSourceFbIdValue();
        // With no source id on the sale, one of two fixed ids is used, chosen by whether the sale
        // has a table.
        if (TextUtils.isEmpty(foodbookId)) {
            foodbookId = sale.hasTable() ? "10000172" : "10000171";
        }
        // A source id that is not numeric leaves the partner id unset instead of failing the
        // build.
        try {
            foodbookSale.setPartnerId(Long.parseLong(foodbookId));
        } catch (Exception e) {
        }
        // Totals are accumulated before any amount is read, so the discount, service charge and
        // VAT fields copied below reflect the sale's current details.
        SaleCalculator.accumulateTotals(sale);
        foodbookSale.setOrderItems(VoucherBase.parseItems(sale.getSaleDetails()));
        foodbookSale.setDiscountExtraAmount(sale.getDiscountExtraAmount());
        foodbookSale.setDiscountExtra(sale.getDiscountExtra());
        foodbookSale.setVoucherAmount(sale.getVoucherAmount());
        foodbookSale.setDiscountDetailAmount(sale.getAmountDiscountDetail());
        foodbookSale.setServiceChargeAmount(sale.getServiceChargeAmount());
        foodbookSale.setServiceChargeRate(sale.getServiceCharge());
        foodbookSale.setVatRate(sale.getVatExtra());
        foodbookSale.setVatAmount(sale.getVatAmount());
        foodbookSale.setVoucherCode(sale.getVoucherCode());
        foodbookSale.setVatOption(sale.getExtraData().getVatOption());
        return foodbookSale;
    }

    /**
     * The returned value comes from getTraceOrTranId after any change to the entry. A new entry
     * uses the sale's tran id as both tran id and trace id, so it is always cached under that id.
     */
    public static String saveQrPayment(PaymentTransaction2 payment, String paymentId, QrCodeCache qrcodeCache, Sale sale) {
        if (payment != null) {
            // An existing entry is renewed only when QR renew (change_id_payment_wallet) is
            // enabled, and it is re-saved to the cache either way.
            if (App.getInstance().getPosConfig().getSettings().isChangeIdPaymentWallet()) {
                payment.appendTraceSuffix();
            }
            qrcodeCache.saveEntry(payment);
        } else {
            payment = new PaymentTransaction2();
            payment.setPaymentId(paymentId);
            payment.setTranId(sale.getTranId());
            payment.setTraceId(sale.getTranId());
            qrcodeCache.saveEntry(payment);
        }
        return payment.getTraceOrTranId();
    }

    /**
     * Writes the terminal response data and the amount into a new or existing cache entry, saves
     * the entry, then writes the QR recon log. On both branches the response must be non-null.
     */
    public static PaymentTransaction2 upsertPayment(PaymentTransaction2 payment, double amount, String paymentId, EdcPaymentResponse response, QrCodeCache qrcodeCache, Sale mSale) {
        if (payment == null) {
            payment = new PaymentTransaction2();
            // For a new entry, the tran id and trace id both come from the sale, as in
            // saveQrPayment.
            payment.setExtraData(response.getExtraData());
            payment.setData(response.getData());
            payment.setTranId(mSale.getTranId());
            payment.setTraceId(mSale.getTranId());
            payment.setPrice(amount);
            payment.setPaymentId(paymentId);
            qrcodeCache.saveEntry(payment);
        } else {
            // An existing entry's creation time is set ten seconds in the past: with now at
            // 1,000,000 ms it becomes 990,000 ms.
            payment.setCreatedAt(System.currentTimeMillis() - 10 * 1000);
            payment.setData(response.getData());
            payment.setExtraData(response.getExtraData());
            payment.setPrice(amount);
            qrcodeCache.saveEntry(payment);
        }
        savePayment(mSale, payment, amount);
        return payment;
    }

    /**
     * Nothing is recorded unless the HTTP status passes isNotClientError and the sale, payment id
     * and trace id are all present. A rejected call does not report back to its caller.
     */
    public static void recordPaymentIfValid(Sale sale, String paymentId, String traceId, double amount, int status) {
        boolean isOk = HttpStatusChecks.isNotClientError(status);
        if (!isOk) return;
        if (sale == null || TextUtils.isEmpty(paymentId) || TextUtils.isEmpty(traceId)) return;
        PaymentTransaction2 payment = buildPayment(sale, paymentId, traceId, amount);
        syncPayment(sale, payment, status);
    }

    /**
     * Only builds the object; it neither writes to the QR cache nor logs anything.
     */
    public static PaymentTransaction2 buildPayment(Sale sale, String paymentId, String traceId, double amount) {
        PaymentTransaction2 payment = new PaymentTransaction2();
        payment.setTranId(sale.getTranId());
        payment.setTraceId(traceId);
        payment.setPaymentId(paymentId);
        payment.setPrice(amount);
        return payment;
    }

    /**
     * The steps run in a fixed order: recon log, then processPayment, then the queued analytics
     * event. An exception stops the remaining steps and is swallowed. Because savePayment already
     * catches its own errors, a log failure does not block processPayment.
     */
    public static void syncPayment(Sale sale, PaymentTransaction2 payment, Integer status) {
        try {
            double amount = payment.getPrice();
            savePayment(sale, payment, amount);
            SynService.processPayment(payment);
            AnalyticsLogger.logQrCreateUnknownQueued(sale.getTranId(), payment.getPaymentId(), status);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public static void savePayment(Sale sale, PaymentTransaction2 payment, double amount) {
        try {
            QrReconLogDao qrReconLogDao = QrReconLogDao.getInstance(App.getInstance());
            // The fourth argument to saveLog is always null from this helper.
            qrReconLogDao.saveLog(sale, payment, amount, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the sale's extra sale object with a new SaleVatInvoice. It holds only the three
     * automatic VAT export settings from the store config, so anything stored there before is
     * dropped.
     */
    public static void setStoreInfo(Sale sale) {
        StoreConfig storeConfig = PosHelper.storeConfig();
        SaleVatInvoice vatInvoice = new SaleVatInvoice();
        vatInvoice.setAutoVatExportDelay(storeConfig.getAutoVatExportDelay());
        vatInvoice.setAutoExportVat(storeConfig.getAutoExportVat());
        vatInvoice.setBillAutoExportVat(storeConfig.getBillAutoExportVat());
        sale.setExtraSale(vatInvoice);
    }
}
