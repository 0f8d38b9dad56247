/*
 * Runs the license renewal or e-invoice top-up flow as a three-step StepView over one fragment
 * container. The product-code extra decides the mode. IPOSDVHDDT first fetches the
 * remaining-invoice quota for the current company, brand and store, while any other code shows the
 * package list at once. ServerResponseEvent posts on the EventBus move the flow forward:
 * RENEW_LICENSE to step 1 and PAYMENT_LICENSE to step 2. goToPreviousStep steps back, and
 * showPaymentSuccess ends the flow. The selected service, order and package fields are shared
 * state that later fragments are rebuilt from.
 */
package com.norrevik.fabi.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.content.ContextCompat;

import app.model.data.InvoiceQuota;
import app.model.data.Order;
import app.model.data.Service2;
import app.model.data.ServiceResponse;
import app.net.response.DmRemainingInvoiceResponse;
import app.config.SessionInfo;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.renewlicense.LicensePackageFragment;
import com.norrevik.fabi.fragment.renewlicense.PaymentLicenseFragment;
import com.norrevik.fabi.fragment.renewlicense.PaymentSuccessFragment;
import com.norrevik.fabi.fragment.renewlicense.RenewlicenseFragment;
import com.norrevik.fabi.model.eventbus.ServerResponseEvent;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.EventBusUtils;
import com.shuhart.stepview.StepView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RenewLicenseActivity extends BaseActivity {

    private FrameLayout contentFrame;
    private StepView stepView;
    private TextView headerText;
    private View backButton, iconButton, titleContainer;
    int currentStep = 1;
    private Order paymentData;
    /**
     * These defaults stay until handleLicenseResponse finds quota data, so showPaymentSuccess can
     * pass 0 and an empty name.
     */
    private long packageId = 0;
    private String packageName = "";
    private double packagePrice = 0.0;
    private Service2 selectedService;
    private String licenseKey = "";

    public static final String PRODUCT_CODE_EXTRA = "product_code";

    public final String getSelectedPackageName() {
        return packageName;
    }

    public final long getPackageId() {
        return packageId;
    }

    /**
     * Forwards the product code into the fragment arguments only when the extra exists; with no
     * extra, the fragment gets no arguments.
     */
    public final void showLicensePackageFragment() {
        String productCode = getIntent().getStringExtra(PRODUCT_CODE_EXTRA);
        LicensePackageFragment fragment = new LicensePackageFragment();
        if (productCode != null) {
            Bundle args = new Bundle();
            args.putString(PRODUCT_CODE_EXTRA, productCode);
            fragment.setArguments(args);
        }
        replaceFragment(R.id.content, fragment, false);
    }

    public final boolean isEInvoiceProduct() {
        String productCode = getIntent().getStringExtra(PRODUCT_CODE_EXTRA);
        return "IPOSDVHDDT".equals(productCode);
    }

    public static void handleLicenseResponse(RenewLicenseActivity activity, DmRemainingInvoiceResponse licenseResponse) {
        ServiceResponse dataResponse = licenseResponse.getData();

        // Only the first quota is read: total becomes packageId, the tax code becomes packageName
        // (empty when null), and the remaining-invoice days become packagePrice; an empty or
        // missing list keeps the previous values.
        if (dataResponse != null && dataResponse.getListData() != null && !dataResponse.getListData().isEmpty()) {
            InvoiceQuota quota = dataResponse.getListData().get(0); // Lấy phần tử đầu tiên

            activity.packageId = (long) quota.getTotal();
            activity.packageName = quota.getTaxCode() != null ? quota.getTaxCode() : "";
            activity.packagePrice = quota.getRemainingInvoiceDays();
        }

        if(dataResponse != null && dataResponse.getService() != null && dataResponse.getService().getCode() != null) {
            activity.licenseKey = dataResponse.getService().getCode();
        }
        // Check current fragment
        androidx.fragment.app.Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);

        // A details fragment already on screen is updated in place with the new values; otherwise
        // the package list replaces whatever is shown.
        if (currentFragment instanceof RenewlicenseFragment) {
            ((RenewlicenseFragment) currentFragment).showMstInfo(activity.packageName, activity.packageId);
        } else {
            activity.showLicensePackageFragment();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_renew_license;
    }

    @Override
    public final void setupSystemBars() {
        // Edge-to-edge and the white overlay bars apply only from API 35; older versions keep the
        // default system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
            View view = findViewById(R.id.statusBarOverlay);
            int a = ContextCompat.getColor(this, R.color.white);
            if (view != null) setStatusBarColor(view, a, true);
            View view2 = findViewById(R.id.navigationBarOverlay);
            int a2 = ContextCompat.getColor(this, R.color.white);
            if (view2 != null) setNavigationBarColor(a2, view2);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so step events are received only while
        // this activity exists.
        EventBusUtils.registerSubscriber(this);
        stepView = findViewById(R.id.step_view);
        headerText = findViewById(R.id.header_text);
        iconButton = findViewById(R.id.btn_icon1);
        backButton = findViewById(R.id.back);
        boolean isEInvoice = isEInvoiceProduct();
        int stepListTitle = isEInvoice ? R.string.package_e_invoice : R.string.license_package;
        int headerResId = isEInvoice ? R.string.buy_more_e_invoice : R.string.renew_license;
        PosHelper.setText(headerText, headerResId);

        stepView.setSteps(new PaymentOptionList(this, stepListTitle, headerResId));

        if(isEInvoiceProduct()) {
            SessionInfo session = App.getInstance().getPosConfig();
            // With no POS config, no request is made and no fragment is placed, which leaves the
            // content area empty.
            if (session != null) {
                ApiRequest apiRequest = new ApiRequest();
                apiRequest.enqueue2(PosHelper.posApi().getRemainingInvoiceCount(session.getCompanyId(), session.getBrandId(), session.getStoreId()),
                        new RenewLicenseCallback(this),
                        new RenewLicenseCallback(this)
                );
            }

        }else{
            showLicensePackageFragment();
        }

        iconButton.setOnClickListener(new RenewLicenseClickListener(this, 0));
        backButton.setOnClickListener(new RenewLicenseClickListener(this, 1));
        setupSystemBars();
    }

    /**
     * Steps back one level: from step 2 the details fragment is rebuilt from the stored service
     * and payment order; from step 1 the back button hides and the package list returns; at step 0
     * nothing happens.
     */
    public static void goToPreviousStep(RenewLicenseActivity activity) {
        if (activity.stepView.getCurrentStep() == 2) {
            activity.stepView.go(1, true);
            activity.replaceFragment(R.id.content, RenewlicenseFragment.newInstance(activity.selectedService,activity.paymentData), false);
        } else if (activity.stepView.getCurrentStep() == 1) {
            activity.stepView.go(0, true);
            activity.backButton.setVisibility(View.GONE);
            activity.showLicensePackageFragment();
        }
    }

    /**
     * A failed remaining-invoice request keeps the package values as they were and shows the
     * package list, as handleLicenseResponse does when no data came back.
     */
    public final void onLoadFailed() {
        showLicensePackageFragment();
    }

    public static void closeScreen(RenewLicenseActivity activity) {
        activity.finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHomeFragment(final ServerResponseEvent serverResponseEvent) {
        String action = serverResponseEvent.getAction();
        long eventTime = System.currentTimeMillis();
        // Each event stores the service it carries so goToPreviousStep can rebuild the details
        // fragment; RENEW_LICENSE leaves paymentData unchanged and passes a null order, and other
        // actions are ignored.
        switch (action) {
            case "RENEW_LICENSE":
                backButton.setVisibility(View.VISIBLE);
                stepView.go(1, true);
                this.selectedService = serverResponseEvent.getServiceList();
                replaceFragment(R.id.content, RenewlicenseFragment.newInstance(this.selectedService,null), false);
                break;
            case "PAYMENT_LICENSE":
                backButton.setVisibility(View.VISIBLE);
                stepView.go(2, true);
                this.selectedService = serverResponseEvent.getServiceList();
                this.paymentData = serverResponseEvent.getOrderLicense();
                replaceFragment(R.id.content, PaymentLicenseFragment.newInstance(paymentData), false);

                break;
        }
    }

    /**
     * Hides both the step bar and the back button so no step navigation is offered, then passes
     * the current package id and name to the success page.
     */
    public final void showPaymentSuccess(Order order) {
        // Ẩn stepView khi hiển thị success
        stepView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        // Hiển thị PaymentSuccessFragment
        replaceFragment(R.id.content, PaymentSuccessFragment.newInstance(order, packageId, packageName), false);
    }
}
