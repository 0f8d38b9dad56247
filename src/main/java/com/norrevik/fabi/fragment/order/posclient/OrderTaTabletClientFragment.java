/*
 * Runs the order screen on a client tablet and hands sale commands to a local POS server over the
 * LAN Retrofit client. Instance methods build a PdaSaleData command (UPDATE_SALE_IN_TABLE,
 * PAY_ORDER, SPLIT_SALE_IN_TABLE, MERGE_ORDER_SALE), show progress, set requestPending and enqueue
 * the call with two OrderTaTabletClientListener objects tagged by an int code. The static methods
 * that take the fragment as their first argument are the result handlers and helpers those
 * listeners and dialogs call back into, and the result handlers clear requestPending and dismiss
 * progress before acting. retryCount and localServerRetryCount count failures until a timeout or
 * lost-connection dialog replaces the toast. After a payment succeeds the sale is recalculated,
 * saved locally, printed, and the screen is closed or reset.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.delihub.DeliverySyncManager;
import com.norrevik.fabi.bussiness.orderchange.PromotionBusiness;
import com.norrevik.fabi.bussiness.payment.PaymentMethodKinds;
import com.norrevik.fabi.bussiness.payorder.OrderSaleBusiness;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.QrReconLogDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.fragment.dialog.DialogInfoSaleChangeFragment;
import com.norrevik.fabi.fragment.order.base.OrderMenuChoice;
import com.norrevik.fabi.fragment.order.base.PartnerVoucherDialog;
import com.norrevik.fabi.fragment.order.payment.PaymentPart2Fragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.AttachTablePosClientFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.MergeTablePosClientFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.RequestKDSClientFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.SplitOrderPosClientFragment;
import com.norrevik.fabi.fragment.order.posclient.orderaction.SwitchTableAndMergeOrderPosClientFragment;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.localserver.LocalServerClient;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SaleSyncUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.PdaNetGResponse;
import app.net.response.StringResponse;
import retrofit2.Call;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.Objects;

public class OrderTaTabletClientFragment extends OrderMenuChoice {
	/**
	 * Failures allowed before a dialog appears. The counters are incremented before being compared
	 * with >, so the dialog first shows on the fourth failure in a row, when the count goes from 3
	 * to 4.
	 */
	private static final int MAX_RETRY_COUNT = 3;
	public static final int INITIAL_MODE;

	/**
	 * Set true just before a LAN call is enqueued and cleared by the result handlers. splitOrder,
	 * mergeOrder, payOrder and updateSaleInTable do nothing while it is true, so a repeated tap
	 * cannot send a second command while one is in flight.
	 */
	private boolean requestPending;
	/**
	 * Counts failed LAN calls reported through onLocalServerTimeout and onNetworkError, and is
	 * also shown as "n/3" in the timeout toast. Only resetRetryCount sets it back to zero.
	 */
	private int retryCount = 0;
	/**
	 * Counts calls to updateSaleInTable made while LocalServerClient reports no connection. It is
	 * zeroed when a request is actually sent, or through resetLocalServerRetryCount.
	 */
	private int localServerRetryCount = 0;

	static {
		INITIAL_MODE = 0;
	}

	/**
	 * Puts the sale to open in the inherited pendingOrder field and turns the header on. No
	 * arguments Bundle is used.
	 */
	public static OrderTaTabletClientFragment newInstance(Sale pendingOrder) {
		OrderTaTabletClientFragment order = new OrderTaTabletClientFragment();
		order.pendingOrder = pendingOrder;
		order.headerShown = true;
		return order;
	}

	/**
	 * Lets code outside the instance restart the count, so the timeout dialog again needs four
	 * more failures.
	 */
	public static void resetRetryCount(OrderTaTabletClientFragment fragment) {
		fragment.retryCount = 0;
	}

	public static com.norrevik.fabi.customview.CustomerView getOrderView(OrderTaTabletClientFragment fragment) {
		return fragment.customView;
	}

	public static com.norrevik.fabi.adapter.order.SaleItemAdapter getOrderAdapter(OrderTaTabletClientFragment fragment) {
		return fragment.orderAdapter;
	}

	/**
	 * Restarts the disconnected-call count used by updateSaleInTable, so the lost-connect dialog
	 * again needs four more attempts.
	 */
	public static void resetLocalServerRetryCount(OrderTaTabletClientFragment fragment) {
		fragment.localServerRetryCount = 0;
	}

	public static void onMergeTableDone(OrderTaTabletClientFragment fragment) {
		// Records the merged table ids as the merge message in SaleData.
		fragment.saleSession.getOrder().getExtraData().setMergeTableMessage(fragment.saleSession.getOrder().getMergeTableId());
		// Unlike the LAN result handlers, this one leaves requestPending and the progress dialog
		// as they are.
		fragment.onOrderUpdated();
		AnalyticsLogger.logEvent("POS_MERGE_TABLE");
	}

	/**
	 * Behaves the same as onOrderRequestFailed: clears the guard, hides progress and shows the
	 * server's error text.
	 */
	public static void onActionFailed(OrderTaTabletClientFragment fragment, ApiException error) {
		fragment.requestPending = false;
		fragment.dismissProgress();
		ToastUtil.showToastText(error.getErrorMessage());
	}

	public static void onOrderRequestFailed(OrderTaTabletClientFragment fragment, ApiException error) {
		fragment.requestPending = false;
		fragment.dismissProgress();
		ToastUtil.showToastText(error.getErrorMessage());
	}

	/**
	 * The toast shows the count before it is incremented. On the third timeout it reads "2/3" and
	 * the count becomes 3. On the fourth it reads "3/3", the count becomes 4, which is greater
	 * than 3, and the retry dialog opens.
	 */
	public static void onLocalServerTimeout(OrderTaTabletClientFragment fragment, ApiException error) {
		fragment.dismissProgress();
		fragment.requestPending = false;
		ToastUtil.showToastText(TextJoiner.join(App.getInstance().getStringRes(R.string.lost_connect_local_pos_timeout)
				.replace("#count", fragment.retryCount + "/3"), " ").append(error.getErrorMessage()).toString());
		fragment.dismissProgress();
		// Because && short-circuits, the increment runs only when the host is an OrderActivity. In
		// any other host, retryCount never grows here and this dialog never opens.
		if (fragment.activity instanceof OrderActivity && ++fragment.retryCount > MAX_RETRY_COUNT) {
			OrderTaTabletTimeOutDialog retryDialog = new OrderTaTabletTimeOutDialog(fragment, fragment.activity);
						retryDialog.show();
		}
	}

	/**
	 * A null data field leaves the screen open with the sale unchanged. Only a non-null result
	 * marks the sale received and leaves the screen.
	 */
	public static void onSaleUpdated(OrderTaTabletClientFragment fragment, StringResponse response) {
		fragment.requestPending = false;
		fragment.dismissProgress();
		if (response.getData() != null) {
			SaleSyncUtils.markReceivedIfPending(fragment.saleSession.getOrder());
			fragment.onBack();
		}
	}

	public static void showCustomerDialog(OrderTaTabletClientFragment fragment) {
		OrderTaTabletDebitDialog showOptionCustomerFragment = new OrderTaTabletDebitDialog(fragment, fragment.activity);
		showOptionCustomerFragment.setOkText(R.string.them_khach_hang);
		showOptionCustomerFragment.show();
	}

	/**
	 * The server returns the moved-out sale in saleLogic, which matches the field splitOrder
	 * filled. Its revision from userClient is copied into revLocal, so commands built from that
	 * sale later send the server's current revision. The current screen is then finished and a new
	 * client order screen is started for that sale.
	 */
	public static void onSplitOrderDone(OrderTaTabletClientFragment fragment, PdaNetGResponse response) {
		fragment.requestPending = false;
		fragment.dismissProgress();
		if (response.getData() != null) {
			PdaSaleData data = response.getData();
			Sale sale = data.getSaleLogic();
			sale.setRevLocal(data.getUserClient().getRevision());
			fragment.activity.finish();
			OrderActivity.startClientOrder(fragment.activity, sale);
			ToastUtil.showToastResId(R.string.split_order_succss);
		}
	}

	/**
	 * Stores the transaction id returned by the server and sets sttOrder to 1. The four
	 * recalculation steps then run in this order before the sale is split, saved or printed, so
	 * each of those steps sees the final totals.
	 */
	public static void onOrderPaid(OrderTaTabletClientFragment fragment, StringResponse response) {
		fragment.requestPending = false;
		fragment.dismissProgress();
		String tranId = response.getData();
		fragment.saleSession.getOrder().setTranId(tranId);
		fragment.saleSession.getOrder().setSttOrder(1);
		fragment.saleSession.getOrder().calculateVatReverse();
		fragment.saleSession.getOrder().recalculateAll();
		SaleCalculator.distributeTotals(fragment.saleSession.getOrder());
		fragment.saleSession.getOrder().recalculateCampaign();
		// The change record is only finished when hasTable() is false. An edit is
		// logged only if the record was not already submitted and orderAction is set.
		if (!fragment.saleSession.getOrder().hasTable()) {
			Sale oldSale = Sale.copy(fragment.saleSession.getOrder());
			fragment.orderChange.loadOrder(oldSale);
			if (!fragment.orderChange.isSubmitted()) {
				Objects.toString(fragment.orderAction);
				if (fragment.orderAction != null) {
					fragment.orderAction.recordEdit(fragment.saleSession.getOrder());
				}
			}
			fragment.orderChange.finishChange(fragment.saleSession.getOrder(), false);
		}
		StoreConfig storeConfig = PosHelper.storeConfig();
		// When the store allows VAT bill splitting and the sale mixes VAT rates, splitByVat
		// produces linked sales that are inserted in place of saving this sale. Both branches
		// confirm the delivery when the extra-data flag is set, print, and then clear the cached
		// sale.
		if (storeConfig.canSplitBillInVatModeThreeOrFour() && fragment.saleSession.getOrder().hasMixedVat()) {
			ArrayList linkedSales = ConverUtil.splitByVat(fragment.saleSession.getOrder());
			SaleByShiftDataSource.getInstance().insertSales(linkedSales);
			if (fragment.saleSession.getOrder().isExtraDataFlagOne()) {
				DeliverySyncManager.confirmDelivery(fragment.saleSession.getOrder());
			}
			PayOrderManager payOrderManager = new PayOrderManager(fragment.activity);
			// printBillSplit picks what gets printed. Modes 0, 1 and 3 print this order, modes 0
			// and 2 print each linked sale, so mode 0 prints both.
			if (storeConfig.getPrintBillSplit() == 0 || storeConfig.getPrintBillSplit() == 1 || storeConfig.getPrintBillSplit() == 3) {
				payOrderManager.printBill(fragment.saleSession.getOrder());
			}
			if (storeConfig.getPrintBillSplit() == 2 || storeConfig.getPrintBillSplit() == 0) {
				for (int i = 0; i < linkedSales.size(); i++) {
					payOrderManager.printBill((Sale) linkedSales.get(i));
				}
			}
			// Runs only after all printing is done for the split case.
			payOrderManager.clearCachedSale(fragment.saleSession.getOrder());
		} else {
			SaleByShiftDataSource.getInstance().saveSale(fragment.saleSession.getOrder());
			if (fragment.saleSession.getOrder().isExtraDataFlagOne()) {
				DeliverySyncManager.confirmDelivery(fragment.saleSession.getOrder());
			}
			PayOrderManager payOrderManager = new PayOrderManager(fragment.activity);
			payOrderManager.printBill(fragment.saleSession.getOrder());
			payOrderManager.clearCachedSale(fragment.saleSession.getOrder());
		}
		Sale paidSale = fragment.saleSession.getOrder();
		// This runs after either branch, so the QR reconciliation log and the bill event cover
		// split and unsplit sales alike.
		QrReconLogDao.getInstance(App.getInstance()).markSaleBilled(paidSale);
		AppEvents.postBill();
		BaseActivity activity = fragment.activity;
		// An OrderActivity host is closed. Any other host keeps the screen, and onRefresh clears
		// the order so the screen can be reused.
		if (activity instanceof OrderActivity) {
			activity.finish();
		} else {
			fragment.onRefresh();
		}
		// The sound is stopped only when the store's VAT warning setting is on.
		if (App.getInstance().getPosConfig().getStoreConfig().isVatWarning()) {
			App.getInstance().getSoundManager().stopPlaying();
		}
	}

	/**
	 * Builds two copies of the current order: newSale holds movedItems, has a blank tran id and
	 * gets its service charge applied again, and currentSale holds keptItems with only
	 * recalculateAll. For items A, B and C with C moved, newSale carries C and currentSale carries
	 * A and B. The session's own order is not changed here, because onSplitOrderDone replaces the
	 * screen from the server's result.
	 */
	public static void splitOrder(OrderTaTabletClientFragment fragment, ArrayList keptItems, ArrayList movedItems) {
		if (fragment.requestPending) {
			return;
		}
		PdaSaleData data = new PdaSaleData();
		Sale newSale = Sale.copy(fragment.saleSession.getOrder());
		newSale.setTranId("");
		newSale.setSaleItems(movedItems);
		newSale.recalculateAll();
		new PromotionBusiness(newSale).applyServiceCharge(newSale);
		Sale currentSale = Sale.copy(fragment.saleSession.getOrder());
		currentSale.setSaleItems(keptItems);
		currentSale.recalculateAll();
		data.setCommand("SPLIT_SALE_IN_TABLE");
		// The revision comes from the live order, not from either copy, so the server checks the
		// split against the version this screen loaded.
		data.getUserClient().setRevision(fragment.saleSession.getOrder().getRevLocal());
		OrderSaleBusiness.stampOrderInfo(newSale);
		OrderSaleBusiness.stampOrderInfo(currentSale);
		data.setSaleLogic(newSale);
		data.setSale(currentSale);
		// Each split request gets a new random session-order stamp.
		data.setSessionOrder(SaleIdUtil.newRandomTimestamp());
		fragment.showProgress(fragment.activity);
		fragment.requestPending = true;
		PdaOrderApi pdaTabletApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
		new ApiRequest()
				.enqueue2(pdaTabletApi.splitSale(data), new OrderTaTabletClientListener(fragment, 11),
				new OrderTaTabletClientListener(fragment, 1));
	}

	/**
	 * A status above 200 shows the server's error text, and any other status shows the generic
	 * network error. Unlike onLocalServerTimeout, the count is incremented whatever the host is,
	 * so the fourth failure opens the retry dialog.
	 */
	public static void onNetworkError(OrderTaTabletClientFragment fragment, ApiException error) {
		fragment.requestPending = false;
		String message = fragment.activity.getString(R.string.error_network);
		ToastUtil.showToastText(error.getStatus() > 200 ? TextJoiner.join("".replace("#count", fragment.retryCount + "/3"), " ").append(error.getErrorMessage()).toString() : message);
		fragment.dismissProgress();
		if (++fragment.retryCount > MAX_RETRY_COUNT) {
			OrderTaTabletTimeOutDialog retryDialog = new OrderTaTabletTimeOutDialog(fragment, fragment.activity);
						retryDialog.show();
		}
	}

	public static void onMergeOrderDone(OrderTaTabletClientFragment fragment, PdaNetGResponse response) {
		fragment.requestPending = false;
		fragment.dismissProgress();
		PdaSaleData data = response.getData();
		if (data != null) {
			ToastUtil.showToastResId(R.string.merger_order_succ);
			Sale sale = data.getSale();
			sale.setRevLocal(data.getUserClient().getRevision());
			fragment.activity.finish();
			OrderActivity.startClientOrder(fragment.activity, sale);
		}
	}

	/**
	 * Sends the other sale as saleLogic and this screen's order as sale. Unlike splitOrder and
	 * updateSaleInTable, neither sale is stamped and no session-order value is set.
	 */
	public static void mergeOrder(OrderTaTabletClientFragment fragment, Sale otherSale) {
		if (fragment.requestPending) {
			return;
		}
		PdaSaleData data = new PdaSaleData();
		data.setCommand("MERGE_ORDER_SALE");
		data.getUserClient().setRevision(fragment.saleSession.getOrder().getRevLocal());
		data.setSaleLogic(otherSale);
		data.setSale(fragment.saleSession.getOrder());
		fragment.showProgress(fragment.activity);
		fragment.requestPending = true;
		PdaOrderApi pdaTabletApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
		new ApiRequest()
				.enqueue2(pdaTabletApi.mergeSale(data), new OrderTaTabletClientListener(fragment, 2),
				new OrderTaTabletClientListener(fragment, 3));
	}

	@Override
	public final int getLayoutId() {
		return R.layout.fragment_order_ta_tablet;
	}

	public final void updateSaleInTable() {
		// The sale is sent only when hasTable() is true or the host is not an
		// OrderActivity. Otherwise the screen just closes.
		if (saleSession.getOrder().hasTable() || !(activity instanceof OrderActivity)) {
			// While disconnected, every call adds one to the counter. Calls one to three show a
			// toast, and from the fourth call on each call opens the lost-connect dialog until a
			// successful send or resetLocalServerRetryCount zeroes the counter.
			if (LocalServerClient.isConnected()) {
				// If a request is already in flight, the call does nothing, with no toast.
				if (!requestPending) {
					saleSession.getOrder().updateLastOrder();
					PdaSaleData data = new PdaSaleData();
					PrinterDao printerDao = PrinterDao.getInstance(App.getInstance());
					// The item diff against the change record goes along as saleChange. The
					// printer list is attached only when configOrder is 0.
					data.setSaleChange(orderChange.buildItemDiff(saleSession.getOrder()));
					if(appConfig.configOrder == 0){
						data.setPrinterList(printerDao.getPrintersForDisplay());
					}
					data.getUserClient().setRevision(saleSession.getOrder().getRevLocal());
					data.setCommand("UPDATE_SALE_IN_TABLE");
					OrderSaleBusiness.stampOrderInfo(saleSession.getOrder());
					data.setSessionOrder(SaleIdUtil.newRandomTimestamp());
					data.setSale(saleSession.getOrder());
					showProgress(activity);
					requestPending = true;
					localServerRetryCount = 0;
					PdaOrderApi pdaTabletApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
					ApiRequest callApi = new ApiRequest();
					// The revision was already copied into data at the start, so this request
					// still carries the old value. Only the order's later state and later requests
					// see 0.
					if(resetRevLocal){
						saleSession.getOrder().setRevLocal(0L);
					}
					callApi.enqueue2(pdaTabletApi.createSale(data), new OrderTaTabletClientListener(this, 0),new OrderTaTabletClientListener(this, 4));
				}
			} else{
				localServerRetryCount++;
				if(localServerRetryCount > MAX_RETRY_COUNT){
					new OrderTaTabletLostConnectDialog(this,activity).show();
				}else{
					ToastUtil.showToastResId(R.string.local_server_lost_connect);
				}
			}
			// Both the connected and the disconnected path end here. Only the other outer branch
			// leaves the screen.
			return;
		}else{
			onBack();
			return;
		}

	}


	public final void payOrder() {
		// Returns with a toast when PermissionUtil.isShiftExpired() is false, which is the same
		// result onPreRefresh requires before it opens payment.
		if (!PermissionUtil.isShiftExpired()) {
			ToastUtil.showToastResId(R.string.shift_id_message_wrong);
			return;
		}
		if (requestPending)
			return;
		PdaSaleData data = new PdaSaleData();
		data.setCommand("PAY_ORDER");
		data.getUserClient().setRevision(saleSession.getOrder().getRevLocal());
		OrderSaleBusiness.stampOrderInfo(saleSession.getOrder());
		SaleData saleData = saleSession.getOrder().getExtraData();
		// For a debt payment with no customer id, no request is sent and requestPending stays
		// false. A ResetFlagTask with code 2 is posted to run after 500 ms.
		if (saleSession.getOrder().hasDebtPayment() && TextUtils.isEmpty(saleData.getCustomerId())) {
			handler.postDelayed(new ResetFlagTask(this, 2), 500L);
		} else {
			// For an order without a table, the change record is reloaded from a copy of the
			// current order before the diff is built.
			if (!saleSession.getOrder().hasTable()) {
				Sale oldSale = Sale.copy(saleSession.getOrder());
				orderChange.loadOrder(oldSale);
			}
			data.setSaleChange(orderChange.buildItemDiff(saleSession.getOrder()));
			// Unlike updateSaleInTable, the printer list is always attached here.
			data.setPrinterList(PrinterDao.getInstance(App.getInstance()).getPrintersForDisplay());
			data.setSale(saleSession.getOrder());
			showProgress(activity);
			PdaOrderApi pdaTabletApi = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
			requestPending = true;
			ApiRequest callApi = new ApiRequest();
			Call<StringResponse> call = pdaTabletApi.payPosSale(data);
			callApi.enqueue2(call, new OrderTaTabletClientListener(this, 6), new OrderTaTabletClientListener(this, 7));
		}
	}

	@Override
	public final void onOrderRefresh() {
		// The KDS request dialog opens only for a checked-out session. Otherwise a toast is shown.
		if (saleSession.isCheckedOut()) {
			RequestKDSClientFragment orderChecking = RequestKDSClientFragment.newInstance(saleSession.getOrder(), saleSession.getOrder().getSaleDetails(),new OrderTaTabletKdsListener(this));
			orderChecking.show(activity.getSupportFragmentManager(), tag);
		} else {
			PosHelper.toast(R.string.mess_tach_don);
		}
	}

	@Override
	public final void openMergeTable() {
		MergeTablePosClientFragment updateMergeTableFragment = MergeTablePosClientFragment.newInstance(saleSession.getOrder(),new OrderTaTabletClientListener(this, 10));
		updateMergeTableFragment.show(activity.getSupportFragmentManager(), tag);
	}

	@Override
	public final void openTableSwitch() {
		SwitchTableAndMergeOrderPosClientFragment switchTableFragment = SwitchTableAndMergeOrderPosClientFragment.newInstance(saleSession.getOrder(), "TYPE_SWITCH_TABLE",new OrderTaTabletPaymentListener(this));
		switchTableFragment.show(activity.getSupportFragmentManager(), tag);
	}


	@Override
	public final void openSplitOrder() {
		// The voucher check comes first, so an order that uses a voucher and is not checked out
		// shows only the voucher toast.
		if (saleSession.hasVoucher()) {
			ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
		} else if (!saleSession.isCheckedOut()) {
			ToastUtil.showToastResId(R.string.cart_not_empty);
		} else {
			// Only the sale details are passed in. The dialog reports back through listener code
			// 9, and splitOrder performs the actual split.
			SplitOrderPosClientFragment splitOrderBottomSheetFragment = SplitOrderPosClientFragment.newInstance(saleSession.getOrder().getSaleDetails(),new OrderTaTabletClientListener(this, 9));
			splitOrderBottomSheetFragment.show(activity.getSupportFragmentManager(), tag);
		}
	}

	@Override
	public final void openMergeOrder() {
		// Applies the same voucher and checkout checks as openSplitOrder before the merge-order
		// picker opens.
		if (saleSession.hasVoucher()) {
			ToastUtil.showToastResId(R.string.dang_su_dung_voucher);
		} else if (!saleSession.isCheckedOut()) {
			ToastUtil.showToastResId(R.string.cart_not_empty);
		} else {
			SwitchTableAndMergeOrderPosClientFragment mergeOrderBottomSheetFragment = SwitchTableAndMergeOrderPosClientFragment.newInstance(saleSession.getOrder(), "TYPE_MERGE_ORDER",new OrderTaTabletSaleListener(this));
			mergeOrderBottomSheetFragment.show(activity.getSupportFragmentManager(), tag);
		}
	}


	@Override
	public final void onPreRefresh() {
		// Checks run in order: payment permission, checked-out session, local server connection,
		// then shift. Each failed check stops with a toast, except a session that is not checked
		// out, which returns without any message.
		if(PosHelper.hasPermission("POS_PAYMENT.PMT")){
			if(saleSession.isCheckedOut()){
				if(LocalServerClient.isConnected()){
					if(PermissionUtil.isShiftExpired()){
						// An unpaid table without the extra-data flag goes to the partner voucher
						// dialog. Any other order clears its payments, so the payment screen
						// starts with none selected.
						if (saleSession.getOrder().hasUnpaidTable() && !saleSession.getOrder().isExtraDataFlagOne()) {
							new PartnerVoucherDialog(this, activity).show();
						} else {
							saleSession.getOrder().getSalePayments().clear();
							PaymentPart2Fragment paymentPart2Fragment = PaymentPart2Fragment.createFragment(saleSession, orderChange,
									null,
									saleSession.getOrder(), new OrderTaTabletPosPaymentCallback(this));
							paymentPart2Fragment.show(activity.getSupportFragmentManager(), tag);
						}

					}else{
						ToastUtil.showToastResId(R.string.shift_id_message_wrong);
						return;
					}
				}else{
					ToastUtil.showToastResId(R.string.local_server_lost_connect);
					return;
				}
			}else{
				return;
			}
		}else{
			PosHelper.toast(R.string.mess_permission);
			return;
		}

	}

	@Override
	public final void onCartItemsChanged(ArrayList<SalePayment> payments, int printBillCallback, double paidCash, double moneyChanged) {
		// The sale's payments are replaced by the list the payment screen returned. The cash
		// received and change amounts are stored only when a cash payment is in the list.
		saleSession.getOrder().getSalePayments().clear();
		saleSession.getOrder().setSalePayments(payments);
		saleSession.printOrder();
		SaleData saleData = saleSession.getOrder().getExtraData();
		if (KeyboardUtils.hasCashPayment(payments)) {
			saleData.setMoneyReceived(paidCash);
			saleData.setExcessCash(moneyChanged);
		}
		String edcToken = "";
		// Takes the first EDC-like payment, keeps its method id as the token and removes it from
		// the list. The break is needed because removing from a list inside a for-each loop would
		// make the next iteration fail.
		for (SalePayment item : payments) {
			String paymentMetodId = item.getPaymentMethodId();
			int paymentType = item.getIndex();
			if (PaymentMethodKinds.isEdcLike(paymentType, paymentMetodId)) {
				edcToken = item.getPaymentMethodId();
				payments.remove(item);
				break;
			}
		}
		// With a token, the payment screen opens again for that EDC payment. Without a token, the
		// print choice is saved and payOrder sends the payment.
		if (!TextUtils.isEmpty(edcToken)) {
			PaymentPart2Fragment paymentPart2Fragment = PaymentPart2Fragment.createFragment(saleSession, orderChange,
					edcToken,
					saleSession.getOrder(), new OrderTaTabletPaymentCallback(this));
			paymentPart2Fragment.show(activity.getSupportFragmentManager(), tag);
		} else {
			saleData.setPrintBill(printBillCallback);
			payOrder();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Skipped when kickState is 1. Otherwise an unfinished change record is closed with true
		// (onOrderPaid passes false), the edit is logged, the cached sale is cleared and a
		// customer event is posted.
		if (kickState != 1) {
			if (!orderChange.isSubmitted()) {
				orderChange.finishChange(saleSession.getOrder(), true);
				Objects.toString(orderAction);
				if (orderAction != null) {
					orderAction.recordEdit(saleSession.getOrder());
				}
			}
			new PayOrderManager(activity).clearCachedSale(saleSession.getOrder());
			AppEvents.postCustomerEvent();
		}
		// The QR clear is sent only for TYPE_DORVAFEN_QR. The fullscreen action is always posted.
		if ("TYPE_DORVAFEN_QR".equals(App.getInstance().getPosConfig().getDisplayQrType())) {
			AppEvents.postWindowAction("CLEAR_QR");
		}
		AppEvents.postWindowAction("VIDEO_FULLSCREEN");
	}

	@Override
	public final void reloadData() {
		// With pending changes, the first call only shows a toast, sets listReady and starts a
		// 1500 ms timer. A later call made while listReady is true sends the update.
		if (hasPendingChanges()) {
			if (listReady == false) {
				ToastUtil.showToastText(getString(R.string.exit_table_notdine));
				listReady = true;
				new OrderTaTabletCountDownTimer(this,1500L,1500L).start();
			} else {
				updateSaleInTable();
			}
		} else {
			// With no pending changes and confirm-order-table on, the item diff is built against
			// the change record to decide whether to ask first.
			if (appConfig.isConfirmOrderTable()) {
				ArrayList commitForceLogList = orderChange.buildItemDiff(saleSession.getOrder());
				// A non-empty item diff is shown for confirmation only when hasTable()
				// is true.
				if (!commitForceLogList.isEmpty() && saleSession.getOrder().hasTable()) {

					// Confirming in this dialog reports back through listener code 5 instead of
					// sending the update directly.
					DialogInfoSaleChangeFragment dialog = DialogInfoSaleChangeFragment.newInstance(commitForceLogList, new OrderTaTabletClientListener(this, 5));
					dialog.show(activity.getSupportFragmentManager(), tag);
				} else {
					updateSaleInTable();
				}
			} else {
				updateSaleInTable();
			}
		}
	}

	@Override
	public final void onRefresh() {
		// clearOrder(true) is used for a printed order, a fully paid order, or an OrderActivity
		// host. Only an unprinted, unpaid order in another host uses clearOrder(false).
		if (saleSession.getOrder().isPrinted()) {
			saleSession.clearOrder(true);
			onOrderUpdated();
		} else {
			if(saleSession.getOrder().isPaymentComplete()){
				saleSession.clearOrder(true);
				onOrderUpdated();
			}else if(activity instanceof OrderActivity){
				saleSession.clearOrder(true);
				onOrderUpdated();
			}else{
				saleSession.clearOrder(false);
				onOrderUpdated();
			}
		}
		customView.bindCustomer(null);
		// The fullscreen action is posted before the QR clear here, while onDestroy posts the QR
		// clear first.
		AppEvents.postWindowAction("VIDEO_FULLSCREEN");
		if ("TYPE_DORVAFEN_QR".equals(App.getInstance().getPosConfig().getDisplayQrType())) {
			AppEvents.postWindowAction("CLEAR_QR");
		}
	}

	@Override
	public final void attachTable() {
		// The table picker opens only for a checked-out session, and its result comes back through
		// listener code 8.
		if (saleSession.isCheckedOut()) {
			AttachTablePosClientFragment attachTableFragment = AttachTablePosClientFragment.newInstance(new OrderTaTabletClientListener(this, 8));
			attachTableFragment.show(activity.getSupportFragmentManager(), tag);
		} else {
			ToastUtil.showToastResId(R.string.data_empty);
		}
	}


	@Override
	public final void attachTableToSale(DiningTable table) {
		super.attachTableToSale(table);
		orderChange.hasItemChanges(saleSession.getOrder());
		// In an OrderActivity, revLocal is zeroed before the update is sent, so this request
		// carries revision 0.
		if (activity instanceof OrderActivity) {
			saleSession.getOrder().setRevLocal(0L);
			updateSaleInTable();
		}  else {
			// When attackTableQuick is 1, only the table name changes. For a current-store-only
			// order with a note, the display name is joined with the note between "(" and ")".
			if (appConfig.attackTableQuick == 1) {
				String tableName = table.getDisplayName();
				if (saleSession.getOrder().isCurrentStoreOnly()&& !TextUtils.isEmpty(saleSession.getOrder().getExtraData().getNote())){
					String note = saleSession.getOrder().getExtraData().getNote();
					tableName = TextJoiner.join(tableName, "(").append(note).append(")").toString();
				}

				saleSession.getOrder().setTableName(tableName);
			} else {
				// The table's OTS sale is built from the order before it is cleared below, then
				// opened in a new order screen.
				Sale oldSale = saleSession.getOrder();
				Sale sale = new Sale(oldSale);
				sale.setTableName(table.getDisplayName());
				sale.setRevLocal(0L);
				saleSession.resetDiscounts();
				saleSession.clearOrder(false);
				onOrderUpdated();
				customView.refresh();
				OrderActivity.startClientOrder(activity, sale);
			}
		}
		// The success toast is shown on every path, including when updateSaleInTable sends nothing
		// because a request is pending or the server is disconnected.
		ToastUtil.showToastResId(R.string.attact_table_succ);
	}
}
