package channel;

import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.SaleIdUtil;

import java.io.Serializable;

/**
 * A sale source (one row of DM_SOURCE, and the body of v3/pos-client/source). A source with a
 * partner config is a sale channel (delivery partner, hub): its extra data holds the channel
 * config, which sets the commission, the deducted tax, the marketing and how it is paid.
 */
public class AgData implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String id;
    @SerializedName("source_id")
    private String sourceId;
    @SerializedName("source_name")
    private String sourceName;
    @SerializedName("description")
    private String description;
    @SerializedName("active")
    private int active = 1;
    @SerializedName("is_fb")
    private int isFb;
    @SerializedName("partnert_config")
    private int partnertConfig;
    @SerializedName("is_locked")
    private int isLocked;
    @SerializedName("sort")
    private int sort;
    @SerializedName("extra_data")
    private ChannelConfig extraData;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("updated_by")
    private String updatedBy;

    /**
     * A new source gets a fresh source id before it is sent.
     */
    public final void prepareNew() {
        sourceId = "SOURCE_" + SaleIdUtil.randomString(4);
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getSourceId() {
        return sourceId;
    }

    /** The source id, which sales keep as their order type. */
    public final String getVoucherTime() {
        return sourceId;
    }

    public final void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public final String getSourceName() {
        return sourceName;
    }

    public final String getName() {
        return sourceName;
    }

    public final void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final int getActive() {
        return active;
    }

    public final void setActive(int active) {
        this.active = active;
    }

    public final int getIsFb() {
        return isFb;
    }

    public final void setIsFb(int isFb) {
        this.isFb = isFb;
    }

    public final int getPartnertConfig() {
        return partnertConfig;
    }

    public final void setPartnertConfig(int partnertConfig) {
        this.partnertConfig = partnertConfig;
    }

    public final int getIsLocked() {
        return isLocked;
    }

    public final int getSort() {
        return sort;
    }

    public final void setSort(int sort) {
        this.sort = sort;
    }

    /** The channel config as JSON, the form DM_SOURCE stores; null when there is none. */
    public final String getExtraData() {
        return extraData == null ? null : App.getInstance().getGson().toJson(extraData);
    }

    /**
     * A parse failure is printed and swallowed, and the config keeps its old value.
     */
    public final void setExtraData(String json) {
        try {
            extraData = App.getInstance().getGson().fromJson(json, ChannelConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ChannelConfig getChannelConfig() {
        return extraData;
    }

    public final ChannelConfig getConfig() {
        return extraData;
    }

    public final boolean hasChannelConfig() {
        return partnertConfig == 1 && extraData != null;
    }

    /** An active source that is a sale channel. */
    public final boolean isActive() {
        return active == 1 && hasChannelConfig();
    }

    /** The channel runs its marketing (partner discount) now. */
    public final boolean hasPromotion() {
        return extraData != null && extraData.isMarketingEnabled() && extraData.isMarketingActive() && extraData.isMarketingValid();
    }

    public final boolean isPrepaid() {
        return extraData != null && "PREPAID".equals(extraData.getPaymentType());
    }

    public final double getCommission() {
        return extraData == null ? 0 : extraData.getCommissionRate();
    }

    /** The tax rate the channel deducts, applied to the sale with the commission. */
    public final double getDiscountRate() {
        return extraData == null ? 0 : extraData.getTaxRate();
    }

    public final boolean isPostpaidRequired() {
        return extraData != null && extraData.requiresPayment();
    }

    /** True when the channel's ship fee is kept in the sale's extra data rather than billed. */
    public final boolean getShipFeeConfig() {
        return extraData != null && extraData.isShipFeeConfig();
    }

    public final String getBrandUid() {
        return brandUid;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final String getCompanyUid() {
        return companyUid;
    }

    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public final void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }
}
