/*
 * Runs the tablet order screen for the sale held in saleSession, covering save-and-exit, payment,
 * confirmation of online orders and cleanup when the screen is destroyed. Payment enters through
 * onCartItemsChanged or canHandlePayment. It then goes either to pay(), which settles locally
 * through PayOrderManager, or to sendOrderToServer(), whose reply handleResponse processes. Both
 * success paths end in scheduleFinish, onRefresh and clearOrder. isOrderValid stores the table
 * lock's revision in lockRevision, and checkKickedByDevice compares against it before saving or
 * paying. The int flags tableChanged, saved and reportSynced control markReported and updates to
 * currentTableId, and static helpers taking the fragment expose its session, views and host
 * activity.
 */
package com.norrevik.fabi.fragment.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.adapter.order.SaleItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.bussiness.delihub.DeliConfirmTracker;
import com.norrevik.fabi.bussiness.delihub.DeliverySyncManager;
import com.norrevik.fabi.bussiness.orderchange.OrderChangeTracker2;
import com.norrevik.fabi.bussiness.payment.PaymentMethodKinds;
import com.norrevik.fabi.bussiness.payorder.BilledSaleGuard;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.bussiness.payorder.SaleSessionPending;
import com.norrevik.fabi.customview.CustomerView;
import com.norrevik.fabi.database.SalePendingDao;
import com.norrevik.fabi.fragment.dialog.DialogInfoSaleChangeFragment;
import com.norrevik.fabi.fragment.order.base.OrderMenuChoice;
import com.norrevik.fabi.fragment.order.base.PartnerVoucherDialog;
import com.norrevik.fabi.fragment.order.orderaction.MergeTableFragment;
import com.norrevik.fabi.fragment.order.orderaction.RequestKDSFragment;
import com.norrevik.fabi.fragment.order.payment.PaymentPart2Fragment;
import com.norrevik.fabi.holder.order.TranIdHolder;
import com.norrevik.fabi.model.foodbook.OrderSummary;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.LockRecordCache;
import com.norrevik.fabi.service.localserver.TableLockUtil;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SaleSyncUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.account.UserSession;
import app.promotion.holder.ClickDispatcher;
import app.net.response.StringDataResponse;
import app.config.SessionInfo;

import java.util.ArrayList;

public class OrderTaTabletFragment extends OrderMenuChoice {

	/**
	 * Delay in milliseconds before the finish tasks posted by scheduleFinish run.
	 */
	private long delayMillis = 100;

	/**
	 * Static, so every instance shares it. isOrderValid sets it to the sale's table id,
	 * onTransactionChanged sets it to the new transaction id once a save has happened, and
	 * onDestroy clears it.
	 */
	public static String currentTableId = "";

	/**
	 * Tạo instance kèm order hiện tại
	 */
	public static OrderTaTabletFragment createForSale(Sale sale) {
		// The sale is kept in pendingOrder until the fragment's own setup uses it, and headerShown
		// turns the header on.
		OrderTaTabletFragment fragment = new OrderTaTabletFragment();
		fragment.pendingOrder = sale;
		fragment.headerShown = true;
		return fragment;
	}

	/**
	 * Closes the host only when it is an OrderActivity; in any other host this does nothing.
	 * closeHostActivity and exitHostActivity below behave the same way.
	 */
	public static void finishHostActivity(OrderTaTabletFragment fragment) {
		BaseActivity activity = fragment.activity;
		if (activity instanceof OrderActivity) {
			activity.finish();
		}
	}

	public static void closeHostActivity(OrderTaTabletFragment fragment) {
		BaseActivity activity = fragment.activity;
		if (activity instanceof OrderActivity) {
			activity.finish();
		}
	}

	public static void exitHostActivity(OrderTaTabletFragment fragment) {
		BaseActivity activity = fragment.activity;
		if (activity instanceof OrderActivity) {
			activity.finish();
		}
	}

	/**
	 * Reuses the customer debit dialog and relabels its confirm button for adding a customer.
	 */
	public static void showAddCustomerDialog(OrderTaTabletFragment fragment) {
		CustomerDebitDialog dialog = new CustomerDebitDialog(fragment, fragment.activity);
		dialog.setOkText(R.string.them_khach_hang);
		dialog.show();
	}

