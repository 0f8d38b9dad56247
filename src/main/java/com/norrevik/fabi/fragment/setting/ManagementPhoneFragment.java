/*
 * Hosts the phone-layout management menu: it binds the menu rows, hands each row a click listener
 * tagged with its own integer code, and shows the signed-in user, their role and the store name.
 * Store owners have most rows hidden. The static helpers open the target screens, usually after a
 * licence-expiry check and sometimes a permission check. The password change and sign-out requests
 * go through the PosApiService built in onCreate, so both rely on onCreate having run first.
 */
package com.norrevik.fabi.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.Role;
import app.account.UserSession;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.CateLauncher;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.model.other.ChangePasswordRequest;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.ExpiryUtil;
import com.norrevik.fabi.util.InitialsBuilder;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.PosHelper;

public class ManagementPhoneFragment extends BaseFragment {

    private View menuManager;
    private View paymentMethod;
    private View reportButton;
    private View settingButton;
    private View shiftManage;
    private View printerConfig;
    private View saleProgram;
    private View areaManage;
    private View sourceManage;
    private View sybeRel;
    private View lineSybeRel;
    private View outOfStock;
    private TextView signOut;
    private View depositManagement;
    private View lineDualScreen;
    /**
     * Kept in a field so every hide in onViewCreated uses the same GONE value, which removes the
     * row from the layout instead of leaving a blank gap.
     */
    private int goneVisibility = View.GONE;
    private View storeInfo;
    private View password;
    private View orderHistory;
    private TextView exitApp;
    private TextView userName;
    private TextView shortName;
    private TextView shopName;
    /**
     * Retrofit service created once per fragment in onCreate and read by the static request
     * helpers through the fragment reference, since the field is private.
     */
    private PosApiService apiService;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, ahead of onCreateView, so the service exists before any row can be
        // clicked.
        apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_managerment_phone;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the inflated view, and every row is looked up on it here. These
        // fields must be bound before onViewCreated runs; a missing id would leave a null field
        // and make the listener setup fail.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        menuManager = view.findViewById(R.id.menu_manager);
        paymentMethod = view.findViewById(R.id.payment_method);
        reportButton = view.findViewById(R.id.bao_cao);
        settingButton = view.findViewById(R.id.setting);
        shiftManage = view.findViewById(R.id.shift_manage);
        printerConfig = view.findViewById(R.id.cau_hinh_mayin);
        signOut = view.findViewById(R.id.sign_out);
        saleProgram = view.findViewById(R.id.sale_program);
        userName = view.findViewById(R.id.name);
        password = view.findViewById(R.id.password);
        shortName = view.findViewById(R.id.shortname);
        areaManage = view.findViewById(R.id.area_manage);
        sourceManage = view.findViewById(R.id.source_manage);
        shopName = view.findViewById(R.id.shop_name);
        storeInfo = view.findViewById(R.id.store_info);
        orderHistory = view.findViewById(R.id.order_history);
        sybeRel = view.findViewById(R.id.cash_manager);
        exitApp = view.findViewById(R.id.exit_app);
        lineDualScreen = view.findViewById(R.id.line_dual_screen);
        lineSybeRel = view.findViewById(R.id.line_cash_manager);
        outOfStock = view.findViewById(R.id.out_of_stock);
        depositManagement = view.findViewById(R.id.deposit_management);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Codes 0 through 16 are each assigned to exactly one row. Each listener holds this
        // fragment and its code, so one listener class can serve every row.
        menuManager.setOnClickListener(new ManagementPhoneClickListener(this, 0));
        paymentMethod.setOnClickListener(new ManagementPhoneClickListener(this, 15));
        signOut.setOnClickListener(new ManagementPhoneClickListener(this, 16));
        reportButton.setOnClickListener(new ManagementPhoneClickListener(this, 1));
        settingButton.setOnClickListener(new ManagementPhoneClickListener(this, 2));
        shiftManage.setOnClickListener(new ManagementPhoneClickListener(this, 3));
        depositManagement.setOnClickListener(new ManagementPhoneClickListener(this, 4));
        printerConfig.setOnClickListener(new ManagementPhoneClickListener(this, 5));
        saleProgram.setOnClickListener(new ManagementPhoneClickListener(this, 6));
        areaManage.setOnClickListener(new ManagementPhoneClickListener(this, 7));
        sourceManage.setOnClickListener(new ManagementPhoneClickListener(this, 8));
        outOfStock.setOnClickListener(new ManagementPhoneClickListener(this, 9));
        storeInfo.setOnClickListener(new ManagementPhoneClickListener(this, 10));
        password.setOnClickListener(new ManagementPhoneClickListener(this, 11));
        orderHistory.setOnClickListener(new ManagementPhoneClickListener(this, 12));
        sybeRel.setOnClickListener(new ManagementPhoneClickListener(this, 13));
        exitApp.setOnClickListener(new ManagementPhoneClickListener(this, 14));



