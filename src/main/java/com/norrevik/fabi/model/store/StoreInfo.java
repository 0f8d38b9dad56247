/*
 * Full store profile that extends StoreBase with contact details, location, currency, expiry date
 * and an extra_data StoreConfig behind most feature checks. Most of the boolean and count helpers
 * delegate to that config and return a fixed answer when it is null, so JSON with extra_data set
 * to null still yields defaults. saveToPrefs writes the whole object as encoded JSON to app
 * preferences, inherited fields included. resetExtraData changes the config's subscription trial
 * flag, so a save made after a reset persists that change.
 */
package com.norrevik.fabi.model.store;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.other.CityEntity;
import com.norrevik.fabi.util.KeyboardUtils;

import com.google.gson.annotations.SerializedName;

public class StoreInfo extends StoreBase{
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE  = 1;
    public static final int MODE_TWO  = 2;

    public static final String
            INCLUDE_VOUCHER = "INCLUDE_VOUCHER",
            OPTION_EXCLUDE_VAT = "EXCLUDE_VAT",
            OPTION_EXCLUDE_SHIP = "EXCLUDE_SHIP";

    private static final long serialVersionUID = -6737882570791275775L;

    @SerializedName("description")
    private String description = "";
    @SerializedName("pos_parent")
    private String posParent = "";
    @SerializedName("phone_number")
    private String phoneNumber = "";
    @SerializedName("phone")
    private String phone = "";
    @SerializedName("address")
    private String address = "";
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("city")
    private CityEntity city;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("extra_data")
    private StoreConfig extraData = new StoreConfig();
    /**
     * Zero when the JSON has no expiry_date; setExpiryDate is the only writer shown.
     */
    @SerializedName("expiry_date")
    private long expiryDate = 0;
    /**
     * Currency used when the JSON omits the key.
     */
    @SerializedName("currency")
    private String currency = "VND";
    @SerializedName("is_ahamove_active")
    private int isAhamoveActive = 0;
    @SerializedName("fb_store_id")
    private String fbStoreId;
    @SerializedName("locale_id")
    private String localeId;
    @SerializedName("background")
    private String background;

    /**
     * Serializes with a fresh Gson rather than the app's shared one, passes the JSON through
     * KeyboardUtils.encode and stores it under KEY_POS_DATA, replacing any earlier value.
     */
    public void saveToPrefs() {
        App.getInstance().getPrefs().putString("KEY_POS_DATA", KeyboardUtils.encode(new Gson().toJson(this)));
    }

    /**
     * Does nothing when there is no config; otherwise calls disableTrial on the config's
     * subscription info, the same object isExtraStatusActive reads its flag from.
     */
    public void resetExtraData() {
        if (extraData == null) {
            return;
        }
        extraData.getSubscriptionInfo().disableTrial();
    }

    /**
     * Prefers the config's secondary screen image. When the config is null or that image is empty,
     * it falls back to the top-level background, so an empty image with background "bg.png" gives
     * "bg.png".
     */
    public String getEffectiveBackground() {
        String bgValue = extraData == null ? null : extraData.getSecondaryScreenImage();
        return TextUtils.isEmpty(bgValue) ? background : bgValue;
    }

    public String getBackground() {
        return background;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCurrency() {
        return currency;
    }

    public CityEntity getCity() {
        return city;
    }

    public StoreConfig getExtraData() {
        return extraData;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public String getFbStoreId() {
        return fbStoreId;
    }

    public int getAhamoveStatus() {
        return isAhamoveActive;
    }

    /**
     * The config's operate model, or 0 (MODE_NONE) when there is no config; isChain compares this
     * value with MODE_NONE.
     */
    public int getExtraCount() {
        return extraData == null ? 0 : extraData.getOperateModel();
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getStoreName() {
        return storeName;
    }

    public boolean isExtraFlagOne() {
        return extraData == null ? false : extraData.isTrackingSaleEnabled();
    }

    public boolean isExtraFlagTwo() {
        return extraData == null ? false : extraData.isTrackingSaleMode2();
    }

    public boolean hasExtraOption() {
        return extraData.isMenuBySource();
    }

    public boolean hasExtraOther() {
        return extraData.isTranNoNotSynced();
    }

    public boolean isExtraStatusActive() {
        // Treats a missing config as active. Otherwise it is active only while the subscription
        // trial flag is exactly 1, so any other value counts as inactive.
        return extraData == null ? true : extraData.getSubscriptionInfo().getIsTrial()==1;
    }

    /**
     * A store run under any operate model other than MODE_NONE belongs to a chain.
     */
    public boolean isChain() {
        return getExtraCount() != MODE_NONE;
    }

    public boolean isExtraReady() {
        return extraData == null ? false : extraData.isUseOrderControl();
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }
}
