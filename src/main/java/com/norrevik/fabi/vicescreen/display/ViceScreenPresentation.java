/*
 * Drives a presentation on a second display that switches between image or video content, an HTML
 * bill in a WebView, a payment QR panel, a card-payment panel and a canteen scan panel. Commands
 * arrive as QrPaymentEvent strings in onQrStatus, which changes view visibility, stores the sale
 * and fee that renderBill turns into HTML, and delays work through one Handler. onCreate must run
 * first because it binds the view fields the other methods use. onStart then builds the image or
 * video content once and starts scrollTask, the task tickScroll keeps reposting to sweep the bill
 * up and down while the cart is visible. onStop stops playback, cancels the QR countdown and
 * removes the video and scroll tasks from the handler.
 */
package com.norrevik.fabi.vicescreen.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.ImageLoaderBussiness;
import com.norrevik.fabi.bussiness.util.PlaceholderBussiness;
import com.norrevik.fabi.model.eventbus.QrPaymentEvent;
import com.norrevik.fabi.model.paymentmethold.PaymentInfo;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.vicescreen.DualScreenActivity;
import com.norrevik.fabi.vicescreen.ViceScreenImageUrls;
import app.config.SessionInfo;
import app.config2.BillConfig;

import java.util.HashMap;
import java.util.Set;

/**
 * The view fields are dereferenced without null checks, so every handler assumes onCreate has
 * already run. canteenView, imageScreen and videoScreen are different: they are created lazily and
 * null-checked wherever they are used.
 */
public class ViceScreenPresentation extends VicePresentation {
    private static final String TAG = "NewRemotePresentation";
    /**
     * Delay between a VIDEO_HALFSCREEN event and the run of videoTask. The same 800 ms value is
     * written as a literal for billScrollTask.
     */
    private static final long VIDEO_DELAY_MS = 800L;
    /**
     * Compared with DualScreenActivity.videoTypeTag to choose video mode; any other value gives
     * the image mode built by ensureImageScreen.
     */
    private final String screenType;
    private final Handler handler = new Handler();
    /**
     * Built in onCreate around the bill WebView; tickScroll passes it a progress value on each
     * tick.
     */
    WebViewScroller scrollController;
    /**
     * The same task object that tickScroll removes and reposts, so exactly one handle controls the
     * scroll loop and can be cancelled in onStop.
     */
    private final Runnable scrollTask = new SwitchRunnable(this, 0);
    private ViewGroup rootLayout;
    private View cartLayout;
    private View qrLayout;
    private ImageView qrImage;
    private TextView textPayment;
    private TextView amountQr;
    private PlaceholderBussiness billHtmlBuilder;
    /**
     * Set from a VIDEO_HALFSCREEN event and read by renderBill. While it is null, renderBill
     * returns without touching the WebView.
     */
    protected Sale sale;
    /**
     * Payment fee from the same VIDEO_HALFSCREEN event. renderBill shows it as an extra row only
     * when it is greater than zero, and always adds it to the subtotal.
     */
    private double amount;
    /**
     * Direction flag for tickScroll: true counts progress up toward 100, false counts down toward
     * 0.
     */
    private boolean scrolling = false;
    private WebView webView;

    private View cardLayout;
    private SimpleDraweeView backgroundImage;
    private ViewGroup contentLayout;
    private TextView countTimeQr;
    private TextView amountCard;
    private View walletDetail;
    private TextView momoDescription;
    private SimpleDraweeView logoPayment;

    /**
     * Created only in video mode, on the first onStart, and kept across later starts. Every other
     * use checks it for null, so video commands in image mode are ignored.
     */
    private VideoPlayerController videoScreen;

    /**
     * Wraps the video view so it can be centred and hidden or shown as one unit. It is only ever
     * added to the layout in video mode, although it is created for every screen type.
     */
    private LinearLayout videoContainer;
    /**
     * At most one QR countdown runs at a time: SHOW_LAYOUT_QR cancels the previous timer before
     * starting a new one, and onStop cancels it and sets it to null.
     */
    private CountDownTimer countDownTimer;

    private View mainScreen;
    /**
     * Pixel size forced onto mainScreen in onCreate and again on SET_WIDTH_HEIGHT, and passed to
     * ScreenImageLoader.
     */
    private final int width, height;
    private final Context context;
    private ScreenImageLoader imageScreen;

