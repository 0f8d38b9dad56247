/*
 * Management screen for the tablet UI. It binds a fixed set of menu rows in onCreateView, and on
 * every onResume it refreshes the user header and the row visibility. It attaches a click listener
 * to each row in onViewCreated. The static helpers take the fragment as an argument and use its
 * activity and apiService. Most of them gate navigation behind a license-expiry check, a
 * permission key, or both, and then start a ManagementTabletActivity or CateActivity screen. The
 * lower pane, framTablet, holds InfoFragment for owner-role sessions and ShiftFragment for
 * everyone else. The dual-screen entry needs the draw-over-apps permission and obtains it through
 * overlayPermissionLauncher.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.activities.CateLauncher;
import com.norrevik.fabi.activities.phone.CatePhoneActivity;
import com.norrevik.fabi.activities.posmini.CatePosMiniActivity;
import com.norrevik.fabi.activities.tablet.ManagementTabletActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.InfoFragment;
import com.norrevik.fabi.fragment.report.ShiftNewCallback;
import com.norrevik.fabi.fragment.shiftsale.ShiftFragment;
import com.norrevik.fabi.model.other.ChangePasswordRequest;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.util.ExpiryUtil;
import com.norrevik.fabi.util.InitialsBuilder;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.vicescreen.DualScreenActivity;

import java.util.Objects;

import app.account.Role;
import app.account.UserSession;
import app.config.PosSettings;
import com.norrevik.fabi.util.PosHelper;

public class ManagementTabletFragment extends BaseFragment {
   /**
    * Registered as a field initializer because the Activity Result API only allows registration
    * before the fragment is created; calling registerForActivityResult later throws. Results go to
    * a TabletActivityResultCallback bound to this fragment.
    */
   ActivityResultLauncher<Intent> overlayPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TabletActivityResultCallback(this));
   /**
    * Row and header views are assigned in onCreateView and used without null checks in onResume
    * and onViewCreated. They stay null until the view has been created.
    */
   private View menuManager;
   private View paymentMethod;
   private View reportButton;
   private View settingButton;
   private View shiftManage;
   private View printerConfig;
   private View saleProgram;
   private View areaManage;
   private View sourceManage;
   private View dualScreenManage;
   private View storeInfo;
   private View orderHistory;
   private View sybeRel;
   private View outOfStock;
   private View barCode;
   private View debtReport;
   private View debtManagement;
   private View exportVatButton;
   private View deviceManagement;
   private View employeeManagement;
   private View deviceConnection;
   private View depositManagement;
   private View canteen;
   private View lineConnection;
   private TextView signOut;
   private View lineDualScreen;
   private TextView shopName;
   private TextView displayName;
   private View passwordRow;
   private TextView shortName;
   /**
    * Created once in onCreate from the POS Retrofit client. submitStoreRequest and fetchStoreInfo
    * dereference it, so they need onCreate to have run first.
    */
   private PosApiService apiService;
   private View deliveryManage;
   private TextView exitApp;
   private View lineSybeRel;
   private View feedbackManager;
   private View lineDeliveryManage;

   /**
    * If the license has expired, only the renewal toast is shown; otherwise
    * ManagementTabletActivity starts with no TYPE extra. The TYPE-specific launchers below use the
    * same expiry gate but build the intent by hand, each putting a different
    * ManagementTabletActivity constant under the TYPE key.
    */
   public static void openManagementDefault(ManagementTabletFragment fragment) {
      if (ExpiryUtil.isExpired()) {
         ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
      } else {
         ManagementTabletActivity.start(fragment.activity);
      }
   }

   public static void openManagementType6(ManagementTabletFragment fragment) {
      if (ExpiryUtil.isExpired()) {
         ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
      } else {
         Context context = fragment.activity;
         Intent intent = new Intent(context, ManagementTabletActivity.class);
         intent.putExtra("TYPE", ManagementTabletActivity.TYPE_PRINTER);
         context.startActivity(intent);
      }
   }

   public static void openManagementType10(ManagementTabletFragment fragment) {
      if (ExpiryUtil.isExpired()) {
         ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
      } else {
         Context context = fragment.activity;
         Intent intent = new Intent(context, ManagementTabletActivity.class);
         intent.putExtra("TYPE", ManagementTabletActivity.TYPE_DEPOSIT);
         context.startActivity(intent);
      }
   }

   /**
    * Shows a TabletExitDialog with the standard OK label. There is no expiry or permission gate.
    */
   public static void showInfoDialog(ManagementTabletFragment fragment) {
      TabletExitDialog dialog = new TabletExitDialog(fragment, fragment.activity);
      dialog.setOkText(R.string.btn_ok);
      dialog.show();
   }

   /**
    * Needs the OUT_OFF_STOCK.VIEW permission. Unlike most entries here, it skips the
    * license-expiry check.
    */
   public static void openOutOfStock(ManagementTabletFragment fragment) {
      if (PosHelper.hasPermission("OUT_OFF_STOCK.VIEW")) {
         CateActivity.openOutOfFood(fragment.activity);
      } else {
         PosHelper.toast(R.string.mess_permission);
      }

   }

   public static void openManagementType1(ManagementTabletFragment fragment) {
      if (ExpiryUtil.isExpired()) {
         ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
      } else {
         Context context = fragment.activity;
         Intent intent = new Intent(context, ManagementTabletActivity.class);
         intent.putExtra("TYPE", ManagementTabletActivity.TYPE_ITEM_MANAGE);
         context.startActivity(intent);
      }
   }

   /**
    * Opens the password dialog straight away, with no expiry or permission gate.
    */
   public static void showSecondaryDialog(ManagementTabletFragment fragment) {
      (new TabletPasswordDialog(fragment, fragment.activity)).show();
   }

   public static void openManagementType4(ManagementTabletFragment fragment) {
      if (ExpiryUtil.isExpired()) {
         ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
      } else {
         Context context = fragment.activity;
         Intent intent = new Intent(context, ManagementTabletActivity.class);
         intent.putExtra("TYPE", ManagementTabletActivity.TYPE_SALE_PROGRAM);
         context.startActivity(intent);
      }
   }

   /**
    * There are three outcomes. An expired license shows the renewal toast. An existing shift opens
    * the canteen screen only if isShiftValid accepts it; otherwise this method does nothing more.
    * With no shift at all, checkShiftOpen runs with an EmptyShiftListener, and this method does
    * not open the canteen.
    */
   public static void activateSaleProgram(ManagementTabletFragment fragment) {
      if (ExpiryUtil.isExpired()) {
         ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
      } else if (App.getInstance().getShiftManager().getShift() != null) {
         if (App.getInstance().getShiftManager().isShiftValid(fragment.activity)) {
            CateActivity.openCanTeen(fragment.activity);
         }

      } else {
         App.getInstance().getShiftManager().checkShiftOpen(fragment.activity, false, new EmptyShiftListener(fragment));
      }
   }

   /**
    * Gated only by EXPORT_VAT.VIEW, not by license expiry. The row itself is visible only when the
    * store config has a partner id and the session is not owner-role (see onResume).
    */
   public static void openExportVat(ManagementTabletFragment fragment) {
      if (!PosHelper.hasPermission("EXPORT_VAT.VIEW")) {
         ToastUtil.showToastResId(R.string.mess_permission);
      } else {
         Context context = fragment.activity;
         Intent intent = new Intent(context, ManagementTabletActivity.class);
         intent.putExtra("TYPE", ManagementTabletActivity.TYPE_VAT);
         context.startActivity(intent);
      }
   }

   /**
    * Leaves the choice of sale screen for the device to CateLauncher, with no gates.
    */
   public static void openCateScreen(ManagementTabletFragment fragment) {
      CateLauncher.openCateByDevice(fragment.activity);
   }

   // Accessors to the host activity for the dialogs and listeners of this screen.
   public static BaseActivity getHostActivity(ManagementTabletFragment fragment) {
      return fragment.activity;
   }

   public static BaseActivity getBaseActivity(ManagementTabletFragment fragment) {
      return fragment.activity;
   }

   public static BaseActivity getContextActivity(ManagementTabletFragment fragment) {
      return fragment.activity;
   }

   /**
    * Shows progress before the request is queued; both the success and the error outcome go to a
    * TabletActivityResultCallback bound to this fragment.
    */
   public static void submitStoreRequest(ManagementTabletFragment fragment, String currentPassword, String newPassword) {
      fragment.showProgress(fragment.activity);
      ChangePasswordRequest request = new ChangePasswordRequest();
      request.setCurrentPassword(currentPassword);
      request.setNewPassword(newPassword);
      // The confirmation is copied from newPassword, so the two always match in the request.
      request.setConfirmPassword(newPassword);
      // The user id comes from the local session store, not from the dialog that supplied the
      // passwords.
      request.setUserUid(App.getInstance().getLocalDataStore().getId());
      (new ApiRequest()).enqueue(fragment.apiService.changePassword(request), new TabletActivityResultCallback(fragment), new TabletActivityResultCallback(fragment));
   }

   /**
    * Opens the system draw-over-other-apps screen for this package, addressed by a package: URI.
    * The outcome arrives later through overlayPermissionLauncher's callback, not as a return
    * value.
    */
   public static void requestOverlayPermission(ManagementTabletFragment fragment) {
      Uri packageUri = Uri.parse("package:" + fragment.activity.getPackageName());
      Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", packageUri);
      fragment.overlayPermissionLauncher.launch(intent);
   }

   public static BaseActivity getAttachedActivity(ManagementTabletFragment fragment) {
      return fragment.activity;
   }

   public static BaseActivity getCurrentActivity(ManagementTabletFragment fragment) {
      return fragment.activity;
   }

   /**
    * Sends logoutUser for the stored session token; with a null token nothing is sent. No progress
    * is shown, and the outcome is left entirely to ShiftNewCallback(3) and NoOpCallback(16).
    */
   public static void fetchStoreInfo(ManagementTabletFragment fragment) {
      String token = App.getInstance().getLocalDataStore().getToken();
      if (token != null) {
         (new ApiRequest()).enqueue(fragment.apiService.logoutUser(token), new ShiftNewCallback(3), new NoOpCallback(16));
      }

   }

   /**
    * Shows a LogoutConfirmDialog with the standard OK label, with no expiry or permission gate.
    */
   public static void showSyncDialog(ManagementTabletFragment fragment) {
      LogoutConfirmDialog dialog = new LogoutConfirmDialog(fragment, fragment.activity);
      dialog.setOkText(R.string.btn_ok);
      dialog.show();
   }

   /**
    * Permission is checked before expiry. A user without POS_DEBT.VIEW therefore gets the
    * permission toast even when the license has also expired.
    */
   public static void openPosDebt(ManagementTabletFragment fragment) {
      if (!PosHelper.hasPermission("POS_DEBT.VIEW")) {
         ToastUtil.showToastResId(R.string.mess_permission);
         return;
      }

      if (ExpiryUtil.isExpired()) {
         ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
      } else {
         Context context = fragment.activity;
         Intent intent = new Intent(context, ManagementTabletActivity.class);
         intent.putExtra("TYPE", ManagementTabletActivity.TYPE_DEBT);
         context.startActivity(intent);
      }
   }

   /**
    * Chooses the sale screen by device. A POS mini always gets CatePosMiniActivity. Otherwise
    * device type two with phone UI enabled gets CatePhoneActivity, and everything else gets
    * CateActivity. Example: a non-mini device of type two with phone UI off falls through to
    * CateActivity. All three receive CateActivity.TYPE_DEBT_RECONCILIATION under TYPE.
    */
   public static void openPosScreen(ManagementTabletFragment fragment) {
      if (ExpiryUtil.isExpired()) {
         ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
      } else {
         Context context = fragment.activity;
         PosSettings posSettings = PosHelper.settings();
         Intent intent = posSettings.isPosMini() ? new Intent(context, CatePosMiniActivity.class) : (posSettings.isDeviceTypeTwo() && posSettings.isEnableUiPhone() ? new Intent(context, CatePhoneActivity.class) : new Intent(context, CateActivity.class));

         intent.putExtra("TYPE", CateActivity.TYPE_DEBT_RECONCILIATION);
         context.startActivity(intent);
      }
   }

   /**
    * Gated by EXPORT_BAR.VIEW only; there is no expiry check.
    */
   public static void openBarCodeExport(ManagementTabletFragment fragment) {
      if (!PosHelper.hasPermission("EXPORT_BAR.VIEW")) {
         ToastUtil.showToastResId(R.string.mess_permission);
      } else {
         CateActivity.openExportBarcode(fragment.activity);
      }
   }

   /**
    * Opens the delivery-management screen with no gate.
    */
   public static void openMenuCatalog(ManagementTabletFragment fragment) {
      CateActivity.openDeliManagement(fragment.activity);
   }

   /**
    * Runs when the user returns from the overlay settings screen. The result object is not
    * inspected; only the current permission state decides. If permission is still missing,
    * openDualScreen shows PermissionAlertDialog again, so each refusal brings the prompt back.
    * Once permission is granted, DualScreenActivity starts directly.
    */
   public static void onOverlayPermissionResult(ManagementTabletFragment fragment, ActivityResult result) {
      if (!Settings.canDrawOverlays(fragment.activity)) {
         fragment.openDualScreen();
      } else {
         fragment.startActivity(new Intent(fragment.getActivity(), DualScreenActivity.class));
      }

      Objects.toString(result);
   }

   public static void openReportScreen(ManagementTabletFragment fragment) {
      if (ExpiryUtil.isExpired()) {
         ToastUtil.showToastResId(R.string.gia_han_ban_quyen);
      } else if (PosHelper.hasPermission("POS_REPORT.VIEW")) {
         CateActivity.openDashboard(fragment.activity);
      } else {
         PosHelper.toast(R.string.mess_permission);
      }
   }

   /**
    * Handles the dual-screen row. Without overlay permission it shows PermissionAlertDialog
    * instead of starting DualScreenActivity.
    */
   public final void openDualScreen() {
      if (!Settings.canDrawOverlays(this.activity)) {
         (new PermissionAlertDialog(this, this.activity)).show();
      } else {
         this.startActivity(new Intent(this.getActivity(), DualScreenActivity.class));
      }

   }

   /**
    * Puts the given fragment into framTablet and commits asynchronously. No back-stack entry is
    * added, so Back does not return to the previous child. Calling it from onResume keeps the
    * commit before state saving.
    */
   public final void replaceChildFragment(int containerId, Fragment fragment, boolean addToBackStack) {
      FragmentManager childFragmentManager = this.getChildFragmentManager();
      androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
      transaction.replace(R.id.framTablet, fragment, (String)null);
      transaction.commit();
   }

   @Override
   public final int getLayoutId() {
      return R.layout.fragment_managerment_tablet;
   }

   /**
    * apiService is built here, once per fragment instance, and shared by every request helper in
    * this class.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.apiService = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The base class returns the root view. Each findViewById below must find its id in that
      // view, because later lifecycle methods call setText and setVisibility on these fields
      // without null checks.
      View view = super.onCreateView(inflater, container, savedInstanceState);
      this.menuManager = view.findViewById(R.id.menu_manager);
      this.paymentMethod = view.findViewById(R.id.payment_method);
      this.reportButton = view.findViewById(R.id.bao_cao);
      this.settingButton = view.findViewById(R.id.setting);
      this.shiftManage = view.findViewById(R.id.shift_manage);
      this.feedbackManager = view.findViewById(R.id.feedback_manager);
      this.printerConfig = view.findViewById(R.id.cau_hinh_mayin);
      this.signOut = (TextView)view.findViewById(R.id.sign_out);
      this.saleProgram = view.findViewById(R.id.sale_program);
      this.displayName = (TextView)view.findViewById(R.id.name);
      this.passwordRow = view.findViewById(R.id.password);
      this.shortName = (TextView)view.findViewById(R.id.shortname);
      this.areaManage = view.findViewById(R.id.area_manage);
      this.sourceManage = view.findViewById(R.id.source_manage);
      this.dualScreenManage = view.findViewById(R.id.dual_screen_manage);
      this.shopName = (TextView)view.findViewById(R.id.shop_name);
      this.storeInfo = view.findViewById(R.id.store_info);
      this.orderHistory = view.findViewById(R.id.order_history);
      this.sybeRel = view.findViewById(R.id.cash_manager);
      this.exitApp = (TextView)view.findViewById(R.id.exit_app);
      this.lineDualScreen = view.findViewById(R.id.line_dual_screen);
      this.lineSybeRel = view.findViewById(R.id.line_cash_manager);
      this.outOfStock = view.findViewById(R.id.out_of_stock);
      this.barCode = view.findViewById(R.id.bar_code);
      this.debtReport = view.findViewById(R.id.debt_report);
      this.exportVatButton = view.findViewById(R.id.xuat_vat);
      this.debtManagement = view.findViewById(R.id.debt_management);
      this.deviceManagement = view.findViewById(R.id.device_management);
      this.employeeManagement = view.findViewById(R.id.employee_management);
      this.deviceConnection = view.findViewById(R.id.device_connection);
      this.lineConnection = view.findViewById(R.id.line_connection);
      this.depositManagement = view.findViewById(R.id.deposit_management);
      this.canteen = view.findViewById(R.id.can_teen);
      this.deliveryManage = view.findViewById(R.id.deli_manage);
      this.lineDeliveryManage = view.findViewById(R.id.line_deli_management);
      return view;
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Runs on every resume, so the header text, row visibility and the child fragment are
      // rebuilt each time the screen comes back.
      UserSession session = App.getInstance().getLocalDataStore();
      Role role = session.getUserRole();
      // Example: display name "Store Admin" with role name "Manager" shows "Store Admin -
      // Manager". The initials view gets InitialsBuilder's result for the same display name.
      String nameWithRole = session.getDisplayName() + " - " + role.getRoleName();
      this.displayName.setText(nameWithRole);
      this.shortName.setText(InitialsBuilder.toInitials(session.getDisplayName()));
      StoreInfo posData = App.getInstance().getPosData();
      this.shopName.setText(posData.getStoreName());
      StoreConfig storeConfig = posData.getExtraData();
      // The VAT export row appears only for a non-empty partner id; TextUtils.isEmpty treats null
      // and "" the same way.
      if (!TextUtils.isEmpty(storeConfig.getPartnerId())) {
         this.exportVatButton.setVisibility(View.VISIBLE);
      } else {
         this.exportVatButton.setVisibility(View.GONE);
      }

      PosSettings posSettings = PosHelper.settings();
      // Each optional row is shown or hidden together with its divider line, so hiding a row
      // leaves no stray separator.
      if (posSettings.isDualScreenEnable()) {
         this.dualScreenManage.setVisibility(View.VISIBLE);
         this.lineDualScreen.setVisibility(View.VISIBLE);
      } else {
         this.dualScreenManage.setVisibility(View.GONE);
         this.lineDualScreen.setVisibility(View.GONE);
      }

      if (posSettings.isDeviceTypeOne()) {
         this.deviceConnection.setVisibility(View.VISIBLE);
         this.lineConnection.setVisibility(View.VISIBLE);
      } else {
         this.deviceConnection.setVisibility(View.GONE);
         this.lineConnection.setVisibility(View.GONE);
      }

      if (storeConfig.isTabDeliveryEnabled()) {
         this.deliveryManage.setVisibility(View.VISIBLE);
         this.lineDeliveryManage.setVisibility(View.VISIBLE);
      } else {
         this.deliveryManage.setVisibility(View.GONE);
         this.lineDeliveryManage.setVisibility(View.GONE);
      }

      // Owner-role sessions lose the management rows. This check runs after the partner-id check,
      // so for an owner the VAT row ends up GONE even when a partner id is set.
      if (session.isOwnerRole()) {
         this.menuManager.setVisibility(View.GONE);
         this.paymentMethod.setVisibility(View.GONE);
         this.reportButton.setVisibility(View.GONE);
         this.shiftManage.setVisibility(View.GONE);
         this.saleProgram.setVisibility(View.GONE);
         this.areaManage.setVisibility(View.GONE);
         this.sourceManage.setVisibility(View.GONE);
         this.saleProgram.setVisibility(View.GONE);
         this.sybeRel.setVisibility(View.GONE);
         this.debtManagement.setVisibility(View.GONE);
         this.exportVatButton.setVisibility(View.GONE);
         this.barCode.setVisibility(View.GONE);
         // Owners get InfoFragment in the lower pane and every other role gets ShiftFragment. A
         // fresh instance replaces the current child on each resume.
         this.replaceChildFragment(R.id.framTablet, new InfoFragment(), false);
      } else {
         this.replaceChildFragment(R.id.framTablet, new ShiftFragment(), false);
      }

   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      // Each row gets its own ManagementTabletClickListener, and the integer passed with it is the
      // kind that listener is built with. Listeners are attached only once per view, while
      // visibility is updated on each resume.
      this.menuManager.setOnClickListener(new ManagementTabletClickListener(this, 0));
      this.paymentMethod.setOnClickListener(new ManagementTabletClickListener(this, 2));
      this.signOut.setOnClickListener(new ManagementTabletClickListener(this, 10));
      this.reportButton.setOnClickListener(new ManagementTabletClickListener(this, 12));
      this.settingButton.setOnClickListener(new ManagementTabletClickListener(this, 13));
      this.shiftManage.setOnClickListener(new ManagementTabletClickListener(this, 14));
      this.printerConfig.setOnClickListener(new ManagementTabletClickListener(this, 15));
      this.saleProgram.setOnClickListener(new ManagementTabletClickListener(this, 16));
      this.areaManage.setOnClickListener(new ManagementTabletClickListener(this, 17));
      this.sourceManage.setOnClickListener(new ManagementTabletClickListener(this, 18));
      this.dualScreenManage.setOnClickListener(new ManagementTabletClickListener(this, 11));
      this.outOfStock.setOnClickListener(new ManagementTabletClickListener(this, 19));
      this.exportVatButton.setOnClickListener(new ManagementTabletClickListener(this, 20));
      this.storeInfo.setOnClickListener(new ManagementTabletClickListener(this, 21));
      this.passwordRow.setOnClickListener(new ManagementTabletClickListener(this, 22));
      this.orderHistory.setOnClickListener(new ManagementTabletClickListener(this, 23));
      this.sybeRel.setOnClickListener(new ManagementTabletClickListener(this, 24));
      this.exitApp.setOnClickListener(new ManagementTabletClickListener(this, 25));
      this.barCode.setOnClickListener(new ManagementTabletClickListener(this, 26));
      this.debtReport.setOnClickListener(new ManagementTabletClickListener(this, 1));
      this.debtManagement.setOnClickListener(new ManagementTabletClickListener(this, 3));
      this.deviceManagement.setOnClickListener(new ManagementTabletClickListener(this, 4));
      this.deviceConnection.setOnClickListener(new ManagementTabletClickListener(this, 5));
      this.employeeManagement.setOnClickListener(new ManagementTabletClickListener(this, 6));
      this.depositManagement.setOnClickListener(new ManagementTabletClickListener(this, 7));
      this.canteen.setOnClickListener(new ManagementTabletClickListener(this, 8));
      this.deliveryManage.setOnClickListener(new ManagementTabletClickListener(this, 9));
      // The feedback row is the only one wired to a separate listener type instead of a
      // ManagementTabletClickListener kind.
      this.feedbackManager.setOnClickListener(new TabletFeedbackClickListener(this));
   }
}
