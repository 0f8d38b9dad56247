/*
 * Drives the full-screen cart dialog of the mini POS order screen. It lists the line items of the
 * shared SaleCartManager and shows the note, discount, voucher, service charge, ship fee, VAT,
 * commission and partner marketing rows. It routes taps to permission-checked editor dialogs and
 * runs payment, either locally through PayOrderManager or, for Foodbook orders not yet flagged, by
 * first confirming the order remotely. The public static helpers take the fragment as an argument
 * and work on its private fields. After each change to the order they usually call refreshTotals
 * and then the host's refreshViews, so the cart and the screen behind it stay in step. newInstance
 * must set the collaborators, and onCreateView must bind the views, before onViewCreated and
 * refreshTotals run.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.delihub.DeliConfirmTracker;
import com.norrevik.fabi.bussiness.delihub.DeliverySyncManager;
import com.norrevik.fabi.bussiness.delihub.EditOnlineOrderDialog;
import com.norrevik.fabi.bussiness.item.ItemServiceJobs;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.payment.PaymentMethodKinds;
import com.norrevik.fabi.bussiness.payment.QrPendingEditGuard;
import com.norrevik.fabi.bussiness.payorder.BilledSaleGuard;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.payorder.SaleSessionAutoTrigger;
import com.norrevik.fabi.bussiness.payorder.SaleSessionPending;
import com.norrevik.fabi.customview.CustomerView;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.database.VoucherCache;
import com.norrevik.fabi.dialog.fragment.DialogContextFragment;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.dialog.DialogAddShipFeeFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationAhamoveFragment;
import com.norrevik.fabi.fragment.dialog.DialogLocationGrabFragment;
import com.norrevik.fabi.fragment.dialog.DialogServiceChargeFragment;
import com.norrevik.fabi.fragment.order.PosminiCartCallback;
import com.norrevik.fabi.fragment.order.area.DeferredAction;
import com.norrevik.fabi.fragment.order.base.DialogInputVoucherFragment;
import com.norrevik.fabi.fragment.order.orderaction.DialogAddDiscountPaymentFragment;
import com.norrevik.fabi.fragment.order.payment.ChosePaymentPosMiniFragment;
import com.norrevik.fabi.fragment.order.payment.DialogChoseMutilPaymentMethodFragment;
import com.norrevik.fabi.holder.sale.SaleItemHolder;
import com.norrevik.fabi.model.delivery.DeliveryStatus;
import com.norrevik.fabi.model.delivery.NamedAmount;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.foodbook.OrderSummary;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SalePosUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.config2.PrintAction;
import app.net.response.StringDataResponse;
import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import text.TextJoiner;

/**
 * Lifecycle order matters here: onCreate gets the inflater and payment method DAO, onCreateView
 * binds every view field, and onViewCreated renders the items, sets visibilities and listeners,
 * then calls refreshTotals. Any method that touches a view field fails if it runs before
 * onCreateView.
 */
public class CartFragment extends BaseDialogFragment {

	protected View layoutDiscountVat;
	protected TextView amountDiscountVat;
	protected View serviceChargeLayout;
	protected View shipFeeLayout;
	protected TextView discountPaymentLabel;
	protected TextView evoucherLabel;
	protected TextView serviceChargeLabel;
	protected TextView shipFeeText;
	protected TextView amountDiscountPaymentValues;
	protected TextView amountServiceChargeLabel;
	protected TextView amountShipFeeLabel;
	private CustomerView customerView;
	private View addCustomer;
	private TextView vatLabel;
	private View layoutNoteSale;
	protected TextView noteSale;
	private TextView evoucherText;
	private View addEvoucher;
	private PaymentMethodDao paymentMethodManager;
	private View layoutOrnamentCommission;
	private TextView ornamentCommissionLabel;
	private View layoutOrnamentPartnerMarket;
	private TextView ornamentPartnerMarketLabel;
	private ImageView printTempButton;
	private ImageView backButton;
	/**
	 * Reported to the host in onDismiss; it may be null until printCheck creates one from the
	 * current order.
	 */
	private OrderChangeTracker orderChangeRecord;
	private TextView payButton;
	private TextView deliveryButton;
	private View deli;
	protected View amountDiscountTaxOnShippingParent;
	protected TextView amountDiscountTaxOnShippingLabel;
	protected View addDepositLayout;
	protected TextView amountDepositLabel;
	private View removeVoucher;
	/**
	 * Holds a payment handed in through setPendingPayment before the views exist; onViewCreated
	 * clears it and replays it once through DeferredAction together with codMethodsNumberTmp.
	 */
	private PaymentTransaction paymentMethodTmp;
	private int codMethodsNumberTmp;
	protected SaleCartManager saleContext;
	/**
	 * Declared as CartMarkerListener but cast to PosminiCartCallback at every use, so the object
	 * passed in must implement PosminiCartCallback; newInstance enforces this through its
	 * parameter type.
	 */
	private CartMarkerListener orderListener;
	private OrderChangeTracker2 orderChangeManager;
	protected LinearLayout saleItemList;
	protected LayoutInflater inflater;
	protected TextView orderTotal;
	protected TextView orderQuanlity;
	protected View clearCartButton;
	private View vatMoney;
	protected View addDiscountLayout;
	/**
	 * Told about every totals refresh: refreshTotals calls its onSaleUpdated last, after all rows
	 * are drawn.
	 */
	private final QrPendingEditGuard totalsPresenter = new QrPendingEditGuard();
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment; the
	 * delayed print and payment retries are posted here.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * Set just before the remote confirmation request is queued and cleared first thing in
	 * onConfirmOrderResponse, so a second confirm tap while a request is in flight returns at
	 * once.
	 */
	private boolean creatingSale = false;
	/**
	 * Guards quick payment in showPaymentOptions against double taps; cleared on a null or
	 * rejected confirmation response and in onDestroy.
	 */
	private boolean payInProgress = false;

	/**
	 * Fields are assigned directly instead of through arguments, so a fragment recreated by the
	 * system without this factory has a null saleContext and listener.
	 */
	public static CartFragment newInstance(SaleCartManager saleContext, OrderChangeTracker2 orderChangeManager,
                                           OrderChangeTracker orderChangeRecord, PosminiCartCallback orderListener) {
		CartFragment cartFragment = new CartFragment();
		cartFragment.saleContext = saleContext;
		cartFragment.orderChangeRecord = orderChangeRecord;
		cartFragment.orderChangeManager = orderChangeManager;
		cartFragment.orderListener = orderListener;
		return cartFragment;
	}

	/**
	 * Opens the context dialog for the service charge row after a long press; CartMultiCallback
	 * with code 5 receives the result.
	 */
	public static void editServiceChargeNote(CartFragment fragment) {
		if (!PosHelper.hasPermission("SALE_PROMO.SVC")) {
			ToastUtil.showToastResId(R.string.mess_permission);
			return;
		}
		// Without a service charge amount there is nothing to edit, so the call exits quietly with
		// no toast.
		if (fragment.saleContext.getOrder().getServiceChargeAmount() == 0) {
			return;
		}
		DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
		String chargeNote = fragment.saleContext.getOrder().getServiceChargeName();
		// An empty charge name falls back to the default service charge string for the title.
		dialogContextFragment.setTitle(TextUtils.isEmpty(chargeNote) ? fragment.activity.getString(R.string.phi_dich_vu) : chargeNote);
		dialogContextFragment.setListener(new CartMultiCallback(fragment, 5));
		dialogContextFragment.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
	}

	/**
	 * The network error text and a newline are joined in front of the exception's own error text.
	 */
	public static void showNetworkError(CartFragment fragment, ApiException ex) {
		PosHelper.toastWithError(ex, TextJoiner.concat(fragment.activity.getString(R.string.error_network), "\n"));
	}

	public static void editVatNote(CartFragment fragment) {
		if (!PosHelper.hasPermission("SALE_PROMO.VAT")) {
			ToastUtil.showToastResId(R.string.mess_permission);
			return;
		}
		if (fragment.saleContext.getOrder().getVatAmount() == 0) {
			return;
		}
		DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
		dialogContextFragment.setTitle(fragment.activity.getString(R.string.vat));
		dialogContextFragment.setListener(new CartMultiCallback(fragment, 4));
		dialogContextFragment.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
	}

