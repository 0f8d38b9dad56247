/*
 * Shows the reports menu and routes each report button to its report screen, choosing the route by
 * device type. On non-mini devices each report is swapped into the host activity's
 * `R.id.frameitem` container and the sales summary is shown at start. On POS-mini devices each
 * button instead starts a category activity, passing an integer `"TYPE"` extra. The button fields
 * are bound in `onCreateView` and wired in `onViewCreated`, and every open method finishes with
 * `resetButtonColors` followed by `highlightButton`, so only the last tapped button stays tinted.
 */
package com.norrevik.fabi.fragment.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.fragment.BaseFragment;

import app.config.PosSettings;
import com.norrevik.fabi.util.PosHelper;

public class ReportFragment extends BaseFragment {

    private ImageView backIcon;
    private TextView headerText;
    /**
     * These ten report buttons are all cleared by `resetButtonColors`; a new button needs to be
     * added there too, or its highlight will never be removed.
     */
    private LinearLayout reportPaymentBtn;
    private LinearLayout revenueBtn;
    private LinearLayout generalSaleBtn;
    private LinearLayout topCategoriesBtn;
    private LinearLayout promotionBtn;
    private LinearLayout sourceBtn;
    private LinearLayout overViewBtn;

    private LinearLayout topItemClassBtn;
    private LinearLayout saleByDateBtn;
    private LinearLayout billDeleteEditBtn;
    private View headerLayout;

