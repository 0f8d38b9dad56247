/*
 * Builds the management menu screen. onCreate makes the API service, onCreateView finds the views,
 * and onViewCreated wires the three header actions and fills in the user's name, role, initials
 * and store name. It then builds the tile list: a transfer-QR tile when a static QR is stored,
 * then seven fixed tiles for an owner or the nineteen tiles of the parallel arrays for any other
 * role. openMenuItem maps a tile's type key to a screen after any expiry, login, permission or
 * shift checks. The static helpers take the fragment as an argument, so the request-sending ones
 * need onCreate to have run.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.Role;
import app.account.UserSession;
import app.config.PosSettings;
import app.config.SessionInfo;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.CateLauncher;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.adapter.MenuAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogSetupQrMomoStaticQrFragment;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.model.menu.MenuItem2;
import com.norrevik.fabi.model.other.ChangePasswordRequest;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.ExpiryUtil;
import com.norrevik.fabi.util.InitialsBuilder;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

/**
 * The activity and tag fields and the showProgress method used below come from BaseFragment.
 */
public class ManagementFragment extends BaseFragment{

    /**
     * Each key is both a tile's type and a case label in openMenuItem; a tile whose type matches
     * no key falls to the default case and does nothing.
     */
    public static final String MENU_MANAGER_KEY = "MENU_MANAGER";
    public static final String PAYMENT_METHOD_KEY = "PAYMENT_METHOD";
    public static final String REPORT_KEY = "REPORT";
    public static final String SETTING_KEY = "SETTING";
    public static final String SHIFT_MANAGE_KEY = "SHIFT_MANAGE";
    public static final String FEEDBACKS_KEY = "FEEDBACKS";
    public static final String PRINTER_MANAGE_KEY = "PRINTER_MANAGE";
    public static final String SALE_PROGRAM_KEY = "SALE_PROGRAM";
    public static final String AREA_MANAGE_KEY = "AREA_MANAGE";
    public static final String SOURCE_MANAGE_KEY = "SOURCE_MANAGE";
    public static final String STORE_INFO_KEY = "STORE_INFO";
    public static final String ORDER_HISTORY_KEY = "ORDER_HISTORY";
    public static final String CASH_MANAGE_KEY = "CASH_MANAGE";
    public static final String OUT_OF_FOOD_KEY = "OUT_OF_FOOD";
    public static final String DEBT_MANAGEMENT_KEY = "DEBT_MANAGEMENT";
    public static final String DEPOSIT_MANAGEMENT_KEY = "DEPOSIT_MANAGEMENT";
    public static final String CAN_TEEN_MANAGEMENT_KEY = "CAN_TEEN_MANAGEMENT";
    public static final String DELI_MANAGEMENT_KEY = "DELI_MANAGEMENT";
    public static final String EXPORT_VAT_KEY = "EXPORT_VAT";
    /**
     * QR_STATIC_KEY is not in menuKeys, so the non-owner loop never adds it; its tile appears only
     * through the static-QR check in onViewCreated.
     */
    public static final String QR_STATIC_KEY = "QR_STATIC";

    private RecyclerView recyclerView;
    private MenuAdapter adapter;
    /**
     * Set in onCreate; loadStoreInfo and submitOtherRecord dereference it, so calling them before
     * onCreate throws NullPointerException.
     */
    private PosApiService apiService;

    private View passwordView;
    private TextView exitView;
    private TextView nameView, storeNameView, shortNameView, signOutView;
    /**
     * Kept across view re-creation; onViewCreated clears it before refilling, so tiles are not
     * added twice.
     */
    private ArrayList<MenuItem2> menuItems = new ArrayList<>();