	/**
	 * When the sale has no positive local revision, a copy of it becomes the change tracker's
	 * baseline before the diff is taken. Item changes are then recorded as an edit, the change is
	 * closed with false, and hub-type sales are also submitted through DeliverySyncManager.
	 */
	public static void commitOrderChanges(OrderTaTabletFragment fragment) {
		if (!(fragment.saleSession.getSale().getRevLocal() > 0)) {
			Sale copy = Sale.copy(fragment.saleSession.getSale());
			fragment.orderChange.loadOrder(copy);
		}
		if (fragment.orderChange.hasItemChanges(fragment.saleSession.getSale())) {
			if (fragment.orderAction != null) {
				fragment.orderAction.recordEdit(fragment.saleSession.getSale());
			}
		}
		fragment.orderChange.finishChange(fragment.saleSession.getSale(), false);
		if (Sale.HUB_TYPE.equals(fragment.saleSession.getSale().getSaleType())) {
			new DeliverySyncManager().submitSale(fragment.saleSession.getSale());
		}
	}

	/**
	 * Copies the sale note into the extra data's note and redraws the order.
	 */
	public static void applyDescription(OrderTaTabletFragment fragment) {
		fragment.saleSession.getSale().getExtraData().setNote(fragment.saleSession.getSale().getSaleNote());
		fragment.saleSession.getSale().getSaleNote();
		fragment.onOrderUpdated();
	}

	/**
	 * getSaleSession, obtainSaleSession, readSaleSession, fetchSaleSession, saleSessionOf,
	 * sessionOf and currentSessionOf all return the same saleSession field.
	 */
	public static SaleCartManager getSaleSession(OrderTaTabletFragment fragment) {
		return fragment.saleSession;
	}

	public static SaleCartManager obtainSaleSession(OrderTaTabletFragment fragment) {
		return fragment.saleSession;
	}

	public static SaleCartManager readSaleSession(OrderTaTabletFragment fragment) {
		return fragment.saleSession;
	}

	public static SaleCartManager fetchSaleSession(OrderTaTabletFragment fragment) {
		return fragment.saleSession;
	}

	public static CustomerView customViewOf(OrderTaTabletFragment fragment) {
		return fragment.customView;
	}

	/**
	 * Resets the flag that makes reloadData ask for a second exit attempt while changes are
	 * pending.
	 */
	public static void clearListReady(OrderTaTabletFragment fragment) {
		fragment.listReady = false;
	}

	/**
	 * Stops when saving (with false) fails. Otherwise it records item changes and marks the sale
	 * received if pending. It then reloads the tracker baseline from the saved sale, so later
	 * diffs count only edits made after this print.
	 */
	public static void saveAndPrint(OrderTaTabletFragment fragment) {
		if (!fragment.saleSession.saveOrder(false)) {
			return;
		}
		fragment.updateOrderChange();
		SaleSyncUtils.markReceivedIfPending(fragment.saleSession.getSale());
		fragment.updatePrintStatus();
		fragment.orderChange.loadOrder(fragment.saleSession.getSale());
		// The store print type picks the action: CHECK_LIST prints a food check,
		// PROVISIONAL_INVOICE prints a temporary-price bill, and any other value opens the print
		// menu.
		String printType = PosHelper.storeConfig().getPrintType();
		if ("CHECK_LIST".equals(printType)) {
			fragment.printTemporary("PRINT_FOODCHECK");
			return;
		}
		if ("PROVISIONAL_INVOICE".equals(printType)) {
			fragment.printTemporary("PRINT_TEMPRICE");
			return;
		}
		fragment.showPrintMenu();
	}

	public static BaseActivity activityOf(OrderTaTabletFragment fragment) {
		return fragment.activity;
	}

	public static SaleItemAdapter menuAdapterOf(OrderTaTabletFragment fragment) {
		return fragment.orderAdapter;
	}

	public static SaleCartManager saleSessionOf(OrderTaTabletFragment fragment) {
		return fragment.saleSession;
	}

	public static SaleCartManager sessionOf(OrderTaTabletFragment fragment) {
		return fragment.saleSession;
	}

	public static SaleCartManager currentSessionOf(OrderTaTabletFragment fragment) {
		return fragment.saleSession;
	}

	/**
	 * These three are 0/1 flags. tableChanged is set when the transaction switches, saved is set
	 * after a successful saveAndExit, and reportSynced makes markReported run once.
	 */
	private int tableChanged = 0;
	private int saved = 0;
	private int reportSynced = 0;

	/**
	 * Blocks a second sendOrderToServer while a request is in flight; handleResponse clears it.
	 */
	private boolean sending;