    /**
     * Set only when the device is not POS-mini, so it stays null on mini devices; every use below
     * sits behind the same `!isPosMini()` check.
     */
    private ManagementTabletActivity tabletActivity;
    /**
     * Read once in `onCreate` and reused by every button handler, whereas `openCateScreen` reads
     * the settings again on each call.
     */
    private PosSettings posSettings;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posSettings = PosHelper.settings();
        // The cast assumes the hosting activity is a `ManagementTabletActivity` whenever the
        // device is not POS-mini; any other host throws a `ClassCastException` here.
        if (!posSettings.isPosMini()) {
            tabletActivity = (ManagementTabletActivity) activity;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = view.findViewById(R.id.btn_icon1);
        headerText = view.findViewById(R.id.header_text);
        reportPaymentBtn = view.findViewById(R.id.btn_report_payment);
        revenueBtn = view.findViewById(R.id.btn_report_revenue);
        generalSaleBtn = view.findViewById(R.id.btn_general_sale);
        topCategoriesBtn = view.findViewById(R.id.btn_report_top_cate);
        promotionBtn = view.findViewById(R.id.btn_report_promotion);
        sourceBtn = view.findViewById(R.id.btn_report_source);
        headerLayout = view.findViewById(R.id.relativeLayout_header);
        overViewBtn = view.findViewById(R.id.btn_over_view);
        topItemClassBtn = view.findViewById(R.id.btn_top_item_class);
        saleByDateBtn = view.findViewById(R.id.btn_sale_by_date);
        billDeleteEditBtn = view.findViewById(R.id.btn_report_bill_delete_edit);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        headerText.setText(getResources().getString(R.string.bao_cao));
        // On tablets the sales summary opens at once and the revenue button is tinted to match; no
        // reset is needed because every button still has its starting background.
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportSaleSumarryFragment(), false);
            highlightButton(revenueBtn);
        }

        // Each lambda passes the tapped view into its open method, which uses it as the button to
        // highlight.
        backIcon.setOnClickListener(v -> goBack());
        reportPaymentBtn.setOnClickListener(v -> openPaymentMethod(v));
        revenueBtn.setOnClickListener(v -> openSaleSummary(v));
        generalSaleBtn.setOnClickListener(v -> openOverView(v));
        topCategoriesBtn.setOnClickListener(v -> openTopCategories(v));
        promotionBtn.setOnClickListener(v -> openTopPromotion(v));
        sourceBtn.setOnClickListener(v -> openTopSource(v));
        overViewBtn.setOnClickListener(v -> openTopItem(v));
        topItemClassBtn.setOnClickListener(v-> openTopItemClass(v));
        saleByDateBtn.setOnClickListener(v -> openSaleByDate(v));
        billDeleteEditBtn.setOnClickListener(v -> openBillDeleteEdit(v));
    }

    void goBack() {
        activity.onBackPressed();
    }

    public void resetButtonColors() {
        reportPaymentBtn.setBackgroundColor(getResources().getColor(R.color.white));
        revenueBtn.setBackgroundColor(getResources().getColor(R.color.white));
        generalSaleBtn.setBackgroundColor(getResources().getColor(R.color.white));
        topCategoriesBtn.setBackgroundColor(getResources().getColor(R.color.white));
        promotionBtn.setBackgroundColor(getResources().getColor(R.color.white));
        sourceBtn.setBackgroundColor(getResources().getColor(R.color.white));
        overViewBtn.setBackgroundColor(getResources().getColor(R.color.white));
        topItemClassBtn.setBackgroundColor(getResources().getColor(R.color.white));
        saleByDateBtn.setBackgroundColor(getResources().getColor(R.color.white));
        billDeleteEditBtn.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void highlightButton(View button) {
        button.setBackgroundColor(getResources().getColor(R.color.trans_32005EA5));
    }

    // Opens the category screen that fits the current device layout, showing the given report type
    private void openCateScreen(int type) {
        // The branches are checked in order: POS-mini wins even when the phone UI is enabled, the
        // phone screen needs both device type two and phone UI, and everything else falls back to
        // `CateActivity`.
        PosSettings settings = PosHelper.settings();
        Intent intent;
        if (settings.isPosMini()) {
            intent = new Intent(activity, CatePosMiniActivity.class);
        } else if (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()) {
            intent = new Intent(activity, CatePhoneActivity.class);
        } else {
            intent = new Intent(activity, CateActivity.class);
        }
        // The target activity reads `"TYPE"` to decide which report to show; the callers pass
        // fixed integers such as 14 or 89.
        intent.putExtra("TYPE", type);
        activity.startActivity(intent);
    }

    /**
     * Every open method follows this same pattern: replace the tablet frame with the report
     * fragment, or on POS-mini open the category screen with that report's type code, then update
     * the button tint.
     */
    void openPaymentMethod(View v) {
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportPaymentMethodFragment(), false);
        } else {
            openCateScreen(14);
        }
        // The reset has to come before the highlight; otherwise the tapped button would be painted
        // white again along with the others.
        resetButtonColors();
        highlightButton(v);
    }

    void openSaleByDate(View v) {
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportSaleByDateFragment(), false);
        } else {
            openCateScreen(89);
        }
        resetButtonColors();
        highlightButton(v);
    }

    void openBillDeleteEdit(View v) {
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportBillDeleteEditFragment(), false);
        } else {
            // Unlike the other reports, this one always starts `CateActivity` with its named type
            // constant and skips the device checks in `openCateScreen`.
            Intent intent = new Intent(activity, CateActivity.class);
            intent.putExtra("TYPE", CateActivity.TYPE_REPORT_BILL_DELETE_EDIT);
            activity.startActivity(intent);
        }
        resetButtonColors();
        highlightButton(v);
    }

    void openSaleSummary(View v) {
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportSaleSumarryFragment(), false);
        } else {
            openCateScreen(15);
        }
        resetButtonColors();
        highlightButton(v);
    }

    void openTopItem(View v) {
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportTopItemFragment(), false);
        } else {
            openCateScreen(16);
        }
        resetButtonColors();
        highlightButton(v);
    }

    void openTopCategories(View v) {
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportTopCategoriesFragment(), false);
        } else {
            openCateScreen(40);
        }
        resetButtonColors();
        highlightButton(v);
    }

    void openTopItemClass(View v) {
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportTopItemClassFragment(), false);
        } else {
            openCateScreen(69);
        }
        resetButtonColors();
        highlightButton(v);
    }

    void openTopPromotion(View v) {
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportTopPromotionFragment(), false);
        } else {
            openCateScreen(41);
        }
        resetButtonColors();
        highlightButton(v);
    }

    void openTopSource(View v) {
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportTopSourceFragment(), false);
        } else {
            openCateScreen(42);
        }
        resetButtonColors();
        highlightButton(v);
    }

    void openOverView(View v) {
        if (!posSettings.isPosMini()) {
            tabletActivity.replaceFragment(R.id.frameitem, new ReportOverViewFragment(), false);
        } else {
            openCateScreen(55);
        }
        resetButtonColors();
        highlightButton(v);
    }

}