    /**
     * Position i of menuKeys, menuIcons and menuTitles describes one tile, and each array holds 19
     * entries. The loop runs to menuTitles.length and indexes the other two arrays, so a title
     * added alone throws ArrayIndexOutOfBoundsException, and a key or icon added alone is never
     * shown.
     */
    private String[] menuKeys = new String[]{
            SHIFT_MANAGE_KEY, FEEDBACKS_KEY, DELI_MANAGEMENT_KEY, CAN_TEEN_MANAGEMENT_KEY,
            MENU_MANAGER_KEY, SALE_PROGRAM_KEY, DEPOSIT_MANAGEMENT_KEY, PAYMENT_METHOD_KEY,
            REPORT_KEY, PRINTER_MANAGE_KEY, AREA_MANAGE_KEY, SOURCE_MANAGE_KEY,
            SETTING_KEY, STORE_INFO_KEY, ORDER_HISTORY_KEY, CASH_MANAGE_KEY,
            OUT_OF_FOOD_KEY, DEBT_MANAGEMENT_KEY, EXPORT_VAT_KEY
    };
    // drawable resource ids, parallel to menuKeys
    private int[] menuIcons = new int[]{
            R.drawable.icon_shift, R.drawable.icon_feedback, R.drawable.icon_deli, R.drawable.icon_shift,
            R.drawable.icon_menu, R.drawable.ic_coupon, R.drawable.icon_payment, R.drawable.icon_payment,
            R.drawable.ic_bar_chart, R.drawable.icon_printer, R.drawable.icon_area, R.drawable.icon_store,
            R.drawable.icon_shop_setup, R.drawable.icon_store, R.drawable.icon_store, R.drawable.ic_cash_manage,
            R.drawable.icon_out_of_food, R.drawable.icon_check_sales_channel, R.drawable.icon_store
    };
    /**
     * String resource ids, turned into text with getStringRes when the tiles are built.
     */
    private int[] menuTitles = new int[]{
            R.string.shift_manage, R.string.feedback, R.string.deli_management, R.string.can_teen_management,
            R.string.menu_manager, R.string.sale_program, R.string.deposit_and_booking, R.string.payment_method,
            R.string.bao_cao, R.string.cau_hinh_mayin, R.string.area_manage, R.string.source_table_manage,
            R.string.shop_setup, R.string.store_info, R.string.order_history, R.string.cash_manager,
            R.string.out_of_food, R.string.debt_management, R.string.xuat_vat
    };

