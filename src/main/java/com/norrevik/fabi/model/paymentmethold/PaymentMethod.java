/*
 * Payment method configuration as exchanged in JSON, plus checks that classify a method by its
 * paymentMethodId and paymentType. Every new instance copies the brand, company and store ids from
 * the current session config, and Gson also runs this no-argument constructor when it builds one,
 * so the config must be available before any method is parsed. Static loaders fetch MoMo QR
 * methods from the POS store, extraData is created on demand, and transient cachedAmount and rate
 * hold per-use values that Gson does not serialize.
 */
package com.norrevik.fabi.model.paymentmethold;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.SaleIdUtil;
import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PaymentMethod {

    public static final String TRANSFER_CODE = "TRANSFER";
    public static final String COD_CODE = "COD";

    public static final String DEPOSIT_CODE = "DEPOSIT";

    public static final String FABI_DEBT_CODE = "FABI_DEBT";

    public static final String TECHCOMBANK_CODE = "TECHCOMBANK";
    public static final String PAYMENT_ON_DELIVERY_CODE = "PAYMENT_ON_DELIVERY";
    public static final String MOMO_QR_AIO_CODE = "MOMO_QR_AIO";

    public static final String MOMO_STATIC_QR_CODE = "MOMO_STATIC_QR";
    public static final String MOMO_EDC_CODE = "MOMO_EDC";

    public static final String MOMO_CHECK_CODE = "MOMO_CHECK";

    public static final String MOMO_SCANNER_V2_CODE = "MOMO_SCANNER_V2";
    public static final String VIETQR_IPOS_CODE = "vietqr_ipos";

    public static final String VNPAY_QR_CODE = "VNPAYQR4";

    public static final String ZALOPAY_QR_CODE = "ZALOPAYQR4";

    public static final String MOMO_QR_CODE = "MOMOQR4";

    public static final String[] SUPPORTED_CODES = {
            "ATM", "MASTER", "VISA", "TRANSFER", MOMO_QR_CODE, VNPAY_QR_CODE
    };

    /**
     * Values of paymentType tested by isPaymentTypeCash and isPaymentTypeQr; type 0 is the case
     * isCustomMethod and isDebtAllowed look at.
     */
    public static final int TYPE_CASH = 1;
    public static final int TYPE_QR_CODE = 4;

    public static final int PAY_TYPE_95 = 95;
    public static final int PAY_TYPE_100 = 100;
    public static final int PAY_TYPE_98 = 98;

    public static final int UNSET_VALUE = -10;

    /**
     * Codes that isCustomMethod treats as built-in; a type-0 method whose id is not in this set
     * counts as custom. Lookups are exact and case-sensitive, so vietqr_ipos only matches in
     * lowercase.
     */
    private static final Set<String> KNOWN_CODES = new HashSet<>(Arrays.asList(
            "COD", "TRANSFER", FABI_DEBT_CODE, DEPOSIT_CODE, TECHCOMBANK_CODE,
            MOMO_QR_AIO_CODE, MOMO_STATIC_QR_CODE, MOMO_EDC_CODE,
            MOMO_SCANNER_V2_CODE, VIETQR_IPOS_CODE, MOMO_CHECK_CODE,
            PAYMENT_ON_DELIVERY_CODE, VNPAY_QR_CODE, ZALOPAY_QR_CODE,
            MOMO_QR_CODE, "ATM", "MASTER", "VISA", "JCB"
    ));

    @SerializedName("id")
    private String methodId;

    /**
     * Defaults to COD, so a new method is cash-on-delivery until its id is set;
     * getEffectivePaymentType calls equals on this field directly, so it must not be null there.
     */
    @SerializedName("payment_method_id")
    private String paymentMethodId = COD_CODE;

    @SerializedName("payment_method_name")
    private String paymentMethodName = "";

    @SerializedName("payment_type")
    private int paymentType;

    @SerializedName("payment_fee_type")
    private int paymentFeeType = 0;

    @SerializedName("payment_fee_extra")
    private double paymentFeeExtra;

    @SerializedName("description")
    private String description = "";

    @SerializedName("image_path")
    private String imagePath;

    @SerializedName("is_fb")
    private int isFb = 0;

    @SerializedName("extra_data")
    private CurrencyInfo extraData;

    @SerializedName("sort")
    private String sort;

    /**
     * 1 by default; loadAioQr treats a stored AIO method with 0 here as absent.
     */
    @SerializedName("active")
    private int active = 1;

    @SerializedName("brand_uid")
    private String brandUid;

    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("updated_by")
    private String updatedBy;

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("dup_check_momo")
    private int dupCheckMomo;

    /**
     * Transient, so Gson neither writes nor reads these; they only hold values set at run time.
     */
    private transient double cachedAmount;
    private transient double rate;
    /**
     * Not transient, so unlike the two fields above these flags are written and read by Gson under
     * their field names.
     */
    private boolean pending = false;
    private boolean confirmed = false;

    public PaymentMethod() {
        // If the session config is null, these calls fail with a NullPointerException.
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        this.brandUid = sessionInfo.getBrandUid();
        this.companyUid = sessionInfo.getCompanyUid();
        this.storeUid = sessionInfo.getStoreUid();
    }

    public static PaymentMethod loadStaticQr() {
        return App.getInstance().getPosStore().getPaymentMethod(MOMO_STATIC_QR_CODE);
    }

    /**
     * Same store lookup as loadStaticQr but for the AIO code, and an inactive method (active == 0)
     * is returned as null.
     */
    public static PaymentMethod loadAioQr() {
        PaymentMethod method = App.getInstance().getPosStore().getPaymentMethod(MOMO_QR_AIO_CODE);
        if (method != null && method.active == 0) return null;
        return method;
    }

    /**
     * When the store has no static QR method, a new one is built with the static QR code as both
     * id and name, so the result is never null; its session ids come from the constructor.
     */
    public static PaymentMethod loadOrCreateStaticQr() {
        PaymentMethod method = App.getInstance().getPosStore().getPaymentMethod(MOMO_STATIC_QR_CODE);
        if (method == null) {
            method = new PaymentMethod();
            method.paymentMethodId = MOMO_STATIC_QR_CODE;
            method.paymentMethodName = MOMO_STATIC_QR_CODE;
        }
        return method;
    }

    public final boolean isMomoEdc() {
        return MOMO_EDC_CODE.equals(paymentMethodId);
    }

    public final boolean isMomoQr() {
        // Both the AIO QR code and the MOMOQR4 code count as MoMo QR.
        return MOMO_QR_AIO_CODE.equals(paymentMethodId) || MOMO_QR_CODE.equals(paymentMethodId);
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    public final boolean isPaymentTypeQr() {
        return paymentType == TYPE_QR_CODE;
    }

    public final boolean isPaymentTypeCash() {
        return paymentType == TYPE_CASH;
    }

    public final void setActive(int active) {
        this.active = active;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final void setRate(double rate) {
        this.rate = rate;
    }

    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public final void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void markDupCheck() {
        this.dupCheckMomo = 1;
    }

    /**
     * On a parse error the stack trace is printed and the previous extraData is kept, because the
     * assignment never happens.
     */
    public final void setExtraData(String jsonData) {
        try {
            this.extraData = App.getInstance().getGson().fromJson(jsonData, CurrencyInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final void setFbFlag(int isFb) {
        this.isFb = isFb;
    }

    public final void confirm() {
        this.confirmed = true;
    }

    public final void setPaymentFeeExtra(double paymentFeeExtra) {
        this.paymentFeeExtra = paymentFeeExtra;
    }

    public final void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public final void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public final void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public final void setPaymentFeeType(int paymentFeeType) {
        this.paymentFeeType = paymentFeeType;
    }

    public final void setSort(String sort) {
        this.sort = sort;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final void setCachedAmount(double cachedAmount) {
        this.cachedAmount = cachedAmount;
    }

    public final void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Replaces the id with PAYMENT_ plus four characters from SaleIdUtil.randomString; no entry in
     * KNOWN_CODES has that form, so a type-0 method then counts as custom.
     */
    public final void randomizePaymentId() {
        paymentMethodId = "PAYMENT_" + SaleIdUtil.randomString(4);
    }

    public final int getActive() {
        return active;
    }

    public final double getRate() {
        return rate;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * Creates an empty CurrencyInfo on first use, so this never returns null; it changes the
     * object, so a later getExtraDataJson writes the empty object instead of null.
     */
    public final CurrencyInfo getExtraDataOrCreate() {
        if (extraData == null) {
            extraData = new CurrencyInfo();
        }
        return extraData;
    }

    public final int getDupCheckMomo() {
        return dupCheckMomo;
    }

    /**
     * Returns the exchange rate from extraData, creating extraData first if it is absent.
     */
    public final double getExtraAmount() {
        return getExtraDataOrCreate().getExchangeRate();
    }

    public final String getMethodId() {
        return methodId;
    }

    public final String getImagePath() {
        return imagePath;
    }

    public final int getFbFlag() {
        return isFb;
    }

    /**
     * Serializes extraData as it stands; when it was never set or created, Gson produces the
     * string null.
     */
    public final String getExtraDataJson() {
        return App.getInstance().getGson().toJson(extraData);
    }

    public final double getPaymentFeeExtra() {
        return paymentFeeExtra;
    }

    public final String getPaymentMethodId() {
        return paymentMethodId;
    }

    public final String getPaymentMethodName() {
        return paymentMethodName;
    }

    public final int getPaymentType() {
        return paymentType;
    }

    public final int getPaymentFeeType() {
        return paymentFeeType;
    }

    /**
     * COD reports type 0 whatever paymentType holds; e.g. COD with paymentType 1 returns 0, while
     * TRANSFER with 4 returns 4.
     */
    public final int getEffectivePaymentType() {
        if (paymentMethodId.equals(COD_CODE)) return 0;
        return paymentType;
    }

    public final String getSort() {
        return sort;
    }

    public final double getCachedAmount() {
        return cachedAmount;
    }

    public final boolean isTransfer() {
        return TRANSFER_CODE.equals(paymentMethodId);
    }

    /**
     * True for COD, or for any type-0 method whose extraData has a valid exchange rate (see
     * isDebtAllowed).
     */
    public final boolean isCashLike() {
        return COD_CODE.equals(paymentMethodId) || isDebtAllowed();
    }

    /**
     * Only type-0 methods can be custom: e.g. id PAYMENT_AB12 with type 0 is custom, the same id
     * with type 4 is not, and a null id is not custom.
     */
    public final boolean isCustomMethod() {
        if (paymentType != 0) return false;
        return (paymentMethodId != null) &&
                (!KNOWN_CODES.contains(paymentMethodId));
    }

    /**
     * The && stops before getExtraDataOrCreate for non-zero types; for type 0 the check leaves a
     * non-null extraData behind.
     */
    public final boolean isDebtAllowed() {
        return paymentType == 0 && getExtraDataOrCreate().isExchangeRateValid();
    }
}