	/**
	 * The revision of the table's lock as this screen found it when it opened (0 when no device
	 * held it); checkKickedByDevice compares the lock against it.
	 */
	private long lockRevision;

	/**
	 * Runs a chain of guards, and any failing guard returns before anything is paid.
	 */
	public final void pay() {
		// Totals above 2,000,000,000 are refused with a toast.
		if (saleSession.getSale().getTotalAmount() > 2000000000){
			PosHelper.toast(com.norrevik.fabi.R.string.max_amount_not_pay);
            return;
		}

		// A bill not yet in STATE_PRINTED can be paid only when PermissionUtil.isShiftExpired()
		// returns true; otherwise a shift message is shown.
		if (!(saleSession.getSale().getStateActionBill() == Sale.STATE_PRINTED)) {
			if (!PermissionUtil.isShiftExpired()) {
				ToastUtil.showToastResId(R.string.shift_id_message_wrong);
				return;
			}
		}

		SaleData saleData = saleSession.getSale().getExtraData();
		// The lock check applies only to sales with a table opened inside OrderActivity.
		if (saleSession.getSale().hasTable() && activity instanceof OrderActivity) {
			if (checkKickedByDevice()) {
				return;
			}
		}
		// A debt payment with no customer id posts TaTabletTask action 0 after 500 ms instead of
		// paying.
		if (saleSession.getSale().hasDebtPayment() && TextUtils.isEmpty(saleData.getCustomerId())) {
			handler.postDelayed(new TaTabletTask(this, 0), 500);
			return;
		}

		if (BilledSaleGuard.blockIfBilled(activity, saleSession.getSale(), "pay_action")) {
			return;
		}

		SaleIdUtil.assignSaleCode(saleSession.getSale(), true);
		PayOrderManager payManager = new PayOrderManager(activity, saleSession);
		// scheduleFinish runs before onRefresh and clearOrder so that it picks its task from the
		// type of the sale just paid. Sync action 2 is queued for this transaction id.
		if (payManager.payCart(new TaTabletActionCallback(this, 4))) {
			SynService.startSyncAction(2, 1, saleSession.getSale().getTranId());

			saleSession.getSale().markPaid();

			scheduleFinish(payManager);
			onRefresh();
			saleSession.clearOrder(true);
			customView.bindCustomer(null);
			AppEvents.postBill();
		}
	}

	/**
	 * Hub sales and fully paid sales skip saving and go straight to the base reload.
	 */
	public final void saveAndExit() {
		/// don xu ly hub
		if (Sale.HUB_TYPE.equals(this.saleSession.getSale().getSaleType())) {
			super.reloadData();
			return;
		}

		if (saleSession.getSale().isPaymentComplete()) {
			super.reloadData();
			return;
		}

		// kickState 1 means this screen already lost the table, so saving is refused.
		if (kickState == 1){
			ToastUtil.showToastResId(R.string.mess_revision_fail);
			showKickedDialog(null);
			return;
		}
		if (checkKickedByDevice()) {
			return;
		}

		// A sale with a positive local revision updates its last order first, and a sale split off
		// from another (flag 1) gets its sale code assigned with false.
		if (saleSession.getSale().getRevLocal() > 0) {
			saleSession.getSale().updateLastOrder();
			/// tach mon tai TA
			if (saleSession.getSale().getExtraData().getSplitFromSale() == 1) {
				SaleIdUtil.assignSaleCode(saleSession.getSale(), false);
			}
		}

		KeyboardUtils.hideKeyboard(activity, null);

		if (saleSession.saveOrder(true)) {
			saved = 1;
			updateOrderChange();
			SaleSyncUtils.markReceivedIfPending(saleSession.getSale());
			markReported();
			// Calls the base reloadData, because this class's override leads back into saveAndExit
			// and would loop.
			super.reloadData();
		} else {
			ToastUtil.showToastResId(R.string.save_sale_fail_message);
		}


	}

