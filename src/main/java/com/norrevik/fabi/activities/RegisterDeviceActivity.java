/*
 * Registers this device with the POS backend using a typed device code. On creation it asks the
 * server to reactivate the device by its device ID. It wires the code field, next button and
 * language picker to helper listener and callback classes. Submitting strips whitespace from the
 * code and sends a new SessionInfo. A returned SessionInfo is saved, the POS config reloaded and
 * login info reset before LoginActivity opens with CLEAR_TOP and this screen finishes.
 */
package com.norrevik.fabi.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.config.SessionInfo;
import app.net.response.DmItemResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.LanguageUtil;

public class RegisterDeviceActivity extends BaseActivity {
    public static final int DEFAULT_LANGUAGE = 0;

    // Views
    private EditText deviceCodeInput;
    private TextView nextButton;
    private View langLayout;
    private TextView langLabel;
    private SimpleDraweeView langImage;

    /**
     * Null response data changes nothing and opens no screen; unlike finishRegistration, this does
     * not dismiss the progress HUD, and it reloads the config before resetting login info.
     */
    public static void handleRegisterResponse(RegisterDeviceActivity activity, DmItemResponse registerDeviceResponse) {
        SessionInfo sessionInfo = registerDeviceResponse.getData();
        if (sessionInfo != null) {
            sessionInfo.save();
            App.getInstance().loadPosConfig();
            KeyboardUtils.resetLoginInfo();
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static void submitDeviceCode(RegisterDeviceActivity activity) {
        // Removes all whitespace, not just the ends: " AB 12 " becomes "AB12".
        String deviceCode = activity.deviceCodeInput.getText().toString().trim().replaceAll("\\s+", "");
        activity.showProgressHud(activity);
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setDeviceId(KeyboardUtils.getDeviceId(activity));
        sessionInfo.setDeviceCode(deviceCode);
        sessionInfo.initDefaults();
        ApiRequest apiRequest = new ApiRequest();
        // Callbacks with indexes 2 and 3 receive the outcome; the HUD shown above is not dismissed
        // in this method.
        apiRequest.enqueue2(App.getApi().registerPosDevice(sessionInfo), new RegisterDeviceCallback(activity, 2), new RegisterDeviceCallback(activity, 3));
    }

    public static void showLanguageDialog(RegisterDeviceActivity activity) {
        // Item ids 0 to 4 follow the same order as the language indexes mapped to flags in
        // onCreate; clicks go to RegisterDeviceCallback index 1.
        PopupMenu languagePopupMenu = new PopupMenu(activity, activity.langLayout, Gravity.TOP);
        Menu menuItems = languagePopupMenu.getMenu();
        menuItems.add(0, 0, 0, "Vietnamese");
        menuItems.add(1, 1, 1, "English");
        menuItems.add(2, 2, 2, "Korean");
        menuItems.add(3, 3, 3, "China");
        menuItems.add(4, 4, 4, "Japanese");
        languagePopupMenu.setOnMenuItemClickListener(new RegisterDeviceCallback(activity, 1));
        languagePopupMenu.show();
    }

    public static TextView getNextButton(RegisterDeviceActivity activity) {
        return activity.nextButton;
    }

    /**
     * Dismisses the HUD first, so it is cleared even when sessionInfo is null and no navigation
     * follows.
     */
    public final void finishRegistration(SessionInfo sessionInfo) {
        dismissProgressHud();
        if (sessionInfo != null) {
            sessionInfo.save();
            KeyboardUtils.resetLoginInfo();
            App.getInstance().loadPosConfig();
            startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        KeyboardUtils.getDeviceId(this);

        deviceCodeInput = findViewById(R.id.edt_device_code);
        nextButton = findViewById(R.id.next);
        langLayout = findViewById(R.id.ln_lang);
        langLabel = findViewById(R.id.change_lang);
        langImage = findViewById(R.id.img_lang);

        deviceCodeInput.addTextChangedListener(new RegisterDeviceTextWatcher(RegisterDeviceActivity.this));
        nextButton.setOnClickListener(new RegisterDeviceClickListener(this, 0));

        ApiRequest apiRequest = new ApiRequest();
        // The reactivation request runs on every creation and uses callback index 0 for both
        // outcomes.
        apiRequest.enqueue2(PosHelper.posApi().reactivatePosDevice(KeyboardUtils.getDeviceId(this)), new RegisterDeviceCallback(this, 0), new RegisterDeviceCallback(this, 0));

        langLayout.setOnClickListener(new RegisterDeviceClickListener(this, 1));
        // Indexes 0 to 4 pick the Vietnamese, English, Korean, Chinese and Japanese flags; any
        // other value falls back to the Vietnamese flag.
        if (LanguageUtil.loadLanguageIndex() == 0) {
            langImage.setActualImageResource(R.drawable.img_vn);
        } else if (LanguageUtil.loadLanguageIndex() == 1) {
            langImage.setActualImageResource(R.drawable.img_engglish);
        } else if (LanguageUtil.loadLanguageIndex() == 2) {
            langImage.setActualImageResource(R.drawable.img_korea);
        } else if (LanguageUtil.loadLanguageIndex() == 3) {
            langImage.setActualImageResource(R.drawable.img_china);
        } else if (LanguageUtil.loadLanguageIndex() == 4) {
            langImage.setActualImageResource(R.drawable.img_japan);
        } else {
            langImage.setActualImageResource(R.drawable.img_vn);
        }
        langLabel.setText(R.string.lang_next);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_register_device;
    }
}
