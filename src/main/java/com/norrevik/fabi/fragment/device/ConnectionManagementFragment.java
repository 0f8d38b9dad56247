/*
 * Screen that shows this store's identity and a QR code of it, renewed every five minutes.
 * loadStoreInfo shows the loader and sends the configured store id in a quick-login OTP request.
 * Its callback passes the returned identity to showStoreInfo, which fills the text fields and
 * encodes the whole identity as JSON into the QR image. It then starts a five-minute countdown
 * whose finish calls loadStoreInfo again. The countdown lives in one field, so a new load or
 * onDestroy can cancel the running one.
 */
package com.norrevik.fabi.fragment.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.promotion.holder.ClickDispatcher;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.store.StoreIdentity;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.KeyboardUtils;

public class ConnectionManagementFragment extends BaseFragment {
    private ImageView backIcon;
    private TextView headerText;
    private View headerLayout;
    private View loadingView;
    private ImageView qrImage;
    private TextView storeNameView;
    private TextView storeIdView;
    private TextView fbStoreIdView;
    private TextView brandIdView;
    private TextView countTimeView;
    /**
     * The only running countdown. It is replaced after each successful load and cancelled in
     * onDestroy, so no tick or reload runs after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    public static void onBackClick(ConnectionManagementFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Lets ConnectionCountDownTimer reach the host activity to read its string resource.
     */
    public static BaseActivity getHostActivity(ConnectionManagementFragment fragment) {
        return fragment.activity;
    }

    /**
     * Lets ConnectionCountDownTimer write the remaining time into the private count view.
     */
    public static TextView getCountTimeView(ConnectionManagementFragment fragment) {
        return fragment.countTimeView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_connection_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up here, before onViewCreated uses it; an id missing from the
        // layout leaves a null field and fails on first use.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = (ImageView) rootView.findViewById(R.id.btn_icon1);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        headerLayout = rootView.findViewById(R.id.relativeLayout_header);
        loadingView = rootView.findViewById(R.id.loading);
        qrImage = (ImageView) rootView.findViewById(R.id.qr_code);
        storeNameView = (TextView) rootView.findViewById(R.id.store_name);
        storeIdView = (TextView) rootView.findViewById(R.id.store_id);
        fbStoreIdView = (TextView) rootView.findViewById(R.id.fb_store_id);
        countTimeView = (TextView) rootView.findViewById(R.id.count_time);
        brandIdView = (TextView) rootView.findViewById(R.id.brand_id);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is still null if no load has succeeded yet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String title = activity.getString(R.string.connection_management);
        headerText.setText(title);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);
        backIcon.setImageResource(R.drawable.back_white);
        // Starts the first load. Each later reload comes only from a finished countdown, so one
        // failed load stops the cycle.
        loadStoreInfo();
        backIcon.setOnClickListener(new ClickDispatcher(this, 15));
    }

    public void loadStoreInfo() {
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest requester = new ApiRequest();
        // The request body carries only the store uid taken from this terminal's POS config.
        String storeId = App.getInstance().getPosConfig().getStoreId();
        StoreIdentity store = new StoreIdentity();
        store.setStoreUid(storeId);
        ConnectionInfoCallback handler = new ConnectionInfoCallback(this);
        // The same handler is passed as both success and error listener, so either outcome ends in
        // showStoreInfo.
        requester.enqueue2(App.createPosApi().requestQuickLoginOtp(store), handler, handler);
    }

    /**
     * A null info, which comes from the error path, only hides the loader. Earlier values stay on
     * screen and no new countdown starts, so automatic reloading stops. A reply that comes after
     * the screen is destroyed is dropped, as no onDestroy is left to cancel its countdown.
     */
    public void showStoreInfo(StoreIdentity info) {
        if (!isAdded()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        if (info != null) {
            storeNameView.setText(info.getStoreName());
            fbStoreIdView.setText(info.getFbStoreId());
            storeIdView.setText(info.getStoreId());
            brandIdView.setText(info.getBrandId());
            // The QR holds the full identity serialized with the app's shared Gson, not only the
            // id.
            String infoString = App.getInstance().getGson().toJson(info);
            // The bitmap is square, and its side in pixels is the height200 dimension.
            int qrSize = activity.getResources().getDimensionPixelOffset(R.dimen.height200);
            Bitmap qrImg = KeyboardUtils.createQrBitmap(qrSize, qrSize, infoString);
            qrImage.setImageBitmap(qrImg);

            // The old timer is cancelled before it is replaced; otherwise two timers would tick
            // the same label and each would trigger its own reload.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // 5 × 60 × 1000 = 300,000 ms, ticking every 1,000 ms, so the label counts down from
            // about 300 s.
            long time = 5 * 60 * 1000;
            countDownTimer = new ConnectionCountDownTimer(this, time, 1000);
            countDownTimer.start();
        }
    }
}