    /**
     * Only stores its arguments. Views are not available until onCreate calls setContentView.
     */
    public ViceScreenPresentation(Context context, Display display, String screenType, int width, int height) {
        super(context, display);
        this.screenType = screenType;
        this.width = width;
        this.height = height;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vice_screen_view);
        rootLayout = findViewById(R.id.root_vice_screen);
        cartLayout = findViewById(R.id.fram_cart);
        qrLayout = findViewById(R.id.layout_qr);
        mainScreen = findViewById(R.id.main_screen);
        qrImage = findViewById(R.id.qr_code);
        amountQr = findViewById(R.id.amount);
        billHtmlBuilder = new PlaceholderBussiness();
        webView = findViewById(R.id.webview);
        textPayment = findViewById(R.id.text_paument);
        logoPayment = findViewById(R.id.logo_payment);
        contentLayout = findViewById(R.id.layout_content_screen);
        cardLayout = findViewById(R.id.layout_card);
        backgroundImage = findViewById(R.id.background_image);
        countTimeQr = findViewById(R.id.count_time_qr);
        amountCard = findViewById(R.id.amount_card);
        walletDetail = findViewById(R.id.detail_wallet_momo);
        momoDescription = findViewById(R.id.des_momo);
        // Built from the application context rather than this presentation's context, so the
        // container is not tied to this display's window context.
        videoContainer = new LinearLayout(App.getInstance());
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptEnabled(true);
        // Overrides the layout size from the XML with the width and height given to the
        // constructor; requestLayout makes the change take effect.
        mainScreen.getLayoutParams().width = width;
        mainScreen.getLayoutParams().height = height;
        mainScreen.requestLayout();
        // Both payment panels start hidden and only appear after SHOW_LAYOUT_QR or CARD_PAYMENT.
        qrLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.GONE);
        // Must be created after webView is bound, because the scroller keeps the instance it is
        // given.
        scrollController = new WebViewScroller(webView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing before running means a restart never leaves two copies of the scroll task
        // queued. The direct run gives an immediate first tick instead of waiting for a delay.
        handler.removeCallbacks((this.scrollTask));
        (this.scrollTask).run();
        if (DualScreenActivity.videoTypeTag.equals(screenType)) {
            // Only the first start in video mode builds the player. Later starts keep the existing
            // controller and only call startPlayback again.
            if (videoScreen == null) {
                // Drops any image view left by an earlier image-mode setup, so only the video is
                // shown in contentLayout.
                View view = contentLayout.findViewById(R.id.image_vice_screen);
                if (view != null) {
                    contentLayout.removeView(view);
                }

                view = contentLayout.findViewById(R.id.video_vice_screen);
                // Reuses a video view already present in the layout. Otherwise it inflates one
                // with a null parent, so it can still be added to videoContainer.
                if (view == null) {
                    VideoView videoView = (VideoView) getLayoutInflater().inflate(R.layout.include_video_view_vice_screen, null);
                    videoScreen = new VideoPlayerController(videoView, context);
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);
                    videoScreen = new VideoPlayerController((VideoView) view, context);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                videoContainer.setGravity(Gravity.CENTER);
                // Index 0 puts the video first in the container, and contentLayout likewise gets
                // the container as its first child, behind later siblings in drawing order.
                videoContainer.addView(videoScreen.getVideoView(), 0);
                contentLayout.addView(videoContainer, 0, layoutParams);
                contentLayout.requestLayout();
                videoScreen.startPlayback();
            } else {
                videoScreen.startPlayback();
            }
        } else {
            ensureImageScreen();
        }
        // Runs on every start, so the display always opens on the content view with the cart
        // hidden, whatever state it was stopped in.
        showContentLayout();
    }

    @Override
    public void onStop() {

        super.onStop();
        // onStop stops the video, cancels and clears the countdown, and removes videoTask and
        // scrollTask. billScrollTask is not removed here.
        if (videoScreen != null) {
            videoScreen.stopPlayback();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Removing both tasks ends the scroll loop and any pending bill render after the
        // presentation stops; onStart restarts the scroll loop.
        handler.removeCallbacks(this.videoTask);
        handler.removeCallbacks(this.scrollTask);
    }

    @Override
    public void reset() {
        // Clears the WebView's loading, form data and cache and stops the video. The countdown
        // timer and the handler tasks are left as they are.
        webView.stopLoading();
        webView.stopLoading();
        webView.clearFormData();
        webView.clearCache(true);
        if (videoScreen != null) {
            videoScreen.stopPlayback();
        }
    }

    @Override
    public void onQrStatus(QrPaymentEvent event) {
        // Each command is a string value on the event; any value not listed here is ignored. A
        // null value makes the String switch throw NullPointerException.
        switch (event.getValues()) {
            // Returns to full content: the video container (in video mode) and the content view
            // are shown, and the cart and both payment panels are hidden.
            case "VIDEO_FULLSCREEN":
                showContentLayout();
                qrLayout.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                break;

            case "VIDEO_HALFSCREEN":
                // The visibility switch happens at once, while the HTML render is deferred. sale
                // and amount are stored first, so the delayed videoTask sees the values from this
                // event.
                showBillScreen();
                sale = event.getObjectData();
                amount = event.getPaymentFee();
                // Removing before reposting collapses a burst of events into one run. For example,
                // events at 0 ms and 500 ms lead to a single run at 1300 ms that uses the second
                // event's sale and fee.
                handler.removeCallbacks(this.videoTask);
                handler.postDelayed(this.videoTask, VIDEO_DELAY_MS);
                break;

            case "PLAY_VIDEO":
                // Plays the given Uri only when a video controller exists, which means only after
                // onStart in video mode.
                final Uri uri = event.getUriVideo();
                if (videoScreen != null) {
                    videoScreen.play(uri);
                }
                break;

            case "STOP_VIDEO":
                if (videoScreen != null) {
                    videoScreen.stopPlayback();
                }
                // The content view is shown even when there is no controller, so this also works
                // as a return-to-content command in image mode.
                showContentLayout();
                break;

            case "SET_WIDTH_HEIGHT":
                // Re-applies the constructor's width and height, which undoes any other change to
                // mainScreen's layout params.
                mainScreen.getLayoutParams().width = width;
                mainScreen.getLayoutParams().height = height;
                mainScreen.requestLayout();
                break;

            case "HIDE_BILL_DUAL_SCREEN":
                // Runs the same visibility path as VIDEO_HALFSCREEN, but stores no sale and
                // schedules no render, so the WebView keeps its last HTML.
                showBillScreen();
                break;

            case "CANTEEN_SCAN":
                // Creates or finds the canteen panel before showing it; the null check guards the
                // case where ensureCanteenView did not set it.
                ensureCanteenView();
                if (canteenView != null) {
                    canteenView.showCanteenAndScan();
                }
                break;

            case "HIDE_CANTEEN_SCAN":
                // Hiding does not create the panel: if it was never shown, nothing happens.
                if (canteenView != null) {
                    canteenView.hideCanteen();
                }
                break;

            case "CANTEEN_STATUS_SCAN":
                ensureCanteenView();
                if (canteenView != null) {
                    // The whole event is passed on, so the panel reads whatever status fields it
                    // needs from it.
                    canteenView.bindStatus(event);
                }
                break;


            case "SHOW_LAYOUT_QR":
                String typeQr = event.getTypeQr();
                // For the two QR types checked here, a local-data-store flag can suppress the QR
                // entirely; hideQrLayout then restores the cart and content views and the rest of
                // the case is skipped.
                if ("MOMO_QR_AIO".equals(typeQr) || "MOMOQR4".equals(typeQr)) {
                    boolean partnerIds = false;
                    // If reading the flag throws, partnerIds stays false and the QR is shown as
                    // usual.
                    try {
                        partnerIds = App.getInstance().getLocalDataStore().companyHasVtsMomoHidden();
                    } catch (Exception e) {

                    }
                    if (partnerIds) {
                        hideQrLayout();
                        break;
                    }
                }
                // The QR panel is made visible before it is filled, so the text, amount and image
                // below update a panel that is already showing.
                qrLayout.setVisibility(View.VISIBLE);
                AnalyticsLogger.logQrShow(typeQr, "vice", null);
                String des = event.getPayName();
                double m = event.getAmount();
                long time = event.getTimeShowExpire();

                ViceScreenImageUrls viceScreenImageUrls = new ViceScreenImageUrls();
                // Image URLs are stored as JSON in preferences. An empty string or a JSON parse
                // error leaves the freshly constructed ViceScreenImageUrls in place, and its
                // getters are then used for the background and the logo.
                final String urls = App.getInstance().getPrefs().getString(ViceScreenImageUrls.IMAGE_DIR, "");
                try {
                    if (!TextUtils.isEmpty(urls)) {
                        viceScreenImageUrls = new Gson().fromJson(urls, ViceScreenImageUrls.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The background is chosen by QR type, so each payment type can have its own
                // backdrop.
                App.getInstance().getUtilHelper().loadImage(viceScreenImageUrls.getBackgroundUrl(typeQr), backgroundImage);

                SessionInfo posConfig = App.getInstance().getPosConfig();
                // The size preset is chosen from getDisplayDeviceType. The first QR type below
                // then overrides parts of it based on getDeviceType, a different getter.
                if ("IAP250_DISPLAY".equals(posConfig.getDisplayDeviceType())) {
                    applySmallQrLayout();
                } else {
                    applyLargeQrLayout();
                }

                // Only this type gets rich HTML text, the optional wallet details and
                // device-specific sizes. Every other branch hides walletDetail and
                // momoDescription.
                if ("MOMO_QR_AIO".equals(typeQr)) {
                    // Bold scan prompt, a line break, then the wallet line, both taken from string
                    // resources.
                    String textMomo = "<b>" + App.getInstance().getStringRes(R.string.scan_qr_payment) + "</b><br>" + App.getInstance().getStringRes(R.string.by_momo_wallet);
                    textPayment.setText(textMomo);

                    // The wallet details and the campaign analytics event need both a logged-in
                    // session and the pay-later campaign flag; otherwise both views are hidden.
                    if (App.getInstance().getLocalDataStore().isLoggedIn()) {
                        boolean isMomoPayLaterCampaign = App.getInstance().getPosData()
                                .getExtraData().isMomoPayLaterCampaign();
                        if (isMomoPayLaterCampaign) {
                            walletDetail.setVisibility(View.VISIBLE);
                            momoDescription.setVisibility(View.VISIBLE);
                            PosHelper.setHtmlText(momoDescription, R.string.des_momo_wallet_vice_screen);
                            AnalyticsLogger.logEvent(
                                    "POS_VTS_CAMPAIGN_VIEW",
                                    "display",
                                    "vice",
                                    "campaign_type",
                                    "card"
                            );
                        } else {
                            walletDetail.setVisibility(View.GONE);
                            momoDescription.setVisibility(View.GONE);
                        }
                    } else {
                        walletDetail.setVisibility(View.GONE);
                        momoDescription.setVisibility(View.GONE);
                    }

                    // Replaces the plain setText above with HTML rendering of the same string, so
                    // the bold markup and the line break take effect.
                    KeyboardUtils.setHtmlText(textPayment, textMomo);

                    // Sizes here run after applySmallQrLayout or applyLargeQrLayout and override
                    // them. Both branches fix amountQr at 400 px wide with the pink-bordered
                    // background, which the apply methods had set to WRAP_CONTENT with
                    // border_color_dc.
                    if ("IAP250_DISPLAY".equals(App.getInstance().getPosConfig().getDeviceType())) {
                        textPayment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        countTimeQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                        amountQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        ViewGroup.LayoutParams param = amountQr.getLayoutParams();
                        // 400 is a raw pixel width, not a dimension resource, so its physical size
                        // changes with screen density.
                        param.width = 400;
                        amountQr.setLayoutParams(param);
                        amountQr.setBackgroundResource(R.drawable.border_color_ff_stroke_f95396_coner_12);
                        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) countTimeQr.getLayoutParams();
                        params1.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.standard_margin_half), 0, 0);
                        countTimeQr.requestLayout();
                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) qrImage.getLayoutParams();
                        params2.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.standard_margin), 0, 0);
                        qrImage.requestLayout();
                        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) logoPayment.getLayoutParams();
                        params3.setMargins(
                                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                                0);
                        logoPayment.requestLayout();
                    } else {
                        // The larger branch uses 18/19/13 sp text and a full standard margin above
                        // the countdown, against 13/13/9 sp and a half margin above.
                        textPayment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        amountQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                        countTimeQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        ViewGroup.LayoutParams param = amountQr.getLayoutParams();
                        param.width = 400;
                        amountQr.setLayoutParams(param);
                        amountQr.setBackgroundResource(R.drawable.border_color_ff_stroke_f95396_coner_12);
                        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) countTimeQr.getLayoutParams();
                        params1.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.standard_margin), 0, 0);
                        countTimeQr.requestLayout();
                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) qrImage.getLayoutParams();
                        params2.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.standard_margin), 0, 0);
                        qrImage.requestLayout();
                        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) logoPayment.getLayoutParams();
                        params3.setMargins(
                                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                                0);
                        logoPayment.requestLayout();
                    }
                } else if ("MOMOQR4".equals(typeQr)) {
                    // These types show fixed text from a string resource and hide the wallet
                    // details.
                    walletDetail.setVisibility(View.GONE);
                    momoDescription.setVisibility(View.GONE);
                    PosHelper.setText(textPayment, R.string.text_momo_dual);

                } else if (PaymentInfo.VNPAY_QR_TYPE.equals(typeQr)) {
                    walletDetail.setVisibility(View.GONE);
                    momoDescription.setVisibility(View.GONE);
                    PosHelper.setText(textPayment, R.string.text_vnpay_dual);

                } else if ("TRANSFER".equals(typeQr)) {
                    walletDetail.setVisibility(View.GONE);
                    momoDescription.setVisibility(View.GONE);
                    // Bank name, account name and account number are joined with newlines. A null
                    // field from StoreConfig prints as the text "null".
                    StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
                    String descBank = storeConfig.getBankName() +
                            "\n" + storeConfig.getBankAccName() + "\n" + storeConfig.getBankAcc();
                    textPayment.setText(descBank);
                } else if (PaymentInfo.HEOVANG_QR_TYPE.equals(typeQr)) {
                    walletDetail.setVisibility(View.GONE);
                    momoDescription.setVisibility(View.GONE);
                    PosHelper.setText(textPayment, R.string.text_heo_dual);

                } else if (PaymentInfo.ZALOPAY_QR_TYPE.equals(typeQr)) {
                    walletDetail.setVisibility(View.GONE);
                    momoDescription.setVisibility(View.GONE);
                    PosHelper.setText(textPayment, R.string.text_zalo_dual);

                } else {
                    // Any other type falls back to the pay name carried by the event.
                    textPayment.setText(des);
                    walletDetail.setVisibility(View.GONE);
                    momoDescription.setVisibility(View.GONE);
                }

                // A zero expiry hides the countdown. The expiry is an absolute time in epoch
                // milliseconds, compared below with System.currentTimeMillis().
                if (time != 0) {
                    countTimeQr.setVisibility(View.VISIBLE);
                } else {
                    countTimeQr.setVisibility(View.GONE);
                }
                // Remaining time, for example: an expiry 90,000 ms from now gives time2show
                // 90,000, which starts a 90-second timer ticking every 1000 ms. With time 0 the
                // result is negative.
                long time2show = time - System.currentTimeMillis();
                // Cancels any countdown from an earlier QR so two timers never write to
                // countTimeQr at once.
                if (countDownTimer != null) {

                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // An expiry already in the past, or a zero time, writes the expire text and starts
                // no timer; with time 0 the view is hidden anyway.
                if (time2show <= 0) {
                    if (countTimeQr != null) {
                        PosHelper.setText(countTimeQr, R.string.expire);
                    }
                } else {
                    // The timer gets this presentation, the remaining milliseconds and a 1-second
                    // tick interval.
                    countDownTimer = new QrCountdownTimer(ViceScreenPresentation.this, time2show, 1000);
                    countDownTimer.start();
                }
                // The amount always comes from the event, not from the stored sale or fee.
                amountQr.setText(CurrencyFormat.formatWithCurrency(m));
                Bitmap bitmap;
                String qrCode = event.getQrData();

                // The logo height is reset to height40 on every QR, so the smaller height35 set
                // for the small display does not carry over to a later QR.
                logoPayment.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.height40);
                logoPayment.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.height40));

                // With empty QR data, no bitmap is made and qrImage keeps whatever bitmap it
                // showed before.
                if (!TextUtils.isEmpty(qrCode)) {
                    if ("IAP250_DISPLAY".equals(posConfig.getDisplayDeviceType())) {
                        logoPayment.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.height35);
                        logoPayment.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.height35));
                        momoDescription.setVisibility(View.GONE);
                        // The small display gets a square QR of height100; the other two branches
                        // set the same height165 size.
                        qrImage.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.height100);
                        qrImage.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.height100);

                    } else if ("IAP300s_DISPLAY".equals(posConfig.getDisplayDeviceType())) {
                        qrImage.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.height165);
                        qrImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.height165);
                    } else {
                        qrImage.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.height165);
                        qrImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.height165);
                    }
                    // The bitmap is always generated at height165 square, whatever the view size.
                    // FIT_XY then stretches it to the view, for example down to height100 on the
                    // small display.
                    bitmap = KeyboardUtils.createQrBitmap(
                            getResources().getDimensionPixelSize(R.dimen.height165),
                            getResources().getDimensionPixelSize(R.dimen.height165),
                            qrCode
                    );
                    qrImage.requestLayout();
                    qrImage.setImageBitmap(bitmap);
                    qrImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                logoPayment.requestLayout();
                // The logo is chosen by QR type from the same parsed URL set used for the
                // background.
                ImageLoaderBussiness.loadImage(viceScreenImageUrls.getLogoUrl(typeQr), logoPayment);

                // In video mode the video is hidden while a payment panel is up; hideQrLayout
                // shows it again.
                if (DualScreenActivity.videoTypeTag.equals(screenType)) {
                    videoContainer.setVisibility(View.GONE);
                }
                // The small display has room for only one side: the cart is hidden and the content
                // view shown. Other displays show the cart next to the content.
                if ("IAP250_DISPLAY".equals(posConfig.getDisplayDeviceType())) {
                    cartLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    cartLayout.setVisibility(View.VISIBLE);
                }
                rootLayout.requestLayout();
                break;

            case "INVI_LAYOUT_QR":
                // Same path as the hidden-flag case in SHOW_LAYOUT_QR.
                hideQrLayout();
                break;

            case "CARD_PAYMENT":
                // The card panel only shows the amount; there is no countdown or QR for it.
                cardLayout.setVisibility(View.VISIBLE);
                // m is the local declared in the SHOW_LAYOUT_QR case. Switch cases share one
                // scope, so it is assigned here and not declared again.
                m = event.getAmount();
                amountCard.setText(CurrencyFormat.formatWithCurrency(m));
                if (DualScreenActivity.videoTypeTag.equals(screenType)) {
                    videoContainer.setVisibility(View.GONE);
                }
                // Unlike SHOW_LAYOUT_QR, this uses getDeviceType and not getDisplayDeviceType to
                // choose between the small and normal layout.
                if ("IAP250_DISPLAY".equals(App.getInstance().getPosConfig().getDeviceType())) {
                    cartLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    cartLayout.setVisibility(View.VISIBLE);
                }
                rootLayout.requestLayout();
                break;

            case "SCROLL_BILL_VICE_SCREEN":
                // Stores the requested offset and delays billScrollTask 800 ms, with removal first
                // so only the latest request runs.
                handler.removeCallbacks(billScrollTask);
                scrollOffset = event.getAmount();
                handler.postDelayed(billScrollTask, 800L);
                break;

            case "HIDE_IMAGE":
                // Reloads the image if the loader exists; otherwise builds it, and
                // ensureImageScreen also loads it.
                if (imageScreen != null) {
                    imageScreen.loadImage();
                } else {
                    ensureImageScreen();
                }
                break;

        }
    }

    /**
     * Posted only by VIDEO_HALFSCREEN after sale and amount are stored, the fields renderBill
     * reads, and removed in onStop.
     */
    private final Runnable videoTask = new SwitchRunnable(this, 1);
    // Only reads the pending offset; no scrolling is applied.
    private Runnable billScrollTask = () -> {
        double offset = this.scrollOffset;
    };
    /**
     * Lazily created by ensureCanteenView; the hide command leaves it null if the panel was never
     * shown.
     */
    private ScanStatusPanel canteenView;

    /**
     * Written by SCROLL_BILL_VICE_SCREEN from the event amount and read by billScrollTask.
     */
    double scrollOffset = 0;

    /**
     * Restores the state before a QR or card payment: both panels are hidden, and the cart and
     * content come back. Public, so it can also be called directly and not only by event.
     */
    public void hideQrLayout() {
        cardLayout.setVisibility(View.GONE);
        qrLayout.setVisibility(View.GONE);
        SessionInfo posConfig = App.getInstance().getPosConfig();
        // The small display shows only the cart after a payment, while other displays show both
        // cart and content.
        if ("IAP250_DISPLAY".equals(posConfig.getDisplayDeviceType())) {
            cartLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            cartLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // Undoes the hiding done by SHOW_LAYOUT_QR and CARD_PAYMENT in video mode.
        if (DualScreenActivity.videoTypeTag.equals(screenType)) {
            videoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Escapes item names and notes before they are put into the bill HTML, for example "A&B"
     * becomes "A&amp;B". Null stays null, and string concatenation then prints "null" in the page.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Static and given the presentation explicitly. It builds one HTML string from the stored
     * sale, loads it into the WebView and then applies a QR size preset. The layout is a
     * scrollable item table with a sticky header, followed by summary rows, each of which appears
     * only when its amount is nonzero.
     */
    public static void renderBill(ViceScreenPresentation ref) {
        if (ref.sale == null) {
            return;
        }
        // Totals are recalculated before any of them is read, so every total row reflects the
        // current details, discounts and taxes.
        ref.sale.recalculateAll();

        Sale sale = ref.sale;
        double paymentFee = ref.amount;
        // Two flags choose among four row layouts: borders on or off, and toppings on or off.
        BillConfig billConfig = KeyboardUtils.getBillConfig();
        // The table sits in a flex column that is 98vh high; scrollable-div takes the remaining
        // space and scrolls, while the summary rows below it stay fixed. Font sizes in vw scale
        // with the WebView width.
        StringBuilder header = new StringBuilder("\n<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n  <meta charset=\"UTF-8\">\n  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n  <meta http-equiv=\"X-UA-Compatible\" content=\"ie=edge\">\n<style>\ntable, th, td {\nfont-size: 5vw;}\ntable {\n  border-spacing: 0;\n}\ntd, th{\npadding:5px;\n}\nth{\n   border: 1px solid black;\n}\n</style></head>\n<body>\n<div style=\"display: flex; flex-direction: column; height: 98vh\">\n<div id='scrollable-div' style='flex: 1; overflow: auto; position: relative;'>  <table style='width: 100%;'>    <thead style='position: sticky; top: 0; background-color: white; z-index: 10;'>      <tr>        <th>")
                .append(App.getInstance().getStringRes(R.string.stt)).append("</th>        <th>")
                .append(App.getInstance().getStringRes(R.string.ten_mon)).append("</th>        <th>")
                .append(App.getInstance().getStringRes(R.string.so_luong)).append("</th>");
        // The unit-price column exists only when toppings are enabled, matching the five-cell rows
        // built in the topping branches.
        boolean showUnitPrice = billConfig.isEnableTopping();
        StringBuilder table = header.append(showUnitPrice
                        ? PosHelper.labelWithSuffix(R.string.don_gia, "</th>\n", new StringBuilder(" <th  >")) : "")
                .append("        <th>").append(App.getInstance().getStringRes(R.string.thanh_tien))
                .append("</th>      </tr>    </thead>    <tbody>");
        // Rows are built by string concatenation, which copies the whole string for each row. A
        // StringBuilder would avoid that for very long bills.
        String rows = "";
        // The running number counts main items only; topping and sub-topping rows leave it
        // unchanged.
        int index = 1;
        if (!billConfig.isEnableBorderBill()) {
            if (billConfig.isEnableTopping()) {
                // Every element of getSaleDetails must be a SaleDetail2, or the cast throws
                // ClassCastException; the same holds for each detail loop below.
                for (Object item : sale.getSaleDetails()) {
                    SaleDetail2 detail = (SaleDetail2) item;
                    String name = escapeHtml(detail.getItemName());
                    String price = CurrencyFormat.formatMoney(detail.getPrice());
                    String quantity = CurrencyFormat.formatPlainValue(detail.getQuantity());
                    String lineAmount = CurrencyFormat.formatMoney(detail.getLineTotal());
                    // Five cells per main row: number, escaped name, quantity, unit price and line
                    // total.
                    rows = rows + "<tr><td align=\"center\">" + index + "</td><td>" + name
                            + "</td><td align=\"center\">" + quantity
                            + "</td><td align=\"right\">" + price
                            + "</td><td align=\"right\">" + lineAmount + "</td>    </tr>";
                    index++;
                    // Toppings go on their own rows indented 10 px with "-", and their
                    // sub-toppings indented 30 px with "+". The number cell is left blank for
                    // both.
                    for (Object subItem : detail.getToppingsList()) {
                        SaleTopping subDetail = (SaleTopping) subItem;
                        rows = rows + "<tr><td></td><td style=\"padding-left:10px\">- " + escapeHtml(subDetail.getItemName())
                                + "</td><td align=\"center\">" + CurrencyFormat.toPlainNumber(subDetail.getQuantity())
                                + "</td><td align=\"right\">" + CurrencyFormat.formatMoney(subDetail.getPrice())
                                + "</td><td align=\"right\">" + CurrencyFormat.formatMoney(subDetail.getAmount())
                                + "</td> </tr>";
                        for (Object toppingItem : subDetail.getSubToppings()) {
                            // Each topping element must actually be a SaleTopping, or this cast
                            // throws ClassCastException.
                            SaleTopping topping = (SaleTopping) toppingItem;
                            rows = rows + "<tr><td></td><td style=\"padding-left:30px\">+ " + escapeHtml(topping.getItemName())
                                    + "</td><td align=\"center\">" + CurrencyFormat.formatPlainValue(topping.getQuantity())
                                    + "</td><td align=\"right\">" + CurrencyFormat.formatMoney(topping.getPrice())
                                    + "</td><td align=\"right\">" + CurrencyFormat.formatMoney(topping.getAmount())
                                    + "</td></tr>";
                        }
                    }
                }
            } else {
                // Without toppings the price column is gone, and each row's total folds the
                // topping amounts into the line. For example, a line total of 50,000 with toppings
                // of 10,000 shows 60,000.
                for (Object item : sale.getSaleDetails()) {
                    SaleDetail2 detail = (SaleDetail2) item;
                    String name = escapeHtml(detail.getItemName());
                    String quantity = CurrencyFormat.formatPlainValue(detail.getQuantity());
                    double lineAmount = detail.getLineTotal();
                    String total = CurrencyFormat.formatMoney(detail.sumToppingAmounts() + lineAmount);
                    rows = rows + "<tr><td align=\"center\">" + index + "</td><td>" + name
                            + "</td><td align=\"center\">" + quantity
                            + "</td><td align=\"right\">" + total + "</td>    </tr>";
                    index++;
                }
            }
        } else if (billConfig.isEnableTopping()) {
            for (Object item : sale.getSaleDetails()) {
                SaleDetail2 detail = (SaleDetail2) item;
                String name = escapeHtml(detail.getItemName());
                String price = CurrencyFormat.formatMoney(detail.getPrice());
                String quantity = CurrencyFormat.formatPlainValue(detail.getQuantity());
                String lineAmount = CurrencyFormat.formatMoney(detail.getLineTotal());
                // An item with toppings gets top and side borders only, so its topping rows, which
                // have side borders only, read as one block with it. An item without toppings gets
                // a full border.
                if (detail.hasToppings()) {
                    rows = rows + "<tr><td align=\"center\" style=\"border-top: 1px solid #000000; border-left: 1px solid #000000; border-right: 1px solid #000000; \">"
                            + index
                            + "</td><td align=\"left\" style=\"border-top: 1px solid #000000; border-left: 1px solid #000000; border-right: 1px solid #000000; \">"
                            + name
                            + "</td><td align=\"center\" style=\"border-top: 1px solid #000000;border-left: 1px solid #000000; border-right: 1px solid #000000; \">"
                            + quantity
                            + "</td><td align=\"right\" style=\"border-top: 1px solid #000000; border-left: 1px solid #000000; border-right: 1px solid #000000; \">"
                            + price
                            + "</td><td align=\"right\" style=\"border-top: 1px solid #000000; border-left: 1px solid #000000; border-right: 1px solid #000000; \">"
                            + lineAmount + "</td>    </tr>";
                } else {
                    rows = rows + "<tr><td align=\"center\" style=\"border: 1px solid #000000\">" + index
                            + "</td><td align=\"left\" style=\"border: 1px solid #000000\">" + name
                            + "</td><td align=\"center\" style=\"border: 1px solid #000000\">" + quantity
                            + "</td><td align=\"right\" style=\"border: 1px solid #000000\">" + price
                            + "</td><td align=\"right\" style=\"border: 1px solid #000000\">" + lineAmount
                            + "</td>    </tr>";
                }
                index++;
                // Same indentation as the unbordered layout, with left and right borders that
                // continue the item's block.
                for (Object subItem : detail.getToppingsList()) {
                    SaleTopping subDetail = (SaleTopping) subItem;
                    rows = rows + "<tr><td style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\"></td><td style=\"padding-left:10px; border-left: 1px solid #000000; border-right: 1px solid #000000\">- "
                            + escapeHtml(subDetail.getItemName())
                            + "</td><td align=\"center\" style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\">"
                            + CurrencyFormat.toPlainNumber(subDetail.getQuantity())
                            + "</td><td align=\"right\" style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\">"
                            + CurrencyFormat.formatMoney(subDetail.getPrice())
                            + "</td><td align=\"right\" style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\">"
                            + CurrencyFormat.formatMoney(subDetail.getAmount()) + "</td> </tr>";
                    for (Object toppingItem : subDetail.getSubToppings()) {
                        SaleTopping topping = (SaleTopping) toppingItem;
                        rows = rows + "<tr><td style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\"></td><td style=\"padding-left:30px; border-left: 1px solid #000000; border-right: 1px solid #000000\">+ "
                                + escapeHtml(topping.getItemName())
                                + "</td><td align=\"center\" style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\">"
                                + CurrencyFormat.formatPlainValue(topping.getQuantity())
                                + "</td><td align=\"right\" style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\">"
                                + CurrencyFormat.formatMoney(topping.getPrice())
                                + "</td><td align=\"right\" style=\"border-left: 1px solid #000000; border-right: 1px solid #000000\">"
                                + CurrencyFormat.formatMoney(topping.getAmount()) + "</td></tr>";
                    }
                }
            }
        } else {
            // Bordered rows without toppings, with the same folded total as the unbordered branch.
            for (Object item : sale.getSaleDetails()) {
                SaleDetail2 detail = (SaleDetail2) item;
                String name = escapeHtml(detail.getItemName());
                String quantity = CurrencyFormat.formatPlainValue(detail.getQuantity());
                double lineAmount = detail.getLineTotal();
                String total = CurrencyFormat.formatMoney(detail.sumToppingAmounts() + lineAmount);
                rows = rows + "<tr><td align=\"center\" style=\"border: 1px solid #000000\">" + index
                        + "</td><td align=\"left\" style=\"border: 1px solid #000000\">" + name
                        + "</td><td align=\"center\" style=\"border: 1px solid #000000\">" + quantity
                        + "</td><td align=\"right\" style=\"border: 1px solid #000000\">" + total
                        + "</td>    </tr>";
                index++;
            }
        }
        // After the table closes, the total-items row is always added. It uses formatMoney on the
        // total quantity, followed by the bold total-amount row.
        StringBuilder summary = table.append(rows).append("    </tbody>  </table></div>")
                .append("<div style=\"display: flex; justify-content: space-between; margin-top: 5px;  border-bottom: 1px solid #000000; font-size: 25px; padding-top:10px\">\n      <div>"
                        + App.getInstance().getStringRes(R.string.total_items) + ": "
                        + CurrencyFormat.formatMoney(sale.getTotalQuantity()) + "</div>    </div>")
                .append("<div style=\"display: flex; justify-content: space-between; margin-top: 5px; border-top: 1px solid #000000; font-size: 5vw; padding-top:10px\">\n      <div style=\"font-weight: bold\">"
                        + App.getInstance().getStringRes(R.string.thanh_tien) + ":</div>      <div style=\"font-weight: bold\">"
                        + CurrencyFormat.formatMoney(sale.getTotalAmount()) + "</div>\n    </div>");
        // The item-discount row appears only when the discount total is not exactly 0.0.
        double itemDiscount = sale.getDiscountDetailTotal();
        summary.append(itemDiscount == 0.0 ? ""
                : "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 5vw; padding-top:5px\">\n       <div>"
                + App.getInstance().getStringRes(R.string.discount_item) + ":</div>      <div >- "
                + CurrencyFormat.formatMoney(itemDiscount) + "</div>\n    </div>");

        String extraDiscount;
        if (sale.getDiscountExtraAmount() == 0.0) {
            extraDiscount = "";
        } else {
            String template = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 20px; padding-top:5px\">\n           <div >"
                    + App.getInstance().getStringRes(R.string.discount_extra_amount)
                    + ": </div>           <div style=\"text-align:right;min-width: 50px\">-#dispeprcent</div>           <div >- "
                    + CurrencyFormat.formatMoney(sale.getDiscountExtraAmount()) + "</div>\n    </div>";
            // A positive extra-discount rate is shown as a percent: getDiscountExtra 0.1 becomes
            // "10%". Otherwise the placeholder is replaced by an empty string and only the amount
            // remains.
            extraDiscount = sale.getDiscountExtra() > 0.0
                    ? template.replace("#dispeprcent", CurrencyFormat.toPlainNumber(sale.getDiscountExtra() * 100.0).concat("%"))
                    : template.replace("#dispeprcent", "");
        }
        summary.append(extraDiscount);

        String serviceCharge;
        if (sale.getServiceChargeAmount() == 0.0) {
            serviceCharge = "";
        } else {
            // The service charge name is escaped and substituted for #name in the resource string.
            // The rate follows the same percent rule as the extra discount.
            String template = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 5vw; padding-top:5px\">\n            <div>"
                    + App.getInstance().getStringRes(R.string.tien_pdv).replace("#name", escapeHtml(sale.getServiceChargeName()))
                    + ": </div>           <div style=\"text-align: right;min-width: 50px\">#dispeprcent</div>           <div  >"
                    + CurrencyFormat.formatMoney(sale.getServiceChargeAmount()) + "</div>\n    </div>";
            serviceCharge = sale.getServiceCharge() > 0.0
                    ? template.replace("#dispeprcent", CurrencyFormat.toPlainNumber(sale.getServiceCharge() * 100.0).concat("%"))
                    : template.replace("#dispeprcent", "");
        }
        summary.append(serviceCharge);

        String vat;
        if (sale.getVatAmount() == 0.0) {
            vat = "";
        } else {
            StoreConfig storeConfig = PosHelper.storeConfig();
            if (storeConfig.isItemVat()) {
                // With per-item VAT there is one row per rate key. The map's keys must be Strings
                // and its values Doubles, or the casts throw ClassCastException.
                HashMap map = sale.getItemGroupMap();
                vat = "";
                for (String rate : (Set<String>) map.keySet()) {
                    vat = vat + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 5vw; padding-top:5px\">\n            <div  >"
                            + App.getInstance().getStringRes(R.string.tien_thue) + "(VAT: " + rate
                            + "%): </div>           <div>" + CurrencyFormat.formatMoney(((Double) map.get(rate)).doubleValue())
                            + "</div>\n    </div>";
                }
            } else {
                String template = "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 5vw; padding-top:5px\">\n            <div >"
                        + App.getInstance().getStringRes(R.string.tien_thue) + "(VAT: #dispeprcent): </div>           <div>"
                        + CurrencyFormat.formatMoney(sale.getVatAmount()) + "</div>\n    </div>";
                // The rate is rounded to 4 decimals after scaling, for example getVatExtra 0.08
                // gives "8", shown as "VAT: 8%".
                String vatRate = CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimalPlaces(4, sale.getVatExtra() * 100.0)).concat("");
                if (storeConfig.isItemVat()) {
                    vatRate = CurrencyFormat.toPlainNumber(CurrencyFormat.roundToDecimalPlaces(4, sale.getFirstItemVat() * 100.0)).concat("");
                } else if (sale.getVatExtra() == 0.0) {
                    vatRate = "";
                }
                vat = template.replace("#dispeprcent", vatRate + "%");
            }
        }

        // The remaining rows follow in order: the VAT total (when there is VAT), ship fee from
        // getNetAmount, voucher as a negative amount, the payment fee row when it is above zero,
        // and the subtotal. The subtotal is the total amount plus the fee, for example 200,000 +
        // 3,000 = 203,000. The note row is added only when the sale has details and a non-empty
        // note.
        String html = summary.append(vat)
                .append(sale.getVatAmount() == 0.0 ? ""
                        : "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 20px; padding-top:5px\">\n            <div   style=\"font-weight: bold\"  >"
                        + App.getInstance().getStringRes(R.string.thanh_tien)
                        + " VAT:</div>            <div style=\"font-weight: bold\">"
                        + CurrencyFormat.formatMoney(sale.getTotalAmount()) + "</div>\n    </div>")
                .append(sale.getNetAmount() == 0.0 ? ""
                        : "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 5vw; padding-top:5px\">\n            <div >"
                        + App.getInstance().getStringRes(R.string.ship_fee) + ":</div>            <div >"
                        + CurrencyFormat.formatMoney(sale.getNetAmount()) + "</div>\n    </div>")
                .append(sale.getVoucherAmount() == 0.0 ? ""
                        : "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 20px; padding-top:5px\">\n            <div>"
                        + App.getInstance().getStringRes(R.string.tong_voucher) + ":</div>           <div >- "
                        + CurrencyFormat.formatMoney(sale.getVoucherAmount()) + "</div>\n    </div>")
                .append((paymentFee > 0.0
                        ? "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 25px; padding-top:5px\">\n            <div style=\"padding-left:10px;\">+"
                        + App.getInstance().getStringRes(R.string.phi_thanh_toan) + "</div>           <div >"
                        + CurrencyFormat.formatWithCurrency(paymentFee) + "</div>\n    </div>" : "")
                        + "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; border-top: 1px solid #000000; font-size: 25px; padding-top:10px\">\n      <div style=\"font-weight: bold\">"
                        + App.getInstance().getStringRes(R.string.subtotal)
                        + ":</div>      <div style=\"font-weight: bold\">"
                        + CurrencyFormat.formatMoney(sale.getTotalAmount() + paymentFee) + "</div>\n    </div>")
                + (sale.getSaleDetails().size() != 0 && !TextUtils.isEmpty(sale.getSaleNote())
                ? "<div style=\"display: flex; justify-content: space-between; margin-top: 5px; font-size: 5vw; padding-top:5px\">\n            <div ><b>"
                + App.getInstance().getStringRes(R.string.note) + ":</b> " + escapeHtml(sale.getSaleNote()) + "</div>    </div>" : "")
                + "  </div>\n</body>\n</html>";

        // A stored value of 0 leaves the WebView's text zoom unchanged; any other value is applied
        // as the zoom percentage after the load call.
        int textSize = App.getInstance().getPrefs().getInt(100, "TEXT_SIZE_BILL");
        // The asset base URL lets relative references in the HTML resolve against the app's
        // assets.
        ref.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        WebSettings webSetting = ref.webView.getSettings();
        if (textSize != 0) {
            webSetting.setTextZoom(textSize);
        }
        // Choosing the preset here by getDeviceType also resets the amount width and background
        // that the first QR type in SHOW_LAYOUT_QR had changed.
        if ("IAP250_DISPLAY".equals(App.getInstance().getPosConfig().getDeviceType())) {
            ref.applySmallQrLayout();
        } else {
            ref.applyLargeQrLayout();
        }
    }

    /**
     * Preset for normal displays: 25/25/16 sp text, an amount box that wraps its content on
     * border_color_dc, and standard margins above the countdown, the QR and the logo.
     */
    public void applyLargeQrLayout() {
        textPayment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        amountQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        countTimeQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ViewGroup.LayoutParams param = amountQr.getLayoutParams();
        param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        amountQr.setLayoutParams(param);
        amountQr.setBackgroundResource(R.drawable.border_color_dc);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) countTimeQr.getLayoutParams();
        params1.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.standard_margin), 0, 0);
        countTimeQr.requestLayout();
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) qrImage.getLayoutParams();
        params2.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.standard_margin), 0, 0);
        qrImage.requestLayout();
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) logoPayment.getLayoutParams();
        params3.setMargins(
                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                0);
        logoPayment.requestLayout();
    }

    /**
     * Preset for the small display: 14/11/14 sp text and a standard_margin_12 gap above the
     * countdown. The other margins and the amount box are the same as the large preset.
     */
    public void applySmallQrLayout() {
        textPayment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countTimeQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        amountQr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ViewGroup.LayoutParams param = amountQr.getLayoutParams();
        param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        amountQr.setLayoutParams(param);
        amountQr.setBackgroundResource(R.drawable.border_color_dc);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) countTimeQr.getLayoutParams();
        params1.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.standard_margin_12), 0, 0);
        countTimeQr.requestLayout();
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) qrImage.getLayoutParams();
        params2.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.standard_margin), 0, 0);
        qrImage.requestLayout();
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) logoPayment.getLayoutParams();
        params3.setMargins(
                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                getResources().getDimensionPixelOffset(R.dimen.standard_margin),
                0);
        logoPayment.requestLayout();
    }

    /**
     * Position of the bill sweep, in the units passed to scrollToPercent. tickScroll keeps it
     * between -1 and 100 and reverses at the ends.
     */
    int scrollProgress;

    /**
     * Reuses a canteen view already in rootLayout, or inflates one and appends it after
     * rootLayout's other children. Later calls do nothing once canteenView is set.
     */
    public void ensureCanteenView() {
        if (canteenView == null) {
            View view = rootLayout.findViewById(R.id.layout_canteen);
            if (view == null) {
                // Inflated with a null parent so it can be added to rootLayout directly below.
                view = getLayoutInflater().inflate(R.layout.include_canteen_layout_vice_screen, null);
                canteenView = new ScanStatusPanel(view);
                rootLayout.addView(view);
                rootLayout.requestLayout();
            } else {
                canteenView = new ScanStatusPanel(view);
            }
        }
    }

    // Moves the bill scroll one step per tick and pauses longer when an end is reached.
    public static void tickScroll(ViceScreenPresentation ref) {
        // While the cart is hidden the loop keeps polling every 100 ms but leaves progress and
        // direction unchanged, so scrolling resumes where it stopped once the cart is shown.
        if (ref.cartLayout.getVisibility() == View.GONE) {
            ref.handler.removeCallbacks(ref.scrollTask);
            ref.handler.postDelayed(ref.scrollTask, 100);
            return;
        }

        // Normal step interval; it becomes 2000 ms only on the tick that reverses direction.
        int delay = 100;
        if (ref.scrolling) {
            // Example: going up from 99, the next tick reaches 100, turns scrolling off and waits
            // 2 s. The sweep back down then takes 100 ticks, about 10 s. At the start, progress 0
            // with scrolling false steps to -1, flips to upward and waits 2 s.
            if (++ref.scrollProgress >= 100) {
                ref.scrolling = false;
                delay = 2000;
            }
        } else {
            if (--ref.scrollProgress <= 0) {
                ref.scrolling = true;
                delay = 2000;
            }
        }

        // The progress value is passed even on a reversing tick, so the page stays at the end
        // during the 2-second pause.
        ref.scrollController.scrollToPercent(ref.scrollProgress);
        ref.handler.removeCallbacks(ref.scrollTask);
        ref.handler.postDelayed(ref.scrollTask, delay);
    }

    /**
     * Mirror of the video setup in onStart, done only once. It removes any video view found in
     * contentLayout, then reuses or inflates the image view, inserts it at index 0 and loads the
     * image.
     */
    public void ensureImageScreen() {
        if (imageScreen == null) {
            View view = contentLayout.findViewById(R.id.video_vice_screen);
            if (view != null) {
                contentLayout.removeView(view);
            }

            view = contentLayout.findViewById(R.id.image_vice_screen);
            if (view == null) {
                // Inflated with a null parent so it can be added to contentLayout at index 0.
                SimpleDraweeView imageView = (SimpleDraweeView) getLayoutInflater().inflate(R.layout.include_image_vide_vice_screen, null);
                imageScreen = new ScreenImageLoader(imageView, width, height);
                contentLayout.addView(imageScreen.getImageView(), 0);
                contentLayout.requestLayout();
            } else {
                imageScreen = new ScreenImageLoader((SimpleDraweeView) view, width, height);
            }
            // Loads only on first creation; later reloads go through the HIDE_IMAGE command.
            imageScreen.loadImage();
        }
    }

    /**
     * Switches to content: the cart is hidden, the content view is shown, and in video mode the
     * video container is shown too.
     */
    public void showContentLayout() {
        if (DualScreenActivity.videoTypeTag.equals(screenType)) {
            videoContainer.setVisibility(View.VISIBLE);
        }
        cartLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if (imageScreen != null) {
            // Mode 0 is used here for content and mode 1 in showBillScreen, so the image loader
            // can lay out differently for the two states.
            imageScreen.setMode(0);
        }
    }

    /**
     * Shows the cart for the bill unless tab delivery is on. When it is on, only the cart is
     * hidden, and the content view and image mode stay as they were.
     */
    public void showBillScreen() {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        boolean tabResDeli = posConfig.getStoreConfig().isTabDeliveryEnabled();
        // With delivery enabled the bill is never shown on this display, whatever the device type.
        if (tabResDeli) {
            cartLayout.setVisibility(View.GONE);
        } else {
            if ("IAP250_DISPLAY".equals(posConfig.getDisplayDeviceType())) {
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
            }
            cartLayout.setVisibility(View.VISIBLE);
            if (imageScreen != null) {
                imageScreen.setMode(1);
            }
        }
    }

    /**
     * These package-private accessors give code in this package the running timer and the
     * countdown text view.
     */
    CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    TextView getCountTimeQr() {
        return countTimeQr;
    }

    /**
     * Only drops the reference and does not cancel the timer; onStop and SHOW_LAYOUT_QR do the
     * cancelling.
     */
    void clearCountDownTimer() {
        this.countDownTimer = null;
    }
}
