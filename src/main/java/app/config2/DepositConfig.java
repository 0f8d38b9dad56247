package app.config2;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

import json.JsonKey;

public class DepositConfig extends PrintConfig {

    @JsonKey("display_confirmation_signature")
    private int displayConfirmationSignature = 0;

    @JsonKey("title_text")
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
