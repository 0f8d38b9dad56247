/*
 * Extends PrintConfig with a signature display value and a title for deposit prints. A null or
 * empty title falls back to a string resource read through the App singleton.
 */
package app.config2;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import com.google.gson.annotations.SerializedName;

public class DepositConfig extends PrintConfig {

    @SerializedName("display_confirmation_signature")
    private int displayConfirmationSignature = 0;

    @SerializedName("title_text")
    private String titleText;

    public final int getDisplayConfirmationSignature() {
        return displayConfirmationSignature;
    }

    public final String getTitleText() {
        if (TextUtils.isEmpty(titleText)) {
            return App.getInstance().getStringRes(R.string.deposit_coupon);
        }
        return titleText;
    }

}
