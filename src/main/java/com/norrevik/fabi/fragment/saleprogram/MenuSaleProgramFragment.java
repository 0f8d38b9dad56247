/*
 * Menu screen that lists the sale program sections and opens the one the user taps. The mode comes
 * from PosSettings. On POS mini, or on a device of type two with the phone UI enabled, a tap
 * starts a separate category activity with a TYPE extra. Otherwise the host is a
 * ManagementTabletActivity, and a tap swaps the section fragment into R.id.frameitem and
 * highlights its tab. Most entries are shown or hidden by user permission, and each entry gets a
 * SaleProgramClickListener with its own kind.
 */
package com.norrevik.fabi.fragment.saleprogram;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.CombosManageFragment;
import com.norrevik.fabi.fragment.saleprogram.discount.DiscountFragment;
import com.norrevik.fabi.fragment.saleprogram.discountmember.DiscountMemberFragment;
import com.norrevik.fabi.fragment.saleprogram.discountpayment.DiscountPaymentFragment;
import com.norrevik.fabi.fragment.saleprogram.promotion.PromotionFragment;
import com.norrevik.fabi.fragment.saleprogram.servicecharge.ServiceChargeFragment;

import app.account.UserSession;
import app.config.PosSettings;
import salemenu.SaleProgramClickListener;