    @Override
    public final int getLayoutId(){
        return R.layout.fragment_managerment_new;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so a view re-created later reuses the same service.
        apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Each lookup assumes the inflated layout holds that id; a missing list id would fail on
        // the next line, and a missing header id would fail in onViewCreated.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        signOutView = view.findViewById(R.id.sign_out);
        nameView = view.findViewById(R.id.name);
        passwordView = view.findViewById(R.id.password);
        shortNameView = view.findViewById(R.id.shortname);
        exitView = view.findViewById(R.id.exit_app);
        storeNameView = view.findViewById(R.id.store_name);
        recyclerView = view.findViewById(R.id.list_menu);
        // Tiles are laid out two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState){
        // Each header action gets a ManagementClickListener with its own action code: 0 for
        // sign-out, 1 for the password view, 2 for exit.
        signOutView.setOnClickListener(new ManagementClickListener(this, 0));
        passwordView.setOnClickListener(new ManagementClickListener(this, 1));
        exitView.setOnClickListener(new ManagementClickListener(this, 2));

        UserSession session = App.getInstance().getLocalDataStore();
        Role role = session.getUserRole();

        // Display name D and role R give "D - R"; a null role from getUserRole throws
        // NullPointerException here.
        String fullName = session.getDisplayName() + " - " + role.getRoleName();
        nameView.setText(fullName);
        shortNameView.setText(InitialsBuilder.toInitials(session.getDisplayName()));

        StoreInfo storeInfo = App.getInstance().getPosData();
        storeNameView.setText(storeInfo.getStoreName());

        menuItems.clear();

        // The transfer-QR tile, when present, is always first, ahead of every role-based tile.
        boolean hasStaticQr = PaymentMethod.loadStaticQr() != null;
        if(hasStaticQr){
            MenuItem2 item2 = new MenuItem2(R.drawable.pay_momo, App.getInstance().getStringRes(R.string.transfer_transaction), QR_STATIC_KEY);
            menuItems.add(item2);
        }

        // An owner gets exactly these seven tiles, built inline rather than from the arrays; every
        // other role gets all 19 array tiles, which include these seven.
        if(session.isOwnerRole()){
            MenuItem2 item2 = new MenuItem2(R.drawable.icon_payment, App.getInstance().getStringRes(R.string.deposit_and_booking), DEPOSIT_MANAGEMENT_KEY);
            menuItems.add(item2);

            item2 = new MenuItem2(R.drawable.icon_printer, App.getInstance().getStringRes(R.string.cau_hinh_mayin), PRINTER_MANAGE_KEY);
            menuItems.add(item2);

            item2 = new MenuItem2(R.drawable.icon_shop_setup, App.getInstance().getStringRes(R.string.shop_setup), SETTING_KEY);
            menuItems.add(item2);

            item2 = new MenuItem2(R.drawable.icon_store, App.getInstance().getStringRes(R.string.store_info), STORE_INFO_KEY);
            menuItems.add(item2);

            item2 = new MenuItem2(R.drawable.icon_store, App.getInstance().getStringRes(R.string.order_history), ORDER_HISTORY_KEY);
            menuItems.add(item2);

            item2 = new MenuItem2(R.drawable.ic_cash_manage, App.getInstance().getStringRes(R.string.cash_manager), CASH_MANAGE_KEY);
            menuItems.add(item2);

            item2 = new MenuItem2(R.drawable.icon_out_of_food, App.getInstance().getStringRes(R.string.out_of_food), OUT_OF_FOOD_KEY);
            menuItems.add(item2);
        }else{
            // Tiles are added in array order, so with the arrays as they stand the first non-QR
            // tile is shift management.
            for(int i = 0; i < menuTitles.length; i++){
                MenuItem2 item = new MenuItem2();
                item.setImage(menuIcons[i]);
                item.setTitle(App.getInstance().getStringRes(menuTitles[i]));
                item.setType(menuKeys[i]);
                menuItems.add(item);
            }
        }

        // The adapter is given the filled list and a ManagementFragmentCallback wrapping this
        // fragment.
        adapter = new MenuAdapter(activity, menuItems, new ManagementFragmentCallback(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows ManagementLogoutDialog on the host activity with an OK label; what OK does is decided
     * by that dialog.
     */
    public static void showNoticeDialog(ManagementFragment fragment){
        ManagementLogoutDialog dialog = new ManagementLogoutDialog(fragment, fragment.activity);
        dialog.setOkText(R.string.btn_ok);
        dialog.show();
    }

    /**
     * Shows ManagementInputDialog on the host activity; unlike the two other dialogs, its button
     * text is not set here.
     */
    public static void showShopDialog(final ManagementFragment fragment){
        ManagementInputDialog dialog = new ManagementInputDialog(fragment, fragment.activity);
        dialog.show();
    }

    /**
     * Sends a logout request with the stored session token, with ShiftNewCallback and NoOpCallback
     * as its two handlers; with a null token nothing is sent.
     */
    public static void loadStoreInfo(final ManagementFragment fragment){
        String token = App.getInstance().getLocalDataStore().getToken();
        if(token != null){
            new ApiRequest().enqueue2(fragment.apiService.logoutUser(token), new ShiftNewCallback(3),
                    new NoOpCallback(16));
        }
    }

    /**
     * Chooses the action for a tapped tile by its type key. Some cases return after a toast:
     * expiry reported by ExpiryUtil, no login, or a missing permission. The rest open a screen or
     * dialog on the host activity, and an unknown key does nothing.
     */
    public static void openMenuItem(ManagementFragment fragment, final MenuItem2 item){
        String type = item.getType();
        UserSession session = App.getInstance().getLocalDataStore();

        // A switch on a null String throws NullPointerException, so every tile must carry a type.
        switch(type){
            case SHIFT_MANAGE_KEY:
                CateActivity.openShiftHistory(fragment.activity);
                break;
            case DELI_MANAGEMENT_KEY:
                CateActivity.openDeliManagement(fragment.activity);
                break;
            case CAN_TEEN_MANAGEMENT_KEY:
                // The canteen opens only when nothing has expired and a shift exists and passes
                // isShiftValid. With no shift, checkShiftOpen runs instead and
                // ManagementShiftCallbackAdapter receives its outcome. An existing but invalid
                // shift ends here with nothing opened.
                if(ExpiryUtil.isExpired()){
                    ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                    return;
                }
                if(App.getInstance().getShiftManager().getShift() != null){
                    if(App.getInstance().getShiftManager().isShiftValid(fragment.activity)){
                        CateActivity.openCanTeen(fragment.activity);
                    }
                }else{
                    App.getInstance().getShiftManager().checkShiftOpen(fragment.activity, false, new ManagementShiftCallbackAdapter(fragment));
                }
                break;
            case FEEDBACKS_KEY:
                // Config is read before the login check but is used only to fill the link.
                final SessionInfo config = App.getInstance().getPosConfig();
                UserSession userSession = App.getInstance().getLocalDataStore();
                // A user who is not logged in gets a toast, and no link is built or opened.
                if(!userSession.isLoggedIn()){
                    ToastUtil.showToastResId(R.string.auth_require);
                    return;
                }

                // Each #marker in this template is filled by one of the replace calls below, from
                // either the config or the user session.
                String link = "https://support.example/feedback-and-support?productCode=FABI&app=FABI&companyId=#comId&token=#token&email=#email&phone=#phone&name=#name&store_id=#storeid";
                // Values are URL-encoded and go in one replace after another over the whole
                // string. A null value makes String.replace throw NullPointerException.
                link = link.replace("#comId", Uri.encode(config.getCompanyId()));
                link = link.replace("#email", Uri.encode(userSession.getEmail()));
                link = link.replace("#phone", Uri.encode(userSession.getPhone()));
                link = link.replace("#name", Uri.encode(userSession.getDisplayName()));
                link = link.replace("#token", Uri.encode(userSession.getToken()));
                link = link.replace("#storeid", Uri.encode(config.getStoreId()));
                // The finished link is handed to KeyboardUtils.openUrl with the host activity.
                KeyboardUtils.openUrl(fragment.activity, link);
                break;
            case MENU_MANAGER_KEY:
                CateActivity.openMenuItemManage(fragment.activity);
                break;
            case SALE_PROGRAM_KEY:
                CateActivity.openSaleProgram(fragment.activity);
                break;
            case DEPOSIT_MANAGEMENT_KEY:
                CateActivity.openMenuDeposit(fragment.activity);
                break;
            case PAYMENT_METHOD_KEY:
                CateActivity.openPaymentMethod(fragment.activity);
                break;
            case REPORT_KEY:
                // Expiry is checked before permission, so on an expired device even a permitted
                // user sees the expiry toast.
                if(ExpiryUtil.isExpired()){
                    ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
                    return;
                }
                // This case asks PosHelper for the permission, while the order-history, cash,
                // out-of-food and debt cases ask the session.
                if(PosHelper.hasPermission("POS_REPORT.VIEW")){
                    CateActivity.openDashboard(fragment.activity);
                }else{
                    PosHelper.toast(R.string.mess_permission);
                }
                break;
            // The printer, debt and VAT cases choose the host activity the same way, and the TYPE
            // extra then names the screen that activity should show.
            case PRINTER_MANAGE_KEY: {
                Context context = fragment.activity;
                PosSettings settings = PosHelper.settings();
                Intent intent;
                // isPosMini is tested first, so a mini device gets the mini activity even when
                // device type two and the phone UI are both on.
                if(settings.isPosMini()){
                    intent = new Intent(context, CatePosMiniActivity.class);
                }else if(settings.isDeviceTypeTwo() && settings.isEnableUiPhone()){
                    intent = new Intent(context, CatePhoneActivity.class);
                }else{
                    intent = new Intent(context, CateActivity.class);
                }
                intent.putExtra("TYPE", CateActivity.TYPE_MENU_PRINTER_MANAGE);
                context.startActivity(intent);
                break;
            }
            case SETTING_KEY:
                // Settings opens through CateLauncher rather than a direct CateActivity call.
                CateLauncher.openCateByDevice(fragment.activity);
                break;
            case AREA_MANAGE_KEY:
                CateActivity.openMenuAreaManage(fragment.activity);
                break;
            case SOURCE_MANAGE_KEY:
                CateActivity.openSourceManage(fragment.activity);
                break;
            case STORE_INFO_KEY:
                CateActivity.openInfo(fragment.activity);
                break;
            case ORDER_HISTORY_KEY:
                // The screen opens only with the permission; without it the permission toast shows.
                // The cash and debt cases use the same test.
                if(!session.hasPermission("POS_HISTORY.VIEW")){
                    ToastUtil.showToastResId(R.string.mess_permission);
                    return;
                }
                CateActivity.openOrderHistory(fragment.activity);
                break;
            case CASH_MANAGE_KEY:
                if(!session.hasPermission("CASH_IN_OUT.VIEW")){
                    ToastUtil.showToastResId(R.string.mess_permission);
                    return;
                }
                CateActivity.openCashManagement(fragment.activity);
                break;
            case OUT_OF_FOOD_KEY:
                // The screen opens only with the permission.
                if(session.hasPermission("OUT_OFF_STOCK.VIEW")){
                    CateActivity.openOutOfFood(fragment.activity);
                }else{
                    // Out-of-food shows its toast through PosHelper, while the order, cash and
                    // debt cases use ToastUtil, with the same message resource.
                    PosHelper.toast(R.string.mess_permission);
                }
                break;
            case DEBT_MANAGEMENT_KEY: {
                // Without the permission the case returns before any activity is chosen, so
                // nothing is started.
                if(!session.hasPermission("POS_DEBT.VIEW")){
                    ToastUtil.showToastResId(R.string.mess_permission);
                    return;
                }
                Context context = fragment.activity;
                PosSettings settings = PosHelper.settings();
                Intent intent;
                if(settings.isPosMini()){
                    intent = new Intent(context, CatePosMiniActivity.class);
                }else if(settings.isDeviceTypeTwo() && settings.isEnableUiPhone()){
                    intent = new Intent(context, CatePhoneActivity.class);
                }else{
                    intent = new Intent(context, CateActivity.class);
                }
                intent.putExtra("TYPE", CateActivity.TYPE_MENU_DEBT);
                context.startActivity(intent);
                break;
            }
            case EXPORT_VAT_KEY: {
                Context context = fragment.activity;
                PosSettings settings = PosHelper.settings();
                Intent intent;
                if(settings.isPosMini()){
                    intent = new Intent(context, CatePosMiniActivity.class);
                }else if(settings.isDeviceTypeTwo() && settings.isEnableUiPhone()){
                    intent = new Intent(context, CatePhoneActivity.class);
                }else{
                    intent = new Intent(context, CateActivity.class);
                }
                intent.putExtra("TYPE", CateActivity.TYPE_MENU_VAT);
                context.startActivity(intent);
                break;
            }
            // The QR tile was added only if a static QR existed when the list was built. The check
            // runs again here, so a QR removed since then leads to the setup dialog.
            case QR_STATIC_KEY: {
                boolean hasStaticQr = PaymentMethod.loadStaticQr() != null;
                if(hasStaticQr){
                    Context context = fragment.activity;
                    Intent intent = new Intent(context, CatePosMiniActivity.class);
                    intent.putExtra("TYPE", CateActivity.TYPE_DIALOG_MOMO);
                    // This case always uses the mini activity, whatever the device settings, and
                    // starts it with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }else{
                    DialogSetupQrMomoStaticQrFragment dialog = new DialogSetupQrMomoStaticQrFragment();
                    // The setup dialog is shown on the host activity's fragment manager under this
                    // fragment's tag.
                    dialog.show(fragment.activity.getSupportFragmentManager(), fragment.tag);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows ManagementExitDialog with an OK label, built the same way as the dialog in
     * showNoticeDialog.
     */
    public static void showInfoDialog(ManagementFragment fragment){
        ManagementExitDialog dialog = new ManagementExitDialog(fragment, fragment.activity);
        dialog.setOkText(R.string.btn_ok);
        dialog.show();
    }

    /**
     * Sends a password change for the session user's id. password fills the current-password
     * field, and confirmPassword fills both the new and confirm fields, so those two always match.
     * Progress is shown before the request, and separate ManagementFragmentCallback instances take
     * the success and error results.
     */
    public static void submitOtherRecord(ManagementFragment fragment, String password, String confirmPassword){
        fragment.showProgress(fragment.activity);
        ChangePasswordRequest form = new ChangePasswordRequest();
        form.setCurrentPassword(password);
        form.setNewPassword(confirmPassword);
        form.setConfirmPassword(confirmPassword);
        form.setUserUid(App.getInstance().getLocalDataStore().getId());
        new ApiRequest().enqueue2(fragment.apiService.changePassword(form), new ManagementFragmentCallback(fragment), new ManagementFragmentCallback(fragment));
    }

    /**
     * This and the next three accessors all return the same activity field and differ only in
     * name.
     */
    public static BaseActivity getParentActivity(ManagementFragment fragment){
        return fragment.activity;
    }

    public static BaseActivity getHostActivity(ManagementFragment fragment){
        return fragment.activity;
    }

    public static BaseActivity getActivityContext(ManagementFragment fragment){
        return fragment.activity;
    }

    public static BaseActivity getBaseActivity(ManagementFragment fragment){
        return fragment.activity;
    }
}