	public static void onOnlineOrderEdited(CartFragment fragment) {
		// A revLocal that is not positive means the order has no local revision yet; a copy of it
		// is loaded as the tracker's baseline so finishChange has something to compare against.
		if (!(fragment.saleContext.getOrder().getRevLocal() > 0)) {
			Sale originalSale = Sale.copy(fragment.saleContext.getOrder());
			fragment.orderChangeManager.loadOrder(originalSale);
		}
		// Commits the tracked edit (false as the second argument), then asks the host to continue
		// with payment; hub orders are also confirmed to the delivery sync side.
		fragment.orderChangeManager.finishChange(fragment.saleContext.getOrder(), false);
		((PosminiCartCallback) fragment.orderListener).onPaymentRequested();
		if (Sale.HUB_TYPE.equals(fragment.saleContext.getOrder().getSaleType())) {
			DeliverySyncManager.confirmDelivery(fragment.saleContext.getOrder());
		}
	}

	public static void payOrder(CartFragment fragment) {
		// An online order with a pending edit must be resolved in the edit dialog before any
		// payment screen opens.
		if (fragment.saleContext.getOrder().hasDeferredEdit()) {
			fragment.showEditOnlineOrderDialog();
			return;
		}
		if (PosHelper.hasPermission("POS_PAYMENT.PMT")) {
			// Service time charges are applied first; a count above zero means the order changed,
			// so totals and the host view are redrawn before the payment options read them.
			if (ItemServiceJobs.applyOrderServiceTime(fragment.saleContext) > 0) {
				fragment.refreshTotals();
				((PosminiCartCallback) fragment.orderListener).refreshViews();
			}
			fragment.showPaymentOptions();
			return;
		}
		PosHelper.toast(R.string.mess_permission);
	}

	/**
	 * Shares the applyDeliveryFee path with onClearShipFee, which passes a zero amount.
	 */
	public static void onShipFeeApplied(CartFragment fragment, NamedAmount deliverySummary) {
		fragment.saleContext.applyDeliveryFee(deliverySummary);
		fragment.refreshTotals();
		((PosminiCartCallback) fragment.orderListener).refreshViews();
	}

	public static void showServiceChargeDialog(CartFragment fragment) {
		// The dialog opens only when the store makes service charge optional; otherwise the tap
		// does nothing and no permission check runs.
		if (PosHelper.storeConfig().isServiceChargeOptional()) {
			if (!PosHelper.hasPermission("SALE_PROMO.SVC")) {
				ToastUtil.showToastResId(R.string.mess_permission);
				return;
			}
			// Seeds the dialog with the current cart total and whether the order came from the
			// web.
			DialogServiceChargeFragment.newInstance(new CartMultiCallback(fragment, 1), fragment.saleContext.getTotal(),
					fragment.saleContext.getOrder().hasWebOrder())
					.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
		}
	}

	public static void requirePinForPayment(CartFragment fragment) {
		// When canModifyAfterPrint returns true, a PIN dialog for the order id stands in front of
		// the action; otherwise the voucher removal dialog opens directly.
		if (PermissionUtil.canModifyAfterPrint(fragment.saleContext.getOrder())) {
			new CartCompleteDialog(fragment,
					fragment.activity,
					App.getInstance().getStringRes(R.string.require_pin_permisson),
					fragment.saleContext.getOrderId())
					.show();
			return;
		}
		fragment.showVoucherRemovalDialog();
	}

	/**
	 * While a voucher code is on the order the extra discount is locked, so a toast explains this
	 * and no dialog opens.
	 */
	public static void editDiscountNote(CartFragment fragment) {
		if (fragment.saleContext.getOrder().hasVoucherCode()) {
			ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
			return;
		}
		if (fragment.saleContext.getOrder().getDiscountExtraAmount() == 0) {
			return;
		}
		DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
		String discountNote = fragment.saleContext.getOrder().getDiscountExtraName();
		dialogContextFragment.setTitle(TextUtils.isEmpty(discountNote) ? fragment.activity.getString(R.string.chiet_khau) : discountNote);
		dialogContextFragment.setListener(new CartMultiCallback(fragment, 10));
		dialogContextFragment.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
	}

	/**
	 * Same PIN gate as requirePinForPayment, but it leads to the voucher input dialog for the
	 * current order.
	 */
	public static void requirePinForVoucher(CartFragment fragment) {
		if (PermissionUtil.canModifyAfterPrint(fragment.saleContext.getOrder())) {
			new CartSaveDialog(fragment,
					fragment.activity,
					App.getInstance().getStringRes(R.string.require_pin_permisson),
					fragment.saleContext.getOrderId())
					.show();
			return;
		}
		fragment.showVoucherDialog(fragment.saleContext.getOrder());
	}

	public static void editShipFeeNote(CartFragment fragment) {
		if (!PosHelper.hasPermission("SALE_PROMO.SHIP_FEE")) {
			ToastUtil.showToastResId(R.string.mess_permission);
			return;
		}
		// The ship fee row edits the order's net amount field, so a zero net amount means there is
		// no ship fee to describe.
		if (fragment.saleContext.getOrder().getNetAmount() == 0) {
			return;
		}
		DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
		String shipFeeNote = fragment.saleContext.getOrder().getShipFeeName();
		dialogContextFragment.setTitle(TextUtils.isEmpty(shipFeeNote) ? fragment.activity.getString(R.string.phi_van_chuyen) : shipFeeNote);
		dialogContextFragment.setListener(new CartMultiCallback(fragment, 6));
		dialogContextFragment.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
	}

	/**
	 * Applies the promotion picked in the voucher dialog and redraws the totals and the host
	 * screen.
	 */
	public static void onPromotionApplied(CartFragment fragment, PromotionDetail promotion) {
		fragment.saleContext.applyPromotion(promotion);
		fragment.refreshTotals();
		((PosminiCartCallback) fragment.orderListener).refreshViews();
	}

	/**
	 * Same PIN gate, leading to the extra discount dialog.
	 */
	public static void requirePinForDiscount(CartFragment fragment) {
		if (PermissionUtil.canModifyAfterPrint(fragment.saleContext.getOrder())) {
			new CartConfirmClearDialog(fragment,
					fragment.activity,
					App.getInstance().getStringRes(R.string.require_pin_permisson),
					fragment.saleContext.getOrderId())
					.show();
			return;
		}
		fragment.showDiscountDialog();
	}

	/**
	 * Callback of the multi payment chooser. For example, with [cash, COD, card] the COD entry
	 * sets money received to codAmount and excess cash to codFee. The card entry, if
	 * PaymentMethodKinds classes it as EDC-like, is taken out of the list and its id sent to the
	 * mini POS payment screen. The method then returns before the VAT option is set or payment
	 * runs.
	 */
	public static void onPaymentMethodsChosen(CartFragment fragment, ArrayList payments, int codMethodsNumber,
                                              double codAmount, double codFee) {
		// Old payments are cleared and the chosen list installed before recalculateAll so the
		// totals reflect only the new selection.
		fragment.saleContext.getOrder().getSalePayments().clear();
		fragment.saleContext.getOrder().setSalePayments(payments);
		fragment.saleContext.getSale().recalculateAll();
		SaleData saleData = fragment.saleContext.getOrder().getExtraData();
		// Only the first COD entry counts; the break stops later COD entries from overwriting the
		// amounts.
		for (Object item : payments) {
			if ("COD".equals(((SalePayment) item).getPaymentMethodId())) {
				saleData.setMoneyReceived(codAmount);
				saleData.setExcessCash(codFee);
				break;
			}
		}
		// An external payment method is handed over to the pos mini payment screen
		String externalMethodId = "";
		// Removing from the list while iterating is safe here only because the loop breaks right
		// after the removal.
		for (Object item : payments) {
			SalePayment payment = (SalePayment) item;
			if (PaymentMethodKinds.isEdcLike(payment.getIndex(), payment.getPaymentMethodId()) || PaymentMethodKinds.isTransferLike(payment.getIndex(), payment.getPaymentMethodId())) {
				externalMethodId = payment.getPaymentMethodId();
				payments.remove(payment);
				break;
			}
		}
		// An empty id means no external method was chosen, so payment continues here.
		if (!TextUtils.isEmpty(externalMethodId)) {
			SaleCartManager saleContext = fragment.saleContext;
			ChosePaymentPosMiniFragment.newInstance(saleContext, externalMethodId, saleContext.getOrder(),
					new CartCardPaymentListener(fragment))
					.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
			return;
		}
		// codMethodsNumber is stored as the sale's VAT option just before payment runs.
		saleData.setVatOption(codMethodsNumber);
		// Foodbook orders without the extra data flag must be confirmed remotely first;
		// onConfirmOrderResponse then pays them.
		if (fragment.saleContext.getOrder().isFoodbook() && !fragment.saleContext.getOrder().hasExtraDataFlag()) {
			fragment.confirmOrderRemotely();
			return;
		}
		fragment.processPayment();
	}