public class MenuSaleProgramFragment extends BaseFragment {
    private ImageView ig_back1;
    /**
     * This field is set only in tablet mode and stays null on POS mini and with the phone UI,
     * where the open methods never read it.
     */
    private ManagementTabletActivity activity6;
    private TextView hearder_text;
    /**
     * Read once in onCreate, and every open method uses it to choose between the activity path and
     * the tablet path.
     */
    private PosSettings settings;
    /**
     * The six section entries; in tablet mode they act as tabs colored by resetTabColors and
     * highlightTab.
     */
    private TextView txt_discount, txt_combos, txt_payment_discount, txt_service_charge, txt_promotion, txt_discount_member;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_menu_sale_program;
    }

    /**
     * Kept public and without arguments because Android recreates fragments through this
     * constructor.
     */
    public MenuSaleProgramFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retained across configuration changes, so settings keeps its value; activity6 is rebound
        // in onViewCreated.
        setRetainInstance(true);
        settings = App.getInstance().getPosConfig().getSettings();
        // Only the tablet layout hosts the sub-screens inside this activity
        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()))
            ;
        else
            activity6 = (ManagementTabletActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        ig_back1 = (ImageView) view.findViewById(R.id.btn_icon1);
        hearder_text = (TextView) view.findViewById(R.id.header_text);
        txt_promotion = (TextView) view.findViewById(R.id.promotion);
        txt_discount = (TextView) view.findViewById(R.id.discount);
        txt_payment_discount = (TextView) view.findViewById(R.id.payment_discount);
        txt_service_charge = (TextView) view.findViewById(R.id.service_charge);
        txt_combos = (TextView) view.findViewById(R.id.combos);
        txt_discount_member = (TextView) view.findViewById(R.id.discount_member);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // An entry is made visible only when lacksPermission returns false for its permission key.
        UserSession userSession = App.getInstance().getLocalDataStore();
        // Kind 0 is the back icon, and the six entries use kinds 1 to 6.
        ig_back1.setOnClickListener(new SaleProgramClickListener(this, 0));


        // The listener is attached even when the entry ends up GONE, and a gone view receives no
        // clicks.
        txt_promotion.setOnClickListener(new SaleProgramClickListener(this,1));
        if (!userSession.lacksPermission("POS_PROMO.VIEW"))
            txt_promotion.setVisibility(View.VISIBLE);
        else
            txt_promotion.setVisibility(View.GONE);

        txt_discount.setOnClickListener(new SaleProgramClickListener(this,2));
        if (!userSession.lacksPermission("POS_DISCOUNT_VIEW"))
            txt_discount.setVisibility(View.VISIBLE);
        else
            txt_discount.setVisibility(View.GONE);

        // The member discount entry has no permission check, so it keeps whatever visibility the
        // layout gives it.
        txt_discount_member.setOnClickListener(new SaleProgramClickListener(this,3));

        txt_payment_discount.setOnClickListener(new SaleProgramClickListener(this,4));
        if (!userSession.lacksPermission("POS_DISCOUNT_PAYMENT.VIEW"))
            txt_payment_discount.setVisibility(View.VISIBLE);
        else
            txt_payment_discount.setVisibility(View.GONE);

        txt_service_charge.setOnClickListener(new SaleProgramClickListener(this,5));
        if (!userSession.lacksPermission("POS_SVC.VIEW"))
            txt_service_charge.setVisibility(View.VISIBLE);
        else
            txt_service_charge.setVisibility(View.GONE);

        txt_combos.setOnClickListener(new SaleProgramClickListener(this,6));
        if (!userSession.lacksPermission("POS_COMBO.VIEW"))
            txt_combos.setVisibility(View.VISIBLE);
        else
            txt_combos.setVisibility(View.GONE);

        hearder_text.setText(activity.getString(R.string.sale_program));

        if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone()))
            ;
        else {
            activity6 = (ManagementTabletActivity) getActivity();
            // Each time the view is created, promotion opens as the first section. resetTabColors
            // is not called first, so the other tabs keep their layout background.
            activity6.replaceFragment(R.id.frameitem, new PromotionFragment(), false);
            highlightTab(txt_promotion);
        }
    }

    /**
     * Paints all six entries white so that, when followed by highlightTab, only one tab stands
     * out.
     */
    public void resetTabColors() {
        txt_promotion.setBackgroundColor(getResources().getColor(R.color.white));
        txt_discount.setBackgroundColor(getResources().getColor(R.color.white));
        txt_payment_discount.setBackgroundColor(getResources().getColor(R.color.white));
        txt_service_charge.setBackgroundColor(getResources().getColor(R.color.white));
        txt_discount_member.setBackgroundColor(getResources().getColor(R.color.white));
        txt_combos.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Sets only the given view and relies on resetTabColors to clear the tab that was selected
     * before.
     */
    public void highlightTab(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.F6F6F6));
    }

    /**
     * Static helper that takes the fragment explicitly and passes the view to the activity's
     * onBackPressFinishHidenKey.
     */
    public static void hideKeyboardAndBack(MenuSaleProgramFragment fragment, View view) {
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Every open method follows the same pattern and uses the same mode test as onCreate. The
     * activity path passes this section's type, here 28. The tablet path resets the tabs,
     * highlights the tapped view and swaps the section fragment in.
     */
    public static void openPromotion(MenuSaleProgramFragment fragment, View view) {
        if (fragment.settings.isPosMini() || (fragment.settings.isDeviceTypeTwo() && fragment.settings.isEnableUiPhone())) {
            openSale(fragment.activity,28);
        } else {
            fragment.resetTabColors();
            fragment.highlightTab(view);
            fragment.activity6.replaceFragment(R.id.frameitem, new PromotionFragment(), false);
        }
    }

    /**
     * Same pattern as openPromotion: type 29 on the activity path, DiscountFragment on the tablet
     * path.
     */
    public static void openDiscount(MenuSaleProgramFragment fragment, View view) {
        if (fragment.settings.isPosMini() || (fragment.settings.isDeviceTypeTwo() && fragment.settings.isEnableUiPhone())) {
            openSale(fragment.activity,29);
        } else {
            fragment.resetTabColors();
            fragment.highlightTab(view);
            fragment.activity6.replaceFragment(R.id.frameitem, new DiscountFragment(), false);
        }
    }

    /**
     * Same pattern: type 30 on the activity path, DiscountPaymentFragment on the tablet path.
     */
    public static void openPaymentDiscount(MenuSaleProgramFragment fragment, View view) {
        if (fragment.settings.isPosMini() || (fragment.settings.isDeviceTypeTwo() && fragment.settings.isEnableUiPhone())) {
            openSale(fragment.activity,30);
        } else {
            fragment.resetTabColors();
            fragment.highlightTab(view);
            fragment.activity6.replaceFragment(R.id.frameitem, new DiscountPaymentFragment(), false);
        }
    }
    /**
     * Same pattern: type 31 on the activity path, ServiceChargeFragment on the tablet path.
     */
    public static void openServiceCharge(MenuSaleProgramFragment fragment, View view) {
        if (fragment.settings.isPosMini() || (fragment.settings.isDeviceTypeTwo() && fragment.settings.isEnableUiPhone())) {
            openSale(fragment.activity,31);
        } else {
            fragment.resetTabColors();
            fragment.highlightTab(view);
            fragment.activity6.replaceFragment(R.id.frameitem, new ServiceChargeFragment(), false);
        }
    }
    /**
     * Same pattern: type 25 on the activity path, CombosManageFragment on the tablet path.
     */
    public static void openCombos(MenuSaleProgramFragment fragment, View view) {
        if (fragment.settings.isPosMini() || (fragment.settings.isDeviceTypeTwo() && fragment.settings.isEnableUiPhone())) {
            openSale(fragment.activity,25);
        } else {
            fragment.resetTabColors();
            fragment.highlightTab(view);
            fragment.activity6.replaceFragment(R.id.frameitem, new CombosManageFragment(), false);
        }

    }
    /**
     * Same pattern: type 64 on the activity path, DiscountMemberFragment on the tablet path.
     */
    public static void openDiscountMember(MenuSaleProgramFragment fragment, View view) {
        if (fragment.settings.isPosMini() || (fragment.settings.isDeviceTypeTwo() && fragment.settings.isEnableUiPhone())) {
            openSale(fragment.activity,64);
        } else {
            fragment.resetTabColors();
            fragment.highlightTab(view);
            fragment.activity6.replaceFragment(R.id.frameitem, new DiscountMemberFragment(), false);
        }
    }

    // Opens the device-specific category screen for the given sale program type
    static void openSale(Context activity,int type) {
        Intent intent;
        // The settings here come from PosHelper.settings(), not from the fragment's field. POS
        // mini is checked first, so it wins when the phone UI flags also hold, and CateActivity is
        // used only when neither condition holds.
        PosSettings posSettings = PosHelper.settings();
        if (posSettings.isPosMini()) {
            intent = new Intent(activity, CatePosMiniActivity.class);
        } else if (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone()) {
            intent = new Intent(activity, CatePhoneActivity.class);
        } else
            intent = new Intent(activity, CateActivity.class);
        // The section reaches the started activity only as the int extra "TYPE".
        intent.putExtra("TYPE", type);
        activity.startActivity(intent);
    }

}
