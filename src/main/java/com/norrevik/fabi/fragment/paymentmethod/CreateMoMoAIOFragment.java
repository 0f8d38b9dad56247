/*
 * Shows a full-screen dialog for linking a MoMo wallet: on each resume it fills HTML-styled texts
 * and enqueues requests whose responses come back through MoMoResponseCallback instances with
 * numeric ids. The static handleQrResponse draws a returned string as a QR code, and showQrCode
 * draws a promo page as a QR code with its logo. EventBus events for MoMo onboarding switch
 * between the success and error layouts, and the error case also calls requestQrCode. Button
 * clicks reach CreateMoMoClickListener with ids 0 to 4. The event handler and the QR methods use
 * views bound in onCreateView, so that method must have run first.
 */
package com.norrevik.fabi.fragment.paymentmethod;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.MomoPromo;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.StringResponse;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class CreateMoMoAIOFragment extends BaseDialogFragment {

    protected static final String TAG = CreateMoMoAIOFragment.class.getName();
    private View rootView;
    private ImageView backButton;
    private ImageView qrImage;
    private TextView contentText;
    private View successLayout;
    private TextView successTitleText;
    private ImageView successQrImage;
    private View continueButton;
    private View setUpLaterButton;
    private View contactSupportButton;
    private PaymentMethod paymentMethod;
    private PaymentMethodDao paymentMethodDao;
    private SimpleDraweeView logoImage;
    private View errorLayout;
    private TextView errorContentText;
    private TextView errorContactText;
    private View errorContinueButton;
    private TextView cashFlowDescText;


    /**
     * Set only in newInstance, so an instance the system recreates has it null.
     */
    private FragmentMarker listener;

    public static CreateMoMoAIOFragment newInstance(FragmentMarker listener) {
        CreateMoMoAIOFragment fragment = new CreateMoMoAIOFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * An error of null counts as success. The response data string is then encoded as a square QR
     * image in qrImage. Otherwise the server's error message is toasted.
     */
    public static void handleQrResponse(CreateMoMoAIOFragment fragment, StringResponse response) {
        if (response.getError() == null) {
            // The same height250 dimension, truncated to whole pixels, is used for both sides of
            // the bitmap.
            int size = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.height250);
            fragment.qrImage.setImageBitmap(KeyboardUtils.createQrBitmap(size, size, response.getData()));
            return;
        }
        ErrorMessage error = response.getError();
        if (error != null) {
            ToastUtil.showToastText(error.getMessage());
            return;
        }
        ToastUtil.showToastResId(R.string.error_network);
    }

    /**
     * Builds a MoMoDialog from this fragment and its activity and shows it at once.
     */
    public static void showCreateMoMoDialog(CreateMoMoAIOFragment fragment) {
        new MoMoDialog(fragment, fragment.activity).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // settings is inherited from BaseDialogFragment; only the assignment is made here.
        settings = App.getInstance().getPrefs();
        paymentMethodDao = PaymentMethodDao.getInstance(activity);
        // The subscription lasts from onCreate until onDestroy, which is longer than the view's
        // life. onEventHomeFragment writes to layouts bound in onCreateView.
        EventBusUtils.registerSubscriber(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; onStart later sizes the dialog window to fill the screen.
        rootView = inflater.inflate(R.layout.include_create_momo_aio, null);
        backButton = rootView.findViewById(R.id.back);
        qrImage = rootView.findViewById(R.id.qr);
        contentText = rootView.findViewById(R.id.content);
        successLayout = rootView.findViewById(R.id.layout_success);
        successTitleText = rootView.findViewById(R.id.title_success);
        successQrImage = rootView.findViewById(R.id.qr_success);
        continueButton = rootView.findViewById(R.id.btn_continue);
        setUpLaterButton = rootView.findViewById(R.id.set_up_later);
        contactSupportButton = rootView.findViewById(R.id.contact_support);
        logoImage = rootView.findViewById(R.id.image);

        errorLayout = rootView.findViewById(R.id.layout_error);
        errorContentText = rootView.findViewById(R.id.content_error);
        errorContactText = rootView.findViewById(R.id.contact_error);
        errorContinueButton = rootView.findViewById(R.id.btn_continue_error);

        cashFlowDescText = rootView.findViewById(R.id.flexible_cash_flow_desc);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is swallowed, so onDestroy always completes.
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the visibility changes below are
     * allowed whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeFragment(ServerResponseEvent event) {
        // Only the two onboarding actions are handled; any other action string leaves the screen
        // unchanged.
        switch (event.getAction()) {
            case "ACTION_MOMO_ONBOARD_ERROR":
                successLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                // After showing the error layout, the error path enqueues the onboard support
                // notify request through requestQrCode.
                requestQrCode();
                break;
            case "ACTION_MOMO_ONBOARD_SUCCESS":
                successLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resource string has a #MoMo or #phone placeholder replaced with bold, coloured HTML
        // markup, and setHtmlText renders it.
        String content = App.getInstance().getStringRes(R.string.download_the_momo_scan_qr).replace("#MoMo", "<b><font color='#E1028A'>MoMo</font></b>");
        KeyboardUtils.setHtmlText(contentText, content);
        final String successStringTemp = "<b><font color='#E1028A'>" + App.getInstance().getStringRes(R.string.momo_multifunctional) + "</font></b>";
        // Newlines become <br> because HTML rendering would otherwise fold them into spaces.
        String successString = App.getInstance().getStringRes(R.string.title_success_onboard_momo).replace("#MoMo", successStringTemp).replace("\n", "<br>");
        KeyboardUtils.setHtmlText(successTitleText, successString);

        final String momoStringTemp = "<b><font color='#F95396'>" + App.getInstance().getStringRes(R.string.momo_multifunctional) + "</font></b>";
        String momoString = App.getInstance().getStringRes(R.string.mess_error_ob_momo).replace("#MoMo", momoStringTemp);
        KeyboardUtils.setHtmlText(errorContentText, momoString);

        final String phoneStringTemp = "<b><font color='#0560A6'>1900 0000</font></b>";
        String phoneString = App.getInstance().getStringRes(R.string.please_contact_phone_for_the_fastest_support).replace("#phone", phoneStringTemp);
        KeyboardUtils.setHtmlText(errorContactText, phoneString);

        String desc = App.getInstance().getStringRes(R.string.flexible_cash_flow_desc);
        KeyboardUtils.setHtmlText(cashFlowDescText, desc);
        // The POS id from the current config is sent to generateMomoLinkingUrl.
        String posId = App.getInstance().getPosConfig().getPosId();

        // Both requests are sent on every onResume, so returning to this screen fetches the QR
        // code and the MoMo info again. The numeric ids on MoMoResponseCallback choose which handler
        // a response reaches.
        new ApiRequest().enqueue(App.getInstance().createApiService().generateMomoLinkingUrl(posId), new MoMoResponseCallback(this, 0), new MultiCallbackHandler(23));

        new ApiRequest().enqueue(App.getInstance().createApiService().getMomoSelfOnboardConfig("FABI"), new MoMoResponseCallback(this, 1), new MoMoResponseCallback(this, 2));

    }

    /**
     * Sends the store's fbStoreId with the "FABI" literal. Its response goes to
     * MoMoResponseCallback id 3, and a NoOpCallback fills the other callback slot.
     */
    public final void requestQrCode() {
        StoreInfo storeInfo = App.getInstance().getPosData();
        new ApiRequest().enqueue(PosHelper.foodbookApi().getOnboardSupportNotify(storeInfo.getFbStoreId(), "FABI"), new MoMoResponseCallback(this, 3), new NoOpCallback(16));
    }

    /**
     * With a null promo nothing changes. Otherwise the partner MoMo page string becomes a QR
     * bitmap of the same height250 size in the success layout.
     */
    public final void showQrCode(MomoPromo momoPromo) {
        if (momoPromo != null) {
            int size = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.height250);
            Bitmap bitmap = KeyboardUtils.createQrBitmap(size, size, momoPromo.getPartnerMomoPage());
            successQrImage.setImageBitmap(bitmap);
            // The logo is loaded from the promo image URI through Fresco's SimpleDraweeView only
            // when the layout provides that view.
            if (logoImage != null) {
                logoImage.setImageURI(momoPromo.getPromoImage());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog; the window is then left
        // unsized.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Runs after super.onStart, when the window exists. MATCH_PARENT on both axes makes
            // the dialog cover the screen.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The ids 0 to 4 tell CreateMoMoClickListener which button was pressed: back, continue,
        // set up later, contact support, and continue on the error layout.
        backButton.setOnClickListener(new CreateMoMoClickListener(this, 0));
        continueButton.setOnClickListener(new CreateMoMoClickListener(this, 1));
        setUpLaterButton.setOnClickListener(new CreateMoMoClickListener(this, 2));
        contactSupportButton.setOnClickListener(new CreateMoMoClickListener(this, 3));
        errorContinueButton.setOnClickListener(new CreateMoMoClickListener(this, 4));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar and sets the popup animation on the window attributes.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // The translucent background plus cancel-on-outside-touch lets a tap outside the content
        // close the dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