	/**
	 * Clears the progress view and the sending flag first, so another send is possible whatever
	 * the outcome. A null response is treated as a network error.
	 */
	public final void handleResponse(StringDataResponse response) {
		dismissProgress();
		sending = false;


		if (response == null) {
			ToastUtil.showToastResId(R.string.error_network);
			return;
		}

		if (response.hasData()) {
			PayOrderManager payManager = new PayOrderManager(activity, saleSession);

			// With table order confirmation on, the change tracker restarts from the current sale.
			if (App.getInstance().getPosConfig().getSettings().isConfirmOrderTable()){
				orderChange = new OrderChangeTracker2(saleSession.getSale());
			}
			// A sale code is ensured and totals accumulated before payOrder settles the sale.
			SaleIdUtil.ensureSaleCode(saleSession.getSale());
			SaleCalculator.accumulateTotals(saleSession.getSale());
			if (payManager.payOrder(saleSession.getSale())) {
				scheduleFinish(payManager);

				onRefresh();
				saleSession.clearOrder(true);
				AppEvents.postBill();
			}

		} else {
			// On failure the rejection is logged against the online order id and the server's
			// error message is shown.
			DeliConfirmTracker.recordHubRejection(saleSession.getSale().getFoodbookOrderId(), response);
			ToastUtil.showToastText(response.getError().getMessage());
		}
	}

	@Override
	public final void attachTableToSale(DiningTable table) {
		super.attachTableToSale(table);
		// Inside OrderActivity the table is only refreshed. Elsewhere the sale moves to a new
		// OrderActivity as the table's OTS order.
		if (activity instanceof OrderActivity) {
			updateHeader();
			ToastUtil.showToastResId(R.string.attact_table_succ);
			return;
		}
		Sale last = saleSession.getSale();
		// The copy is taken before both clearOrder calls so the new OrderActivity receives this
		// sale's data with the new table name.
		Sale tmp = new Sale(last);
		tmp.setTableName(table.getTableName());


		saleSession.clearOrder(true);
		saleSession.clearOrder(false);
		onOrderUpdated();

		customView.bindCustomer(null);

		OrderActivity.startNewOrder(activity, tmp);


		ToastUtil.showToastResId(R.string.attact_table_succ);
	}

	/**
	 * Runs at most once per fragment. Inside OrderActivity, and only while the transaction has not
	 * switched, it pushes this POS id's lock record to the terminal.
	 */
	public final void markReported() {
		if (reportSynced == 1) {
			return;
		}
		if (activity instanceof OrderActivity) {
			if (tableChanged == 0) {
				String user = App.getInstance().getPosConfig().getPosId();
				LockRecordCache.pushToTerminal(App.getInstance().getLocalServer().getByCode(user));
			}
		}
		this.reportSynced = 1;
	}

	/**
	 * Closes the change with true only for sales with a positive local revision; the edit is
	 * recorded whenever orderAction exists.
	 */
	public final void updateOrderChange() {
		if (orderChange.hasItemChanges(saleSession.getSale())) {
			if (saleSession.getSale().getRevLocal() > 0) {
				orderChange.finishChange(saleSession.getSale(), true);
			}
			if (orderAction != null) {
				orderAction.recordEdit(saleSession.getSale());
			}
		}
	}

	@Override
	public final void onTagChanged(String tag) {
		// The strip is made visible and emptied even when no entries are added, so one or zero
		// open sales leave it blank.
		tranIdLayout.setVisibility(View.VISIBLE);
		ArrayList<Sale> list = orderDao.getOpenSalesByTable(tag);
		tranIdLayout.removeAllViews();
		// With several open sales on the tag, an "all" entry (ClickDispatcher action 17) comes
		// first. One entry per sale follows, numbered from 1, for example 1, 2, 3 for three sales.
		if (list.size() > 1) {
			View view = layoutInflater.inflate(R.layout.adapter_tranid_table, null);
			((TextView) view.findViewById(R.id.name)).setText(R.string.tat_ca);
			view.setOnClickListener(new ClickDispatcher(this, 17));
			tranIdLayout.addView(view);
			for (int i = 0; i < list.size(); i++) {
				// Labels use the current sale's table name, falling back to its table id when the
				// name is empty.
				String table = OrderTaTabletFragment.this.saleSession.getSale().getTableNameOrEmpty();
				if (TextUtils.isEmpty(table)) {
					table = OrderTaTabletFragment.this.saleSession.getSale().getTableId();
				}
				TranIdHolder holder = new TranIdHolder(getContext(), table, new TaTabletActionCallback(this, 3));
				holder.inflate(layoutInflater, null);
				holder.bind(list.get(i), i + 1);
				tranIdLayout.addView(holder.getView());
			}
		}
	}