	/**
	 * When canDropItem returns true a toast shows and the clear dialog is skipped; otherwise the
	 * clear confirmation dialog opens.
	 */
	public static void showRemoveItemsDialog(CartFragment fragment) {
		if (PermissionUtil.canDropItem(fragment.saleContext, fragment.orderChangeManager, null)) {
			ToastUtil.showToastResId(R.string.not_per_remove_items);
			return;
		}
		new CartClearDialog(fragment, fragment.activity).show();
	}

	/**
	 * Only result 1 clears the extra discount; any other value leaves the order untouched.
	 */
	public static void onClearDiscount(CartFragment fragment, int result) {
		if (result != 1) {
			return;
		}
		fragment.saleContext.getOrder().setDiscountExtra(0.0);
		fragment.saleContext.getSale().recalculateAll();
		((PosminiCartCallback) fragment.orderListener).refreshViews();
		fragment.refreshTotals();
	}

	public static void showNoteDialog(CartFragment fragment) {
		new CartNoteDialog(fragment, fragment.activity, fragment.saleContext.getOrder().getSaleNote()).show();
	}

	public static void showAddCustomerDialog(CartFragment fragment) {
		CartDebitWarningDialog dialog = new CartDebitWarningDialog(fragment, fragment.activity);
		dialog.setOkText(R.string.them_khach_hang);
		dialog.show();
	}

