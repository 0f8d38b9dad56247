package com.norrevik.fabi.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.AvatarPicker;
import com.norrevik.fabi.model.eventbus.PlainMessageEvent;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PrefsHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's activities: sets the layout named by getLayoutId, swaps fragments into a
 * container, shows a progress HUD and colours the system bar overlays. KeyboardLayoutListener keeps
 * the soft keyboard state in counter, pendingCount, replacingFragment and finishing.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public PrefsHelper sessionManager;

    /** Last measured height hidden at the bottom of the window. */
    public int counter;
    /** Last keyboard height above the threshold, also kept under "HEIGHT_KEY". */
    public int pendingCount;
    /** True while the soft keyboard covers the window. */
    public boolean replacingFragment;
    /** The keyboard state last posted as ACTION_KEYBOARD. */
    public boolean finishing;

    public AvatarPicker resultDispatcher;

    /** True between onResume and onPause. */
    public boolean resumed;

    private ProgressDialog progressHud;

    /**
     * Layout set in onCreate; 0 sets none and leaves setContentView to the subclass.
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * Colours the status and navigation bar overlays; the base does nothing.
     */
    public void setupSystemBars() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = App.getInstance().getPrefs();
        App.applyLocale(this);
        EventBusUtils.registerSubscriber(this);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            setupSystemBars();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultDispatcher != null) {
            resultDispatcher.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissProgressHud();
        EventBusUtils.unregisterSubscriber(this);
        super.onDestroy();
    }

    /**
     * The picker that receives this activity's results; made on first use.
     */
    public AvatarPicker getResultDispatcher() {
        if (resultDispatcher == null) {
            resultDispatcher = new AvatarPicker(this);
        }
        return resultDispatcher;
    }

    public void replaceFragment(int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds the screen again so changed settings show.
     */
    public void reload() {
        recreate();
    }

    /**
     * Hides the keyboard, then goes back.
     */
    public void onBackPressFinishHidenKey(View view) {
        KeyboardUtils.hideKeyboard(this, view);
        onBackPressed();
    }

    /**
     * Starts the app again from the splash screen, so a changed language or session applies
     * everywhere.
     */
    public void startLoadingActivity() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * A sign-out (UserSession.logout, also after a device delete) restarts the shown screen through
     * the splash, which routes to login or registration; the screens behind it close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(PlainMessageEvent event) {
        if (resumed) {
            startLoadingActivity();
        } else {
            finish();
        }
    }

    public void showProgressHud(Context context) {
        if (progressHud != null && progressHud.isShowing()) {
            return;
        }
        progressHud = ProgressDialog.show(context, "", getString(R.string.loading), true, false);
    }

    public void dismissProgressHud() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
        progressHud = null;
    }

    /**
     * Sizes the overlay to the status bar and paints it; lightIcons asks for dark status icons.
     */
    public void setStatusBarColor(View overlay, int color, boolean lightIcons) {
        ViewCompat.setOnApplyWindowInsetsListener(overlay, new InsetHeightApplier(color, 1));
        WindowCompat.getInsetsController(getWindow(), overlay).setAppearanceLightStatusBars(lightIcons);
        ViewCompat.requestApplyInsets(overlay);
    }

    /**
     * Sizes the overlay to the navigation bar and paints it.
     */
    public void setNavigationBarColor(int color, View overlay) {
        ViewCompat.setOnApplyWindowInsetsListener(overlay, new InsetHeightApplier(color, 0));
        ViewCompat.requestApplyInsets(overlay);
    }
}