	/**
	 * Lists pending sales stored under the key, each labeled with the current sale's table id and
	 * handled by callback action 2. A null or empty result leaves the strip empty.
	 */
	@Override
	public final void onDraftUpdated(String key) {
		tranIdLayout.setVisibility(View.VISIBLE);
		ArrayList<Sale> list = SalePendingDao.getInstance(App.getInstance()).findBySource(key);
		tranIdLayout.removeAllViews();
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				String table = OrderTaTabletFragment.this.saleSession.getSale().getTableId();
				list.get(i).getTableId();
				TranIdHolder holder = new TranIdHolder(getContext(), table, new TaTabletActionCallback(this, 2));
				holder.inflate(layoutInflater, null);
				holder.bind(list.get(i), i + 1);
				tranIdLayout.addView(holder.getView());
			}
		}
	}

	@Override
	public final void onRefresh() {
		// Hub sales, sales with a table and any sale inside OrderActivity are cleared with true;
		// others are cleared with false.
		if (Sale.HUB_TYPE.equals(this.saleSession.getSale().getSaleType())) {
			saleSession.clearOrder(true);
			onOrderUpdated();
		} else if (this.saleSession.getSale().hasTable() || activity instanceof OrderActivity){
			saleSession.clearOrder(true);
			onOrderUpdated();
		} else {
			saleSession.clearOrder(false);
			onOrderUpdated();
		}

		customView.bindCustomer(null);
		// The customer display goes back to fullscreen video, and its QR is cleared only for that
		// QR display type.
		AppEvents.postWindowAction("VIDEO_FULLSCREEN");
		if ("TYPE_DORVAFEN_QR".equals(App.getInstance().getPosConfig().getDisplayQrType())) {
			AppEvents.postWindowAction("CLEAR_QR");
		}
	}

	@Override
	public final void onEditRequested() {
		// When manager approval is not needed, the print menu opens directly.
		if (!PermissionUtil.needsManagerApproval()){
			showPrintMenu();
			return;
		}

		// Unsaved item changes need confirmation first, with the message chosen by print type:
		// check list, check list plus provisional invoice, or any other type.
		if (orderChange.hasItemChanges(saleSession.getSale())){
			int printedMessage;

			String printType = PosHelper.storeConfig().getPrintType();

			if ("CHECK_LIST".equals(printType)) {

				printedMessage = R.string.confirm_before_print_check_message;

			} else if ("CHECK_LIST_AND_PROVISIONAL_INVOICE".equals(printType)){

				printedMessage = R.string.confirm_before_print_both_message;

			} else {

				printedMessage = R.string.confirm_before_print_temp_message;
			}

			PrintTempConfirmDialog dialog = new PrintTempConfirmDialog(this,activity, printedMessage);
			dialog.show();

		} else {
			showPrintMenu();
		}

	}



	@Override
	public final void onCartItemsChanged(ArrayList<SalePayment> list, int orderDiscount, double receivedAmount, double changeAmount) {
		// Replaces the sale's payments with the new list and recalculates. Received amount and
		// change are stored only when a cash payment is present.
		saleSession.getSale().getSalePayments().clear();
		saleSession.getSale().setSalePayments(list);

		saleSession.getSale().recalculateAll();
		SaleData paymentData = saleSession.getSale().getExtraData();
		if (KeyboardUtils.hasCashPayment(list)) {
			paymentData.setMoneyReceived(receivedAmount);
			paymentData.setExcessCash(changeAmount);
		}

		// the first payment that needs its own payment screen is taken out of the list
		String methodId = "";
		// methodId is reset to "" for each payment that does not match, so an empty value after
		// the loop means none needed its own screen. Breaking right after remove keeps the
		// for-each from iterating a modified list.
		for (SalePayment payment : list) {
			methodId = payment.getPaymentMethodId();
			if (PaymentMethodKinds.isEdcLike(payment.getIndex(), methodId) || PaymentMethodKinds.isTransferLike(payment.getIndex(), methodId)) {
				methodId = payment.getPaymentMethodId();
				list.remove(payment);
				break;
			}
			methodId = "";
		}

		// An EDC-like or transfer-like method opens the second payment screen preset to it.
		// Otherwise the VAT option is stored, non-hub online orders are confirmed to the server,
		// and every other sale is paid locally.
		if (!TextUtils.isEmpty(methodId)) {
			PaymentPart2Fragment.createFragment(
					saleSession, orderChange, methodId, saleSession.getSale(), new TaTabletPaymentCallback(this)
			).show(activity.getSupportFragmentManager(), tag);
		} else {
			paymentData.setVatOption(orderDiscount);
			if (saleSession.getSale().isFoodbook() && !Sale.HUB_TYPE.equals(saleSession.getSale().getSaleType())) {
				sendOrderToServer();
			} else pay();
		}
	}

	@Override
	public final boolean isOrderValid() {
		// Records the lock holder's revision, or 0 when none, as the baseline for
		// checkKickedByDevice.
		DeviceUser deviceUser = TableLockUtil.findTableForSale(saleSession.getSale());
		currentTableId = saleSession.getSale().getTableId();
		lockRevision = deviceUser == null ? 0L : deviceUser.getRevision();
		// With no lock holder, only a sale with a positive local revision can be rejected: in
		// server mode, when its items cannot be restored. Otherwise the method returns true.
		if (deviceUser == null) {
			if (saleSession.getSale().getRevLocal() > 0
					? App.getInstance().getPosConfig().isServerMode() && !restoreTableItems2()
					: App.getInstance().getPosConfig().isPosClient() && saleSession.getSale().getRevLocal() > 0) {
				return false;
			}
		} else {
			// With a lock holder, the items must be restorable. The sale then takes the holder's
			// employee id and name, and lastSize is set to the current item count.
			if (restoreTableItems2()) {
				saleSession.getSale().setEmployeeId(deviceUser.getEmployeeId());
				saleSession.getSale().setEmployeeName(deviceUser.getEmployeeName());
				saleSession.getSale().setLastSize(saleSession.getItems().size());
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

	@Override
	public final void openMergeTable() {
		// The merge result comes back through callback action 1.
		MergeTableFragment.newInstance(saleSession.getSale(),
				new TaTabletActionCallback(this, 1))
				.show(activity.getSupportFragmentManager(), tag);
	}

	@Override
	public final void onPreRefresh() {
		// Needs the POS_PAYMENT.PMT permission, and a sale without items does nothing.
		if (PosHelper.hasPermission("POS_PAYMENT.PMT")) {
			if (!saleSession.getSale().hasItems()) {
				return;
			}
			// A partner voucher source whose partner call flag is not 1 shows the voucher dialog
			// instead of payment.
			if (!TextUtils.isEmpty(saleSession.getSale().getSourceVoucher()) && saleSession.getSale().getExtraData().getCallVoucherPartner() != 1) {
				new PartnerVoucherDialog(this, activity).show();
			} else {
				if (!(saleSession.getSale().getStateActionBill() == Sale.STATE_PRINTED)) {
					if (!PermissionUtil.isShiftExpired()) {
						ToastUtil.showToastResId(R.string.shift_id_message_wrong);
						return;
					}
				}
				// Existing payments are cleared and the payment screen opens with no preset method
				// (null).
				saleSession.getSale().getSalePayments().clear();

				PaymentPart2Fragment.createFragment(
						saleSession,
						orderChange,
						null,
						saleSession.getSale(),
						new TaTabletPaymentCallbackAlt(this)
				).show(activity.getSupportFragmentManager(), tag);
			}
		} else {
			PosHelper.toast(R.string.mess_permission);
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.fragment_order_ta_tablet;
	}

	@Override
	public final void onTransactionChanged(String transactionId) {
		// A different transaction id sets tableChanged, which stops markReported from pushing the
		// lock, and reloads. currentTableId follows the new id only after a save.
		if (!this.saleSession.getSale().getTranId().equals(transactionId)) {
			tableChanged = 1;
			reloadData();

			if (saved > 0) {
				currentTableId = transactionId;
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if ("TYPE_DORVAFEN_QR".equals(App.getInstance().getPosConfig().getDisplayQrType())) {
			AppEvents.postWindowAction("CLEAR_QR");
		}
		AppEvents.postWindowAction("VIDEO_FULLSCREEN");

		currentTableId = "";

		// Cleanup depends on the sale, checked in this order: hub with an original sale, online
		// order, fully paid, then the rest. Each early branch clears cached sales, releases the
		// table and reports.
		if (Sale.HUB_TYPE.equals(saleSession.getSale().getSaleType()) && originalSale != null) {
			PayOrderManager manager = new PayOrderManager(activity);
			manager.clearCachedSale(originalSale);
			manager.clearCachedSale(saleSession.getSale());
			releaseTable();
			markReported();
			return;
		}

		if (saleSession.getSale().isFoodbook()) {
			PayOrderManager manager = new PayOrderManager(activity);
			manager.clearCachedSale(saleSession.getSale());
			releaseTable();
			markReported();
			return;
		}

		if (saleSession.getSale().isPaymentComplete()) {
			PayOrderManager manager = new PayOrderManager(activity);
			manager.clearCachedSale(saleSession.getSale());
			AppEvents.postCustomerEvent();

			if (!saleSession.getSale().hasItems()) {
				deletePendingSale();
			}

			releaseTable();
			markReported();
			return;
		}

		// A sale with items is queued with sync action 0. An empty sale with no item changes is
		// dropped and its cache cleared, and it is queued with action 1 when not synced with extra
		// data. An empty sale that still has item changes keeps its table and is only reported.
		if (saleSession.getSale().hasItems()) {
			SynService.startSyncAction(0, 1, saleSession.getSale().getTranId());
			releaseTable();
		} else if (!this.orderChange.hasItemChanges(saleSession.getSale())) {
			PayOrderManager manager = new PayOrderManager(activity);
			manager.clearCachedSale(saleSession.getSale());
			deletePendingSale();
			AppEvents.postCustomerEvent();

			if (!saleSession.getSale().isSyncedWithExtra()) {
				SynService.startSyncAction(1, 1, saleSession.getSale().getTranId());
			}
			releaseTable();
		}

		markReported();
	}

	@Override
	public final void reloadData() {
		// With pending changes, the first attempt only warns, sets listReady and starts a 1500 ms
		// OrderTimeoutTimer; a second attempt while listReady is set saves and exits.
		if (hasPendingChanges()) {

			if (!listReady) {
				ToastUtil.showToastText(getString(R.string.exit_table_notdine));

				listReady = true;

				new OrderTimeoutTimer(this, 1500, 1500).start();
			} else {
				saveAndExit();
			}
			return;
		} else if (!appConfig.isConfirmOrderTable()) {
		    saveAndExit();
			return;
		}
		
		// A non-empty item diff on a sale with a positive local revision is shown for confirmation
		// (callback action 0) before saving.
		ArrayList list = orderChange.buildItemDiff(saleSession.getSale());
		if (!list.isEmpty() && saleSession.getSale().getRevLocal() > 0) {
			DialogInfoSaleChangeFragment.newInstance(list, new TaTabletActionCallback(
					this, 0)).show(activity.getSupportFragmentManager(), tag);
		} else {
			saveAndExit();
		}
	}

	@Override
	public final boolean canHandlePayment(PaymentTransaction payment, int orderDiscount) {
		Sale sale = saleSession.getSale();

		// Returns false for an already paid sale. Otherwise the payment is applied to the whole
		// remaining amount, using the payment's own transaction id when it has one and the sale's
		// otherwise.
		if (sale.isPaymentComplete()) {
			return false;
		} else {
			PaymentMethod resolvedMethod = SaleSessionPending.resolvePaymentMethod(payment);
			String tranId;

			if (payment != null && !TextUtils.isEmpty(payment.getTranId())) {
				tranId = payment.getTranId();
			} else {
				tranId = sale.getTranId();
			}

			sale.getExtraData().setVatOption(orderDiscount);
			this.saleSession.pay(sale.getRemainingAmount(), payment, resolvedMethod, tranId);

			if (sale.isFoodbook() && !Sale.HUB_TYPE.equals(sale.getSaleType())) {
				sendOrderToServer();
			} else {
				pay();
			}

			// Returns true once the payment is added, even when a guard in pay() stops the
			// settlement.
			return true;
		}
	}

	@Override
	public final void onOrderRefresh(){
		// A sale without items shows a toast instead of the kitchen request dialog.
		if (this.saleSession.getSale().hasItems()) {
			RequestKDSFragment.newInstance(this.saleSession.getSale(), this.saleSession.getItems(), new KdsActionCallback(this)).show(activity.getSupportFragmentManager(), tag);
		} else {
			PosHelper.toast(R.string.mess_tach_don);
		}
	}

	public final boolean restoreTableItems2(){

		// Loads details from the database only when the cart is empty; a null result gives false.
		// A non-empty cart returns true without loading.
		if (this.saleSession.getItems().isEmpty()) {
			ArrayList lisItem = orderDao.getSaleDetails(saleSession.getSale().getTranId());
			if (lisItem == null) {
				return false;
			}
			saleSession.getSale().getSaleDetails().addAll(lisItem);
			saleSession.getSale().recalculateAll();
		}

		return true;
	}

	public final void showEditDialog(String tag3) {
		// Selecting the current transaction does nothing.
		if (saleSession.getSale().getTranId().equals(tag3)) {
			return;
		}
		DraftOrderDialog dialog = new DraftOrderDialog(this, activity, tag3);
		dialog.show();
	}

	/**
	 * Hub sales clear the cached original sale and post TaTabletTask action 1, OTS sales post
	 * action 2, and others post action 3, each after delayMillis.
	 */
	public final void scheduleFinish(PayOrderManager payManager) {
		if (Sale.HUB_TYPE.equals(saleSession.getSale().getSaleType())) {
			payManager.clearCachedSale(originalSale);
			handler.postDelayed(new TaTabletTask(this, 1), delayMillis);
		} else {
			if ("OTS".equals(saleSession.getSale().getSaleType())) {
				handler.postDelayed(new TaTabletTask(this, 2), delayMillis);
			} else {
				handler.postDelayed(new TaTabletTask(this, 3), delayMillis);
			}
		}
	}

	public final boolean checkKickedByDevice() {
		// Checked only with single session on. The current user carries the lock's revision as
		// the screen found it at open, so a lock another device took since then counts as changed.
		if (!PosHelper.storeConfig().isNoKickPda()) {
			// Returns false when isNoKickPda is set or the lock is unchanged. On the same device
			// the message says the revision is old; otherwise it fills #name and #device from the
			// lock holder.
			DeviceUser deviceUser = TableLockUtil.findTableForSale(saleSession.getSale());
			DeviceUser currUser = DeviceUser.fromCurrentSession();
			currUser.setRevision(lockRevision);
			if (TableLockUtil.isLockChanged(deviceUser, currUser)) {
				String format = App.getInstance().getStringRes(R.string.device_kick_user_sesion);
				if (deviceUser.isSameDevice(currUser)) {
					format = App.getInstance().getStringRes(R.string.revison_old);
				} else {
					format = format.replace("#name", deviceUser.getEmployeeName());
					format = format.replace("#device", deviceUser.getDeviceName());
				}
				showKickedDialog(format);
				return true;
			}
		}
		return false;
	}

	public final void sendOrderToServer() {
		// Does nothing while a request is pending. A fully paid online order opens the online edit
		// flow instead of sending.
		if (sending) {
			return;
		}
		if (this.saleSession.getSale().isPaymentComplete()){
			showEditOnlineOrder();
			return;
		}

		showProgress(activity);

		SessionInfo session = App.getInstance().getPosConfig();
		UserSession oper = App.getInstance().getLocalDataStore();

		String actionTag = activity.getString(R.string.edit_by_pos).replace("#name", oper.getDisplayName());
		// The note sent is the sale note followed by an edited-by-POS tag carrying the operator's
		// display name.
		String note = saleSession.getSale().getSaleNote() + " " + actionTag;

        ApiRequest consumer = new ApiRequest();
		PosFoodbookApi api = PosHelper.foodbookApi();
		// sending is set before the request is built, so a repeat call during the request returns
		// at the guard above.
		sending = true;

		// The summary sends the cart's flattened lines with the sale's amounts; amount and
		// totalAmount both take the total, and shipPriceReal takes the net amount.
		OrderSummary model = new OrderSummary(ConverUtil.flattenLines(saleSession.getItems()));
		model.setDiscountExtraAmount(saleSession.getSale().getDiscountExtraAmount());
		model.setServiceCharge(saleSession.getSale().getServiceCharge());
		model.setVatTaxAmount(saleSession.getSale().getVatAmount());
		model.setShipPriceReal(saleSession.getSale().getNetAmount());
		model.setDiscountExtra(saleSession.getSale().getDiscountExtra());
		model.setAmount(saleSession.getSale().getTotalAmount());
		model.setServiceChargeAmount(saleSession.getSale().getServiceChargeAmount());
		model.setTotalAmount(saleSession.getSale().getTotalAmount());
		model.setVatTaxRate(saleSession.getSale().getVatExtra());
		String orderJson = App.getInstance().getGson().toJson(model);

		String transactionId = saleSession.getSale().getFoodbookOrderId();
		// The pending confirmation is recorded before the request is queued. Status CONFIRMED is
		// posted, and both callback arguments are a DeliHubRequestCallback for this order id.
		DeliConfirmTracker.recordPending(saleSession.getSale(), transactionId);
        consumer.enqueue2(api.confirmOnlineOrderStatus(session.getPosId(), transactionId, "CONFIRMED", note, orderJson), new DeliHubRequestCallback(this, transactionId), new DeliHubRequestCallback(this, transactionId));
	}
}