        // Session and store data are read from the App singleton, not from fragment arguments, so
        // they reflect whoever is signed in when the view is created.
        UserSession session = App.getInstance().getLocalDataStore();
        Role role = session.getUserRole();
        // Shows the display name and role joined by a dash; for a display name "An Tran" and role
        // name "Manager" the label reads "An Tran - Manager".
        userName.setText(session.getDisplayName() + " - " + role.getRoleName());
        shortName.setText(InitialsBuilder.toInitials(session.getDisplayName()));
        StoreInfo store = App.getInstance().getPosData();
        shopName.setText(store.getStoreName());
        // For owners this hides menu, payment, report, shift, sale program, area, source and cash
        // rows. Settings, printer, deposit, out of stock, store info, password, order history,
        // sign out and exit stay visible.
        if (session.isOwnerRole()) {
            menuManager.setVisibility(goneVisibility);
            paymentMethod.setVisibility(goneVisibility);
            reportButton.setVisibility(goneVisibility);
            shiftManage.setVisibility(goneVisibility);
            saleProgram.setVisibility(goneVisibility);
            areaManage.setVisibility(goneVisibility);
            sourceManage.setVisibility(goneVisibility);
            saleProgram.setVisibility(goneVisibility);
            sybeRel.setVisibility(goneVisibility);

            saleProgram.setVisibility(goneVisibility);
            saleProgram.setVisibility(goneVisibility);
        }
    }

    /**
     * Despite the name, this sends a change-password request for the current session user. The
     * progress indicator is shown before the call is queued, and two separate PhoneRequestCallback
     * instances are passed as the request's two callbacks.
     */
    public static void updateShopInfo(ManagementPhoneFragment managementPhoneFragment, String currentPassword, String newPassword) {
        managementPhoneFragment.showProgress(managementPhoneFragment.activity);

        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
        changePasswordRequest.setCurrentPassword(currentPassword);
        changePasswordRequest.setNewPassword(newPassword);
        // The confirmation field is filled from the new password, so the request always carries a
        // matching confirmation; any check that the user typed it twice has to happen before this
        // method.
        changePasswordRequest.setConfirmPassword(newPassword);
        changePasswordRequest.setUserUid(App.getInstance().getLocalDataStore().getId());

        new ApiRequest().enqueue2(managementPhoneFragment.apiService.changePassword(changePasswordRequest),
                new PhoneRequestCallback(managementPhoneFragment),
                new PhoneRequestCallback(managementPhoneFragment));
    }

    // Screens below are blocked while the licence has expired
    public static void openMenuManager(ManagementPhoneFragment fragment) {
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        // Reached only when the licence check above passes; an expired licence shows the renewal
        // toast and opens nothing.
        CateActivity.openMenuItemManage(fragment.activity);
    }

    public static void openPaymentMethod(ManagementPhoneFragment fragment) {
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        CateActivity.openPaymentMethod(fragment.activity);
    }

    public static void openSetting(ManagementPhoneFragment fragment) {
        // Unlike most helpers, settings opens without an expiry check.
        CateLauncher.openCateByDevice(fragment.activity);
    }

    public static void showSignOutDialog(ManagementPhoneFragment fragment) {
        // The dialog gets both the fragment and its activity, so it can call back into this
        // class's static helpers such as requestSignOut.
        PhoneLogoutDialog dialog = new PhoneLogoutDialog(fragment, fragment.activity);
        dialog.setOkText(R.string.btn_ok);
        dialog.show();
    }

    public static void openShiftManage(ManagementPhoneFragment fragment) {
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        CateActivity.openShift(fragment.activity);
    }

    public static void openPrinterConfig(ManagementPhoneFragment fragment) {
        // Printer setup also skips the expiry check, so printing can still be configured after the
        // licence lapses.
        CateActivity.openPrinterManage(fragment.activity);
    }

    public static void openDepositManagement(ManagementPhoneFragment fragment) {
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        CateActivity.openMenuDeposit(fragment.activity);
    }

    public static void showChangePasswordDialog(ManagementPhoneFragment fragment) {
        // The dialog takes the fragment so it can later pass the entered passwords to
        // updateShopInfo.
        new PhonePasswordDialog(fragment, fragment.activity).show();
    }

    public static void openOutOfStock(ManagementPhoneFragment fragment) {
        // The permission check comes before the expiry check, so a user without permission sees
        // the permission message even when the licence has also expired.
        if (!PosHelper.hasPermission("OUT_OFF_STOCK.VIEW")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        CateActivity.openOutOfFood(fragment.activity);
    }

    public static void openSaleProgram(ManagementPhoneFragment fragment) {
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        CateActivity.openSaleProgram(fragment.activity);
    }

    // Accessors for the dialogs and callbacks of this package
    public static BaseActivity getHostActivity(ManagementPhoneFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getDialogActivity(ManagementPhoneFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getCallbackActivity(ManagementPhoneFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getRequestActivity(ManagementPhoneFragment fragment) {
        return fragment.activity;
    }

    /**
     * Sends a logout call only when the session still holds a token; with a null token nothing is
     * sent and no callback runs.
     */
    public static void requestSignOut(ManagementPhoneFragment fragment) {
        String token = App.getInstance().getLocalDataStore().getToken();
        if (token != null) {
            new ApiRequest()
                    .enqueue2(fragment.apiService.logoutUser(token), new ShiftNewCallback(3),
                    new NoOpCallback(16));
        }
    }

    public static void openSybeRel(ManagementPhoneFragment fragment) {
        // As with out-of-stock, the permission is checked first and the licence second, and either
        // failure stops with a toast.
        if (!PosHelper.hasPermission("CASH_IN_OUT.VIEW")) {
            ToastUtil.showToastResId(R.string.mess_permission);
            return;
        }
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        CateActivity.openCashManagement(fragment.activity);
    }

    public static void openStoreInfo(ManagementPhoneFragment fragment) {
        // Store info opens even after the licence expires.
        CateActivity.openInfo(fragment.activity);
    }

    public static void showExitAppDialog(ManagementPhoneFragment fragment) {
        // Built the same way as the sign-out dialog, with the fragment passed in so the dialog can
        // reach this class's helpers.
        PhoneExitDialog dialog = new PhoneExitDialog(fragment, fragment.activity);
        dialog.setOkText(R.string.btn_ok);
        dialog.show();
    }

    public static void openAreaManage(ManagementPhoneFragment fragment) {
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        CateActivity.openMenuAreaManage(fragment.activity);
    }

    public static void openSourceManage(ManagementPhoneFragment fragment) {
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        CateActivity.openSourceManage(fragment.activity);
    }

    /**
     * Here the order is reversed: the licence is checked before the report permission, so an
     * expired licence hides the permission message.
     */
    public static void openReport(ManagementPhoneFragment fragment) {
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        if (PosHelper.hasPermission("POS_REPORT.VIEW")) {
            CateActivity.openDashboard(fragment.activity);
            return;
        }
        // Only reached without the report permission. It uses PosHelper.toast, whereas the other
        // helpers here use ToastUtil.
        PosHelper.toast(R.string.mess_permission);
    }

    public static void openOrderHistory(ManagementPhoneFragment fragment) {
        // Order history follows the common pattern of an expiry toast and early return, otherwise
        // opening the screen on the host activity.
        if (ExpiryUtil.isExpired()) {
            ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
            return;
        }
        CateActivity.openOrderHistory(fragment.activity);
    }

}