	/**
	 * A pending online edit blocks every print option, not only payment.
	 */
	public static void showPrintMenu(CartFragment fragment) {
		if (fragment.saleContext.getOrder().hasDeferredEdit()) {
			ToastUtil.showToastResId(R.string.defer_online_edit_no_print);
			return;
		}
		// The popup is anchored to the print button; 48 is the gravity value passed to PopupMenu.
		PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.printTempButton, 48);
		StoreConfig storeConfig = PosHelper.storeConfig();
		// Menu ids follow the print type: 1 is the food check list and 2 the provisional invoice.
		// For example, CHECK_LIST_AND_PROVISIONAL_INVOICE with automatic session printing on gives
		// items 1, 2 and 3.
		boolean checkListOnly = "CHECK_LIST".equals(storeConfig.getPrintType());
		Menu menu = popupMenu.getMenu();
		if (checkListOnly) {
			menu.add(1, 1, 1, R.string.food_check);
		} else if ("PROVISIONAL_INVOICE".equals(storeConfig.getPrintType())) {
			menu.add(2, 2, 2, R.string.phieu_tam_tinh);
		} else if ("CHECK_LIST_AND_PROVISIONAL_INVOICE".equals(storeConfig.getPrintType())) {
			menu.add(1, 1, 1, R.string.food_check);
			menu.add(2, 2, 2, R.string.phieu_tam_tinh);
		} else if (!PosHelper.settings().isAutoSaleSessionPrintEnabled()) {
			fragment.printTempButton.setVisibility(View.GONE);
		}
		// Item 3 creates a payment session and is added whatever the print type.
		if (PosHelper.settings().isAutoSaleSessionPrintEnabled()) {
			menu.add(3, 3, 3, R.string.create_payment_session);
		}
		// Taps on the menu reach CartMultiCallback with code 2.
		popupMenu.setOnMenuItemClickListener(new CartMultiCallback(fragment, 2));
		popupMenu.show();
	}

	/**
	 * Only result 1 clears the charge; the sale is recalculated before the views read the new
	 * totals.
	 */
	public static void onClearServiceCharge(CartFragment fragment, int result) {
		if (result != 1) {
			return;
		}
		fragment.saleContext.getOrder().clearServiceCharge();
		fragment.saleContext.getSale().recalculateAll();
		((PosminiCartCallback) fragment.orderListener).refreshViews();
		fragment.refreshTotals();
	}

	/**
	 * A cart with no items cannot be sent for delivery, so a toast replaces the partner chooser.
	 */
	public static void showDeliveryOrderDialog(CartFragment fragment) {
		if (!fragment.saleContext.getSale().hasItems()) {
			PosHelper.toast(R.string.mess_no_order_delivery);
			return;
		}
		CartDeliveryChooserDialog chooserDialog = new CartDeliveryChooserDialog(fragment, fragment.activity);
		chooserDialog.initViews();
		chooserDialog.show();
	}

	public static void editVoucherNote(CartFragment fragment) {
		// Only a voucher amount that is not tied to a voucher in the cart manager gets a context
		// dialog; otherwise nothing happens.
		if (fragment.saleContext.getOrder().getVoucherAmount() != 0 && !fragment.saleContext.hasVoucher()) {
			DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
			dialogContextFragment.setTitle(fragment.saleContext.getOrder().getVoucherName());
			dialogContextFragment.setListener(new CartMultiCallback(fragment, 8));
			dialogContextFragment.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
		}
	}

	/**
	 * Result 1 drops every voucher on the order; unlike the other clear handlers, no
	 * recalculateAll runs here.
	 */
	public static void onClearVoucher(CartFragment fragment, int result) {
		if (result != 1) {
			return;
		}
		fragment.saleContext.getOrder().clearVouchers();
		((PosminiCartCallback) fragment.orderListener).refreshViews();
		fragment.refreshTotals();
	}

	/**
	 * Returns true only when a pending online edit diverts the flow to the edit dialog.
	 */
	public static boolean choosePaymentMethods(CartFragment fragment) {
		if (fragment.saleContext.getOrder().hasDeferredEdit()) {
			fragment.showEditOnlineOrderDialog();
			return true;
		}
		// For a postpaid order that still requires payment, no chooser opens and existing payments
		// stay in place.
		if (!"POSTPAID_PAYMENT_REQUIRED".equals(fragment.saleContext.getOrder().getSourcePaymentStatus())) {
			fragment.saleContext.getOrder().getSalePayments().clear();
			DialogChoseMutilPaymentMethodFragment.newInstance(fragment.saleContext.getOrder(), new CartMultiCallback(fragment, 9))
					.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
		}
		// false is also returned when the chooser was opened, so callers cannot tell that case
		// from the postpaid skip.
		return false;
	}

	public static void onClearVat(CartFragment fragment, int result) {
		if (result != 1) {
			return;
		}
		// With per-item VAT the item-level VAT is stripped as well; in both cases the order VAT
		// rate is zeroed and the order recalculated.
		if (PosHelper.storeConfig().isItemVat()) {
			fragment.saleContext.getOrder().removeVat();
		}
		fragment.saleContext.getOrder().setVatExtra(0.0);
		fragment.saleContext.getOrder().recalculateAll();
		((PosminiCartCallback) fragment.orderListener).refreshViews();
		fragment.refreshTotals();
	}

	/**
	 * Opens the VAT dialog only for users with VAT permission and only in stores without per-item
	 * VAT.
	 */
	public static void showVatDialog(CartFragment fragment) {
		if (!PosHelper.hasPermission("SALE_PROMO.VAT")) {
			ToastUtil.showToastResId(R.string.mess_permission);
			return;
		}
		// With per-item VAT, order-level VAT is not edited here, so the tap is ignored without a
		// message.
		if (PosHelper.storeConfig().isItemVat()) {
			return;
		}
		new CartDiscountDialog(fragment, fragment.activity, fragment.saleContext.getOrder()).show();
	}

	/**
	 * Result 1 resets the ship fee to a zero amount named "0" through applyDeliveryFee.
	 */
	public static void onClearShipFee(CartFragment fragment, int result) {
		if (result != 1) {
			return;
		}
		fragment.saleContext.applyDeliveryFee(new NamedAmount("0", 0.0));
		((PosminiCartCallback) fragment.orderListener).refreshViews();
		fragment.refreshTotals();
	}

	/**
	 * Opens the ship fee editor pre-filled with the current fee name and the order's net amount;
	 * CartMultiCallback code 11 gets the result.
	 */
	public static void showShipFeeDialog(CartFragment fragment) {
		if (!PosHelper.hasPermission("SALE_PROMO.SHIP_FEE")) {
			ToastUtil.showToastResId(R.string.mess_permission);
			return;
		}
		SaleCartManager saleContext = fragment.saleContext;
		DialogAddShipFeeFragment.newInstance(saleContext,
				new NamedAmount(saleContext.getOrder().getShipFeeName(), fragment.saleContext.getOrder().getNetAmount()),
				new CartMultiCallback(fragment, 11))
				.show(fragment.activity.getSupportFragmentManager(), BaseDialogFragment.className);
	}

	/**
	 * These static accessors let other classes reach the fragment's private fields; every activity
	 * getter returns the same activity field.
	 */
	public static BaseActivity getOwnerActivity(CartFragment fragment) {
		return fragment.activity;
	}

	public static BaseActivity getHostActivity(CartFragment fragment) {
		return fragment.activity;
	}

	public static PrefsHelper getPrefsHelper(CartFragment fragment) {
		return fragment.settings;
	}

	/**
	 * Asks the POS API whether the given delivery partner is enabled for this brand and store.
	 */
	public static void loadDeliveryStatus(CartFragment fragment, String partner) {
		PosApiService api = PosHelper.posApi();
		SessionInfo session = App.getInstance().getPosConfig();
		// Both callbacks carry the partner name so the response can be matched to the partner that
		// was asked.
		new ApiRequest().enqueue(api.getStoreDeliveryCondition(partner, session.getBrandUid(), session.getStoreUid()),
				new CartRequestCallback(fragment, partner, 0), new CartMultiCallback(fragment, partner));
	}

	public static PrefsHelper getSettingsHelper(CartFragment fragment) {
		return fragment.settings;
	}

	public static BaseActivity getParentActivity(CartFragment fragment) {
		return fragment.activity;
	}

	public static BaseActivity getCurrentActivity(CartFragment fragment) {
		return fragment.activity;
	}

	public static BaseActivity getAttachedActivity(CartFragment fragment) {
		return fragment.activity;
	}

	public static BaseActivity getContextActivity(CartFragment fragment) {
		return fragment.activity;
	}

	public static BaseActivity getDialogActivity(CartFragment fragment) {
		return fragment.activity;
	}

	public static CustomerView getCustomerView(CartFragment fragment) {
		return fragment.customerView;
	}

	public static BaseActivity getCartActivity(CartFragment fragment) {
		return fragment.activity;
	}

	public static BaseActivity getSaleActivity(CartFragment fragment) {
		return fragment.activity;
	}

	public static OrderChangeTracker2 getOrderChangeManager(CartFragment fragment) {
		return fragment.orderChangeManager;
	}

	public static BaseActivity getBaseActivity(CartFragment fragment) {
		return fragment.activity;
	}

	/**
	 * Returns the listener as its declared type; callers that need PosminiCartCallback must cast
	 * it.
	 */
	public static CartMarkerListener getOrderListener(CartFragment fragment) {
		return fragment.orderListener;
	}

	/**
	 * Returns true outright for a bill already printed; otherwise it returns the result of
	 * PermissionUtil.isShiftExpired, and payment goes ahead only when that result is true.
	 */
	public final boolean isShiftOpen() {
		if (saleContext.getOrder().getStateActionBill() == Sale.STATE_PRINTED) {
			return true;
		}
		return PermissionUtil.isShiftExpired();
	}

	/**
	 * Sends the order's current totals to Foodbook as CONFIRMED, noting that the POS user edited
	 * it; the response is handled in onConfirmOrderResponse.
	 */
	public final void confirmOrderRemotely() {
		// Checked first so repeated taps during a request in flight return before any dialog or
		// progress appears.
		if (creatingSale) {
			return;
		}
		// A pending edit must be finished before confirming, and this check runs before the
		// progress indicator is shown so no spinner is left on screen.
		if (saleContext.getOrder().hasDeferredEdit()) {
			showEditOnlineOrderDialog();
			return;
		}
		showProgress(activity);
		SessionInfo session = App.getInstance().getPosConfig();
		UserSession user = App.getInstance().getLocalDataStore();
		// The "#name" placeholder becomes the user's display name, and the tag goes after the sale
		// note with a space, for example "less ice" plus the tag.
		String tag = activity.getString(R.string.edit_by_pos).replace("#name",
				user.getDisplayName());
		String tagLine = saleContext.getOrder().getSaleNote() + " " + tag;
		ApiRequest request = new ApiRequest();
		PosFoodbookApi apiService = PosHelper.foodbookApi();
		// Set before the request is queued; onConfirmOrderResponse clears it.
		creatingSale = true;
		// The summary holds the flattened item lines plus ship fee (the net amount), VAT amount
		// and rate, service charge, extra discount, total, and the subtotal before tax.
		OrderSummary orderSummary = new OrderSummary(ConverUtil.flattenLines(saleContext.getSale().getSaleDetails()));
		orderSummary.setShipPriceReal(saleContext.getOrder().getNetAmount());
		orderSummary.setVatTaxAmount(saleContext.getOrder().getVatAmount());
		orderSummary.setVatTaxRate(saleContext.getOrder().getVatExtra());
		orderSummary.setServiceCharge(saleContext.getOrder().getServiceCharge());
		orderSummary.setServiceChargeAmount(saleContext.getOrder().getServiceChargeAmount());
		orderSummary.setDiscountExtra(saleContext.getOrder().getDiscountExtra());
		orderSummary.setDiscountExtraAmount(saleContext.getOrder().getDiscountExtraAmount());
		orderSummary.setTotalAmount(saleContext.getOrder().getTotalAmount());
		orderSummary.setAmount(saleContext.getOrder().getSubtotalBeforeTax());
		String content = App.getInstance().getGson().toJson(orderSummary);
		String foodbookId = saleContext.getOrder().getFoodbookOrderId();
		// The pending confirmation is recorded before the request goes out, so the tracker knows
		// about it even if the app stops before the response comes back.
		DeliConfirmTracker.recordPending(saleContext.getOrder(), foodbookId);
		// The two CartRequestCallback codes, 1 and 2, tell the outcome handlers apart, and both
		// carry the Foodbook order id.
		request.enqueue(apiService.confirmOnlineOrderStatus(session.getStoreId(), foodbookId, "CONFIRMED", tagLine, content),
				new CartRequestCallback(this, foodbookId, 1), new CartRequestCallback(this, foodbookId, 2));
	}

	/**
	 * Redraws every totals row from the order held by saleContext; it reads only the order, so
	 * call it after any change to the order and after onCreateView has bound the views.
	 */
	public final void refreshTotals() {
		// A note shows as the note label, a colon and the text; with no note only the label is
		// shown.
		if (!TextUtils.isEmpty(saleContext.getOrder().getSaleNote())) {
			StringBuilder builder = new StringBuilder();
			PosHelper.appendLabel(R.string.note, ": ", builder);
			String noteText = builder.append(saleContext.getOrder().getSaleNote()).toString();
			noteSale.setText(noteText);
		} else {
			PosHelper.setText(noteSale, R.string.note);
		}
		orderTotal.setText(CurrencyFormat.formatMoney(saleContext.getTotal()));
		orderQuanlity.setText(CurrencyFormat.formatPlainValue(saleContext.getSale().getTotalQuantity()));
		// Web orders show the service charge row only when the store makes it optional; other
		// orders always show it.
		if (saleContext.getOrder().hasWebOrder()) {
			if (PosHelper.storeConfig().isServiceChargeOptional()) {
				serviceChargeLayout.setVisibility(View.VISIBLE);
			} else {
				serviceChargeLayout.setVisibility(View.GONE);
			}
		} else {
			serviceChargeLayout.setVisibility(View.VISIBLE);
		}
		// Discounts are shown as negative money, for example a VAT discount of 10,000 shows as the
		// formatted -10,000.
		if (saleContext.getOrder().getDiscountVatAmount() > 0) {
			layoutDiscountVat.setVisibility(View.VISIBLE);
			amountDiscountVat
					.setText(CurrencyFormat.formatMoney(-saleContext.getOrder().getDiscountVatAmount()));
		} else {
			layoutDiscountVat.setVisibility(View.GONE);
			amountDiscountVat.setText("");
		}
		if (saleContext.getOrder().getDiscountExtraAmount() > 0) {
			if (TextUtils.isEmpty(saleContext.getOrder().getDiscountExtraName())) {
				discountPaymentLabel.setText(R.string.payment_discount);
			} else {
				discountPaymentLabel.setText(saleContext.getOrder().getDiscountExtraName());
			}
			amountDiscountPaymentValues.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			amountDiscountPaymentValues
					.setText(CurrencyFormat.formatMoney(-saleContext.getOrder().getDiscountExtraAmount()));
		} else {
			amountDiscountPaymentValues.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_add_circle, 0, 0, 0);
			amountDiscountPaymentValues.setText("");
			discountPaymentLabel.setText(R.string.payment_discount);
		}
		// With no voucher amount the row turns into an add button.
		if (saleContext.getOrder().getVoucherAmount() <= 0) {
			evoucherText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_add_circle, 0, 0, 0);
			evoucherText.setText("");
			evoucherLabel.setText(R.string.the_giam_gia);
			// A voucher code already on the order hides the add row unless the store allows
			// several vouchers.
			if (saleContext.getOrder().hasVoucherCode()) {
				if (PosHelper.storeConfig().hasMultiVoucher()) {
					addEvoucher.setVisibility(View.VISIBLE);
				} else {
					addEvoucher.setVisibility(View.GONE);
				}
			} else {
				addEvoucher.setVisibility(View.VISIBLE);
			}
		} else {
			if (TextUtils.isEmpty(saleContext.getOrder().getVoucherName())) {
				evoucherLabel.setText(R.string.the_giam_gia);
			} else {
				evoucherLabel.setText(saleContext.getOrder().getVoucherName());
			}
			evoucherText.setText(CurrencyFormat.formatMoney(-saleContext.getOrder().getVoucherAmount()));
			evoucherText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// Hidden first, then shown only when the cart manager holds a voucher, so the row matches
		// the current state on every refresh.
		removeVoucher.setVisibility(View.GONE);
		if (saleContext.hasVoucher()) {
			removeVoucher.setVisibility(View.VISIBLE);
		}
		// Only when both the charge amount and its rate are zero does the row become an add
		// button.
		if (saleContext.getOrder().getServiceChargeAmount() == 0 && saleContext.getOrder().getServiceCharge() == 0) {
			amountServiceChargeLabel.setText("");
			amountServiceChargeLabel.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_add_circle, 0, 0, 0);
			serviceChargeLabel.setText(activity.getString(R.string.phi_dich_vu));
		} else {
			amountServiceChargeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			amountServiceChargeLabel
					.setText(CurrencyFormat.formatMoney(saleContext.getOrder().getServiceChargeAmount()));
			String chargeName =
					activity.getString(R.string.phi_dich_vu);
			// A custom name that differs from the default is put in parentheses after it, for
			// example a name "Holiday" gives the default label followed by " (Holiday)".
			if (!TextUtils.isEmpty(saleContext.getOrder().getServiceChargeName()) && !chargeName.equals(saleContext.getOrder().getServiceChargeName())) {
				serviceChargeLabel.setText(activity.getString(R.string.phi_dich_vu) + " (" + saleContext.getOrder().getServiceChargeName() + ")");
			} else {
				serviceChargeLabel.setText(chargeName);
			}
		}
		// The ship fee row shows the order's net amount field.
		if (saleContext.getOrder().getNetAmount() == 0) {
			amountShipFeeLabel.setText("");
			amountShipFeeLabel.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_add_circle, 0, 0, 0);
		} else {
			amountShipFeeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			amountShipFeeLabel
					.setText(CurrencyFormat.formatMoney(saleContext.getOrder().getNetAmount()));
		}
		vatLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		vatLabel.setText(CurrencyFormat.formatMoney(saleContext.getOrder().getVatAmount()));
		if (saleContext.getOrder().getCommission() > 0) {
			layoutOrnamentCommission.setVisibility(View.VISIBLE);
			ornamentCommissionLabel
					.setText(CurrencyFormat.formatMoney(saleContext.getOrder().getCommission()));
		} else {
			layoutOrnamentCommission.setVisibility(View.GONE);
		}
		if (saleContext.getOrder().getPartnerMarketingAmount() > 0) {
			layoutOrnamentPartnerMarket.setVisibility(View.VISIBLE);
			ornamentPartnerMarketLabel
					.setText(CurrencyFormat.formatMoney(saleContext.getOrder().getPartnerMarketingAmount()));
		} else {
			layoutOrnamentPartnerMarket.setVisibility(View.GONE);
		}
		// The customer view must exist already; onCreateView builds it before onViewCreated calls
		// here.
		customerView.bindCustomer(saleContext.getOrder().getStoreCustomer());
		// Lets the QR guard react to the updated order after all rows are drawn.
		totalsPresenter.onSaleUpdated(activity, saleContext.getOrder());
	}

	/**
	 * The host reloads its order before the dialog goes away; onDismiss then sends the change
	 * record.
	 */
	public final void closeCart() {
		((PosminiCartCallback) orderListener).refreshOrder();
		dismiss();
	}

	/**
	 * Opens the extra discount dialog unless a voucher code is on the order; CartMultiCallback
	 * code 13 gets the result.
	 */
	public final void showDiscountDialog() {
		if (saleContext.getOrder().hasVoucherCode()) {
			ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
			return;
		}
		DialogAddDiscountPaymentFragment.newInstance(new CartMultiCallback(this, 13), saleContext)
				.show(activity.getSupportFragmentManager(),
						BaseDialogFragment.className);
	}

	/**
	 * Opens the voucher input dialog for the given sale, with CartPromotionListener passing the
	 * chosen promotion back.
	 */
	public final void showVoucherDialog(Sale currentSale) {
		if (!PosHelper.hasPermission("SALE_PROMO.E_VOUCHER")) {
			ToastUtil.showToastResId(R.string.mess_permission);
			return;
		}

		// A store that allows one voucher and already has one returns silently.
		if (!PosHelper.storeConfig().hasMultiVoucher() && saleContext.hasVoucher()) {
			return;
		}

		DialogInputVoucherFragment
				.newInstance(currentSale, new CartPromotionListener(this))
				.show(activity.getSupportFragmentManager(),
						BaseDialogFragment.className);
	}

	/**
	 * Opens the dialog for a pending online edit with the order and its items;
	 * CartDeliveryListener receives the outcome.
	 */
	public final void showEditOnlineOrderDialog() {
		Sale sale = saleContext.getOrder();
		List saleDetails = saleContext.getItems();
		CartDeliveryListener listener = new CartDeliveryListener(this);
		// With no items there is nothing to edit, so no dialog opens and callers that returned
		// early after calling this show nothing.
		if (saleDetails != null && !saleDetails.isEmpty()) {
			new EditOnlineOrderDialog(
					activity,
					sale,
					saleDetails,
					listener)
					.show();
		}
	}

	/**
	 * Pays the cart locally through PayOrderManager after a chain of checks; each failed check
	 * returns without paying.
	 */
	public final void processPayment() {
		// Posted before any check, so it also goes out when payment is refused.
		AppEvents.postWindowAction("VIDEO_FULLSCREEN");
		// Totals above 2,000,000,000 are refused.
		if (saleContext.getOrder().getTotalAmount() > 2E09) {
			PosHelper.toast(R.string.max_amount_not_pay);
			return;
		}
		if (!isShiftOpen()) {
			ToastUtil.showToastResId(R.string.shift_id_message_wrong);
			return;
		}
		SaleData saleData = saleContext.getOrder().getExtraData();
		if (TextUtils.isEmpty(saleContext.getOrder().getTranId())) {
			// Retry once the transaction id has arrived
			uiHandler
					.postDelayed(new CartRunnable(this, 2), 500);
			return;
		}
		// blockIfBilled returns true for an order that must not be paid again, tagging the attempt
		// as "pay_action".
		if (BilledSaleGuard.blockIfBilled(activity, saleContext.getOrder(), "pay_action")) {
			return;
		}
		// The sale code is assigned just before payCart so the stored payment carries it.
		SaleIdUtil.assignSaleCode(saleContext.getOrder(), true);
		PayOrderManager payOrderManager = new PayOrderManager(activity, saleContext);
		// On success the cart is cleared (false as the argument), the dialog closed, and the mini
		// POS activity finished.
		boolean success = payOrderManager.payCart(new CartMultiCallback(this, 12));
		if (success) {
			saleContext.clearOrder(false);
			closeCart();
			if (activity instanceof OrderPosMiniActivity) {
				activity.finish();
			}
		}
	}

	/**
	 * Opens a different removal dialog depending on whether the voucher cache holds an entry for
	 * this order's transaction id.
	 */
	public final void showVoucherRemovalDialog() {
		if (VoucherCache.getInstance(activity).existsByTranId(saleContext.getOrder().getTranId())) {
			new CartRemoveVoucherDialog(this, activity).show();
			return;
		}
		new CartRemoveVoucherCacheDialog(this, activity).show();
	}

	/**
	 * A null status is ignored. Otherwise the partner's active flag is stored, and an active
	 * partner opens its location dialog while an inactive one shows the connection error dialog.
	 */
	public final void onDeliveryStatusLoaded(DeliveryStatus status, String deliveryType) {
		if (status != null) {
			// Any type other than AHAMOVE is treated as GRAB, both for the stored flag and for the
			// dialog.
			if ("AHAMOVE".equals(deliveryType)) {
				settings.putBoolean("ACTIVE_AHAMOVE", status.getStatus());
			} else {
				settings.putBoolean("ACTIVE_GRAB", status.getStatus());
			}
			if (status.getStatus()) {
				if ("AHAMOVE".equals(deliveryType)) {
					showAhamoveLocationDialog();
					return;
				}
				showGrabLocationDialog();
				return;
			}
			CartConnectErrorDialog errorDialog = new CartConnectErrorDialog(this, activity, deliveryType);
			errorDialog.setupButtons();
			errorDialog.show();
		}
	}

	/**
	 * Redraws only when updateSaleFromOrder reports that it changed the sale.
	 */
	public final void refreshPromotions() {
		if (SalePosUtil.updateSaleFromOrder(saleContext, orderChangeManager)) {
			refreshTotals();
			((PosminiCartCallback) orderListener).refreshViews();
		}
	}

	/**
	 * Clears promotions on the order and always redraws, with no check that anything changed.
	 */
	public final void clearPromotions() {
		SalePosUtil.clearPromotions(saleContext.getOrder());
		refreshTotals();
		((PosminiCartCallback) orderListener).refreshViews();
	}

	/**
	 * Records a payment of the remaining amount and then either confirms remotely or pays locally;
	 * it returns false without doing anything while an online edit is pending.
	 */
	public final boolean applyPayment(PaymentTransaction paymentTransaction, int codMethodsNumber) {
		Sale sale = saleContext.getOrder();

		if (sale.hasDeferredEdit()) {
			return false;
		}
		PaymentMethod paymentMethod = SaleSessionPending.resolvePaymentMethod(paymentTransaction);
		// The payer is the transaction's customer phone when present, otherwise the order's
		// customer id, for example a null transaction uses the customer id.
		String payerId = paymentTransaction != null && !TextUtils.isEmpty(paymentTransaction.getCustomerPhone()) ? paymentTransaction.getCustomerPhone() : sale.getExtraData().getCustomerId();
		sale.getExtraData().setVatOption(codMethodsNumber);
		// The remaining amount, not the full total, is paid, so amounts already paid are kept.
		saleContext.pay(sale.getRemainingAmount(), paymentTransaction, paymentMethod, payerId);

		// Same split as in showPaymentOptions: unflagged Foodbook orders go through remote
		// confirmation.
		if (sale.isFoodbook() && !sale.hasExtraDataFlag()) {
			confirmOrderRemotely();
		} else {
			processPayment();
		}
		return true;
	}

	/**
	 * Prints a check list or provisional bill of the given type, updates the print counters and
	 * logs, and queues a sale session and sync.
	 */
	public final void printCheck(String type) {
		if (!PosHelper.hasPermission("POS_PAYMENT.TEMPORARY")) {
			ToastUtil.showToastResId(R.string.mess_permission);
			return;
		}
		// Service time is applied before printing so the printed amounts include it.
		if (ItemServiceJobs.applyOrderServiceTime(saleContext) > 0) {
			refreshTotals();
			((PosminiCartCallback) orderListener).refreshViews();
		}
		StoreConfig config = PosHelper.storeConfig();
		SaleData saleData = saleContext.getOrder().getExtraData();
		// A limit of 0 means unlimited; with a limit of 3 and 3 prints already made, a fourth is
		// refused.
		if (config.getPrintLimit() > 0 && config.getPrintLimit() <= saleData.getCheckListCount()) {
			ToastUtil.showToastResId(R.string.number_print_check_list_limit);
			return;
		}
		// An order without an employee takes the logged-in user's id.
		if (TextUtils.isEmpty(saleContext.getOrder().getEmployeeId())) {
			UserSession session = App.getInstance().getLocalDataStore();
			saleContext.getOrder().setEmployeeId(session.getId());
		}
		// The transaction date is set only on the first print, while the start date is reset on
		// every call.
		if (!saleContext.getOrder().isPrinted()) {
			saleContext.getOrder().setTranDate(System.currentTimeMillis());
		}
		saleContext.getOrder().setStartDate(System.currentTimeMillis());
		// An empty cart returns here after the date fields have already been updated.
		if (saleContext.getItems().isEmpty()) {
			return;
		}
		showProgress(activity);
		// CartRunnable code 1 runs one second later; progress is shown before the print job is
		// queued.
		uiHandler.postDelayed(new CartRunnable(this, 1), 1000);
		SynService.printJob(new PrintAction(saleContext.getOrder(), type));
		// The count is raised after queuing so the limit check above counts this print on the next
		// call.
		saleData.setCheckListCount(saleData.getCheckListCount() + 1);
		// Records whether a temporary price print happened: 1 for PRINT_TEMPRICE, else 0, only if
		// not already set.
		saleData.setPrintPriceTempIfUnset("PRINT_TEMPRICE".equals(type) ? 1 : 0);
		saleContext.getOrder().setIsEdited(1);
		((PosminiCartCallback) orderListener).refreshViews();
		DataLogDataSource dataLogDataSource =
				DataLogDataSource.getInstance();
		dataLogDataSource.insertPrintCheckList(saleContext.getOrder(), type);
		dataLogDataSource.insertSaleChangeAfterPrint(saleContext.getOrder(), "PRINTED", type);
		SaleSessionAutoTrigger.triggerSaleSession(saleContext.getOrder(), type);
		AppEvents.startSyncService();
		// A change record is created on the first print if none was passed in, so onDismiss has
		// one to report.
		if (orderChangeRecord == null) {
			orderChangeRecord = new OrderChangeTracker(saleContext.getOrder());
		}
	}

	/**
	 * Handles the Foodbook confirmation response; progress and creatingSale are reset first for
	 * every outcome.
	 */
	public final void onConfirmOrderResponse(StringDataResponse stringDataResponse) {
		dismissProgress();
		creatingSale = false;
		// A null response counts as a network failure and lets quick payment be tried again.
		if (stringDataResponse == null) {
			ToastUtil.showToastResId(R.string.error_network);
			payInProgress = false;
			return;
		}
		// Accepted: the sale code is ensured and totals accumulated before payOrder, then on
		// success the host is told, hub orders confirmed, the cart closed, a bill event posted and
		// the mini POS activity finished.
		if (stringDataResponse.hasData()) {
			PayOrderManager payOrderManager = new PayOrderManager(activity, saleContext);
			SaleIdUtil.ensureSaleCode(saleContext.getOrder());
			SaleCalculator.accumulateTotals(saleContext.getOrder());
			boolean success = payOrderManager.payOrder(saleContext.getOrder());
			if (success) {
				((PosminiCartCallback) orderListener).onPaymentRequested();
				if (Sale.HUB_TYPE.equals(saleContext.getOrder().getSaleType())) {
					DeliverySyncManager.confirmDelivery(saleContext.getOrder());
				}
				closeCart();
				AppEvents.postBill();
				if (activity instanceof OrderPosMiniActivity) {
					activity.finish();
				}
			}
			return;
		}
		// Rejected: the rejection is recorded against the Foodbook id and the server's error
		// message shown.
		DeliConfirmTracker.recordHubRejection(saleContext.getOrder().getFoodbookOrderId(), stringDataResponse);
		ToastUtil.showToastText(stringDataResponse.getError().getMessage());
		payInProgress = false;
	}

	/**
	 * Keeps a payment to be replayed by onViewCreated; calling this after the view exists has no
	 * effect until the view is created again.
	 */
	public final void setPendingPayment(PaymentTransaction paymentMethod, int codMethodsNumber) {
		paymentMethodTmp = paymentMethod;
		codMethodsNumberTmp = codMethodsNumber;
	}

	/**
	 * Opens the Ahamove location dialog for the order; CartMultiCallback code 0 gets the result.
	 */
	public final void showAhamoveLocationDialog() {
		DialogLocationAhamoveFragment
				.newInstance(saleContext.getOrder(), true, new CartMultiCallback(this, 0))
				.show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
	}

	/**
	 * Opens the Grab location dialog for the order; CartMultiCallback code 3 gets the result.
	 */
	public final void showGrabLocationDialog() {
		DialogLocationGrabFragment
				.newInstance(saleContext.getOrder(), true, new CartMultiCallback(this, 3))
				.show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
	}

	/**
	 * Rebuilds the item list from scratch, one holder per item, all sharing one listener.
	 */
	public final void renderItems() {
		CartSaleListener saleListener = new CartSaleListener(this);
		saleItemList.removeAllViews();
		// getItems is read on each pass, so the loop follows the list's current size.
		for (int i = 0; i < saleContext.getItems().size(); i++) {
			SaleItemHolder saleItemHolder = new SaleItemHolder(activity,
					saleContext, orderChangeManager, saleListener);
			saleItemHolder.createView(inflater, null);
			saleItemHolder.bind((SaleDetail2) saleContext.getItems().get(i));
			saleItemList.addView(saleItemHolder.getView());
		}
	}

	/**
	 * Sets the full-screen dialog style and gets the inflater and payment method DAO from the
	 * activity; onCreateView and showPaymentOptions rely on these.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle must run here, before the dialog is created, to take effect.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen);
		setHasOptionsMenu(true);
		// The inflater field is the one renderItems passes to each item holder.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		paymentMethodManager = PaymentMethodDao.getInstance(activity);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Inflates with a null parent, then binds every view field; any method that touches these
		// fields fails if it runs before this.
		View cartLayoutView = inflater.inflate(R.layout.fragment_cart, null);
		// Posts the same "SINGLE_CART" action that onEventSingleDialog reacts to by dismissing.
		AppEvents.postDialog("SINGLE_CART");
		saleItemList = cartLayoutView.findViewById(R.id.line_items_list);
		orderTotal = cartLayoutView.findViewById(R.id.cart_price);
		orderQuanlity = cartLayoutView.findViewById(R.id.cart_quantity);
		evoucherText = cartLayoutView.findViewById(R.id.amount_evoucher);
		discountPaymentLabel = cartLayoutView.findViewById(R.id.discount_label);
		evoucherLabel = cartLayoutView.findViewById(R.id.evoucher_label);
		serviceChargeLabel = cartLayoutView.findViewById(R.id.service_charge_label);
		shipFeeText = cartLayoutView.findViewById(R.id.ship_fee_label);
		amountDiscountPaymentValues = cartLayoutView.findViewById(R.id.amount_discountpayment_values);
		amountServiceChargeLabel = cartLayoutView.findViewById(R.id.amount_service_charge_label);
		amountShipFeeLabel = cartLayoutView.findViewById(R.id.amount_ship_fee_label);
		layoutNoteSale = cartLayoutView.findViewById(R.id.layout_note_sale);
		noteSale = cartLayoutView.findViewById(R.id.note_sale);
		addDiscountLayout = cartLayoutView.findViewById(R.id.layout_discount_payment);
		serviceChargeLayout = cartLayoutView.findViewById(R.id.layout_service_charge);
		shipFeeLayout = cartLayoutView.findViewById(R.id.layout_ship_fee);
		clearCartButton = cartLayoutView.findViewById(R.id.clear_cart_button);
		addCustomer = cartLayoutView.findViewById(R.id.cart_add_customer);
		layoutDiscountVat = cartLayoutView.findViewById(R.id.layout_discount_vat);
		amountDiscountVat = cartLayoutView.findViewById(R.id.amount_discount_vat);
		amountDiscountTaxOnShippingParent = cartLayoutView.findViewById(R.id.layout_discount_tax_on_shipping);
		amountDiscountTaxOnShippingLabel = cartLayoutView.findViewById(R.id.amount_discount_tax_on_shipping);
		addDepositLayout = cartLayoutView.findViewById(R.id.layout_deposit);
		amountDepositLabel = cartLayoutView.findViewById(R.id.amount_deposit);

		// Built before refreshTotals runs, which binds the order's customer to it.
		customerView = new CustomerView(activity, addCustomer, saleContext, new CartViewListener(this));

		vatMoney = cartLayoutView.findViewById(R.id.layout_vat);
		vatLabel = cartLayoutView.findViewById(R.id.amount_vat_label);
		addEvoucher = cartLayoutView.findViewById(R.id.layout_evoucher);

		layoutOrnamentCommission = cartLayoutView.findViewById(R.id.layout_commission);
		ornamentCommissionLabel = cartLayoutView.findViewById(R.id.amount_commission);

		layoutOrnamentPartnerMarket = cartLayoutView.findViewById(R.id.layout_partner_market);
		ornamentPartnerMarketLabel = cartLayoutView.findViewById(R.id.amount_partner);

		printTempButton = cartLayoutView.findViewById(R.id.printer_tamtinh);
		payButton = cartLayoutView.findViewById(R.id.pay);
		backButton = cartLayoutView.findViewById(R.id.ic_back);
		deliveryButton = cartLayoutView.findViewById(R.id.delivery);
		deli = cartLayoutView.findViewById(R.id.line_deli);
		removeVoucher = cartLayoutView.findViewById(R.id.remove_voucher);

		return cartLayoutView;
	}

	/**
	 * Resets the quick payment guard when the fragment is destroyed.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		payInProgress = false;
	}

	/**
	 * Tells the host about the change record, which may be null, and unregisters from the event
	 * bus.
	 */
	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);
		((PosminiCartCallback) orderListener).onOrderChanged(orderChangeRecord);
		// Unregistering a subscriber that was never registered throws, so the exception is
		// ignored.
		try {
			EventBusUtils.unregisterSubscriber(this);
		} catch (Exception e) {
			// not registered
		}
		AppEvents.postWindowAction("VIDEO_FULLSCREEN");
	}

	/**
	 * Runs on the main thread and dismisses the cart when a "SINGLE_CART" action arrives.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventSingleDialog(ActionMessageEvent event) {
		if ("SINGLE_CART".equals(event.getAction())) {
			dismiss();
		}
	}

	/**
	 * Sets up the screen once the views exist; refreshTotals runs after the visibilities are set
	 * so it can override them.
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		renderItems();
		// Orders with a local revision can print and hide delivery; new orders hide print and show
		// delivery only when the store enables it.
		if (saleContext.getOrder().getRevLocal() > 0) {
			printTempButton.setVisibility(View.VISIBLE);
			deliveryButton.setVisibility(View.GONE);
			deli.setVisibility(View.GONE);
		} else {
			printTempButton.setVisibility(View.GONE);
			if (PosHelper.storeConfig().isTabDeliveryEnabled()) {
				deliveryButton.setVisibility(View.VISIBLE);
				deli.setVisibility(View.VISIBLE);
			} else {
				deliveryButton.setVisibility(View.GONE);
				deli.setVisibility(View.GONE);
			}
		}
		clearCartButton.setOnClickListener(new CartClickListener(this, 1));
		// The ship fee row needs the setting on and an order with no local revision.
		if (App.getInstance().getPosConfig().getSettings().isEnableShipFee() && !(saleContext.getOrder().getRevLocal() > 0)) {
			shipFeeLayout.setVisibility(View.VISIBLE);
		} else {
			shipFeeLayout.setVisibility(View.GONE);
		}
		if (PosHelper.storeConfig().isVatEnabled()) {
			vatMoney.setVisibility(View.VISIBLE);
		} else {
			vatMoney.setVisibility(View.GONE);
		}
		addDiscountLayout.setOnLongClickListener(new CartLongClickListener(this, 0));
		addDiscountLayout.setOnClickListener(new CartClickListener(this, 2));
		shipFeeLayout.setOnClickListener(new CartClickListener(this, 3));
		shipFeeLayout.setOnLongClickListener(new CartLongClickListener(this, 1));
		// Made visible here, then refreshTotals may hide it again based on the voucher state.
		addEvoucher.setVisibility(View.VISIBLE);
		addEvoucher.setOnLongClickListener(new CartLongClickListener(this, 2));
		addEvoucher.setOnClickListener(new CartClickListener(this, 4));
		layoutNoteSale.setOnClickListener(new CartClickListener(this, 5));
		deliveryButton.setOnClickListener(new CartClickListener(this, 6));
		// Checked after the revLocal branch, so NO_PRINT hides the button even for saved orders.
		if ("NO_PRINT".equals(PosHelper.storeConfig().getPrintType())) {
			printTempButton.setVisibility(View.GONE);
		}
		if (saleContext.getOrder().getDeductTaxAmount() > 0) {
			amountDiscountTaxOnShippingParent.setVisibility(View.VISIBLE);
			amountDiscountTaxOnShippingLabel
					.setText(" - " + CurrencyFormat.formatMoney(saleContext.getOrder().getDeductTaxAmount()));
		} else {
			amountDiscountTaxOnShippingParent.setVisibility(View.GONE);
		}
		if (saleContext.getOrder().getDepositAmount() > 0) {
			addDepositLayout.setVisibility(View.VISIBLE);
			amountDepositLabel.setText(CurrencyFormat.formatMoney(saleContext.getOrder().getDepositAmount()));
		} else {
			addDepositLayout.setVisibility(View.GONE);
		}
		// Redraws totals after every visibility choice above, so its own choices win.
		refreshTotals();
		backButton.setOnClickListener(new CartClickListener(this, 0));
		vatMoney.setOnClickListener(new CartClickListener(this, 7));
		printTempButton.setOnClickListener(new CartClickListener(this, 8));
		payButton.setOnClickListener(new CartClickListener(this, 9));
		payButton.setOnLongClickListener(new CartLongClickListener(this, 3));
		vatMoney.setOnLongClickListener(new CartLongClickListener(this, 4));
		serviceChargeLayout.setOnLongClickListener(new CartLongClickListener(this, 5));
		serviceChargeLayout.setOnClickListener(new CartClickListener(this, 10));
		removeVoucher.setOnClickListener(new CartClickListener(this, 11));
		// CartRunnable code 0 runs 700 ms after setup on a new main-thread handler.
		new Handler().postDelayed(new CartRunnable(this, 0), 700);
		// The pending payment is cleared before being posted, so a later view creation does not
		// replay it.
		if (paymentMethodTmp != null) {
			int i = codMethodsNumberTmp;
			PaymentTransaction paymentMethod = paymentMethodTmp;
			paymentMethodTmp = null;
			uiHandler.post(new DeferredAction(this, i, 1, paymentMethod));
		}
	}

	/**
	 * A set delivery partner turns the button into its highlighted icon and blue text; otherwise
	 * the plain icon and grey text are restored.
	 */
	public final void updateDeliveryButton() {
		if (!TextUtils.isEmpty(saleContext.getOrder().getExtraData().getDeliveryPartner())) {
			deliveryButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tabbar_order_foodbook_a, 0, 0,
					0);
			deliveryButton.setTextColor(activity.getResources().getColor(R.color.blue_one));
			return;
		}
		deliveryButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.tabbar_order_foodbook, 0, 0, 0);
		deliveryButton.setTextColor(activity.getResources().getColor(R.color.BDBDBD));
	}

	/**
	 * Does nothing on an empty cart. Quick payment pays the whole total as COD at once; otherwise
	 * the payment chooser opens after the shift and billed checks.
	 */
	public final void showPaymentOptions() {
		// The shift check in each branch uses isShiftOpen, as processPayment does.
		if (saleContext.getSale().hasItems()) {
			if (App.getInstance().getPosConfig().getSettings().isQuickPayment()) {
				if (!isShiftOpen()) {
					ToastUtil.showToastResId(R.string.shift_id_message_wrong);
					return;
				}
				// Set before paying and left set after a local payment, so a second tap does
				// nothing until onDestroy or a failed confirmation resets it.
				if (!payInProgress) {
					payInProgress = true;
					StoreConfig storeConfig = PosHelper.storeConfig();
					SaleData saleData = saleContext.getOrder().getExtraData();
					// The VAT option is 1 unless the store uses VAT mode 2 or per-item VAT, in which
					// case it is 0.
					if (!storeConfig.isVatModeTwo() && !storeConfig.isItemVat()) {
						saleData.setVatOption(1);
					} else {
						saleData.setVatOption(0);
					}
					// COD is fetched, or created if missing, through the DAO set up in onCreate.
					PaymentMethod paymentMethod = paymentMethodManager
							.getOrCreateByMethodId("COD");
					// Pays the full total, not the remaining amount, with no transaction and an
					// empty payer id.
					saleContext.pay(saleContext.getTotal(),
							null,
							paymentMethod, "");
					if (saleContext.getOrder().isFoodbook() && !saleContext.getOrder().hasExtraDataFlag()) {
						confirmOrderRemotely();
						return;
					}
					processPayment();
				}
			} else {
				if (!isShiftOpen()) {
					ToastUtil.showToastResId(R.string.shift_id_message_wrong);
					return;
				}
				// A billed order is stopped, tagged "show_payment"; otherwise existing payments
				// are cleared before the chooser opens with no preset method.
				if (!BilledSaleGuard.blockIfBilled(activity, saleContext.getOrder(), "show_payment")) {
					saleContext.getOrder().getSalePayments().clear();
					ChosePaymentPosMiniFragment fragment =
							ChosePaymentPosMiniFragment.newInstance(saleContext, null, saleContext.getOrder(), new CartPaymentListener(this));
					fragment.show(activity.getSupportFragmentManager(), BaseDialogFragment.className);
				}
			}
		}
	}
}
