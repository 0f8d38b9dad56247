/*
 * Shows one deferred online order's code and total, with two buttons whose listeners get codes 0
 * and 1, and carries out the invoice actions for that order. createInvoice pays the order's sale
 * through PayOrderManager, while cancelInvoice cancels the sale with a fixed note. Each of them
 * can drop the order from OnlineOrderCache by its code, closes the dialog and posts RELOAD_ORDER.
 * confirmCancelInvoice decides whether DeferredOwnerTask code 18 runs directly or behind a
 * confirmation.
 */
package com.norrevik.fabi.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.util.DeferredOwnerTask;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.database.OnlineOrderCache;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.PermissionUtil;
import com.norrevik.fabi.util.RunnableConfirmDialog;
import com.norrevik.fabi.util.ToastUtil;

public class DialogDeferActionFragment extends BaseDialogFragment {
    private FoodbookOrder order;
    private Sale sale;

    public static DialogDeferActionFragment newInstance(final FoodbookOrder order) {
        DialogDeferActionFragment fragment = new DialogDeferActionFragment();
        // Fields are set directly rather than as arguments. An instance built any other way has a
        // null order and sale and closes itself in onViewCreated. The order passed here must be
        // non-null, since its data is read at once.
        fragment.order = order;
        fragment.sale = order.getData();
        return fragment;
    }

    public static void createInvoice(final DialogDeferActionFragment fragment) {
        // When isShiftExpired returns false, a toast is shown and the dialog closes before any
        // payment or reload event.
        if (!PermissionUtil.isShiftExpired()) {
            ToastUtil.showToastResId(R.string.shift_id_message_wrong);
            fragment.dismiss();
            return;
        }
        boolean success = new PayOrderManager(fragment.activity).payOrderNow(fragment.sale);
        // Only a successful payment removes the cached online order. On failure the order stays
        // and a toast reports it, but the dialog still closes and RELOAD_ORDER is still posted.
        if (success) {
            OnlineOrderCache.getInstance(fragment.activity).deleteByCode(fragment.order.getFoodbookCode());
        } else {
            ToastUtil.showToastResId(R.string.insert_db_fail);
        }
        fragment.dismiss();
        AppEvents.postActionAndSync("RELOAD_ORDER");
    }

    public static void cancelInvoice(final DialogDeferActionFragment fragment) {
        new PayOrderManager(fragment.activity);
        PayOrderManager.cancelSale(fragment.sale, fragment.order.getFoodbookCode(), App.getInstance().getStringRes(R.string.defer_cancel_note));
        // The cache entry is removed without checking the result of the cancel.
        OnlineOrderCache.getInstance(fragment.activity).deleteByCode(fragment.order.getFoodbookCode());
        fragment.dismiss();
        AppEvents.postActionAndSync("RELOAD_ORDER");
    }

    public static void confirmCancelInvoice(final DialogDeferActionFragment fragment) {
        BaseActivity activity = fragment.activity;
        String title = App.getInstance().getStringRes(R.string.defer_cancel_invoice);
        String code = fragment.order.getFoodbookCode();
        DeferredOwnerTask cancelAction = new DeferredOwnerTask(fragment, 18);
        // When PosHelper.hasPermission is true for this key, the cancel runs at once. Otherwise a confirmation
        // showing the order code comes first.
        if (PosHelper.hasPermission("DEFER_BILL.CANCEL")) {
            cancelAction.run();
            return;
        }
        new RunnableConfirmDialog(activity, title, code, cancelAction).show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_defer_action, null);
        contentView = view.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // If the order or sale is missing, the dialog closes at once, before any view is filled.
        if (sale == null || order == null) {
            dismiss();
        } else {
            ((TextView) view.findViewById(R.id.order_code)).setText("# " + order.getFoodbookCode());
            ((TextView) view.findViewById(R.id.order_amount)).setText(CurrencyFormat.formatCurrencyValue(sale.getTotalAmount()));
            TextView createButton = view.findViewById(R.id.btn_create_invoice);
            TextView cancelButton = view.findViewById(R.id.btn_cancel_invoice);
            createButton.setOnClickListener(new DeferActionClickListener(this, 0));
            cancelButton.setOnClickListener(new DeferActionClickListener(this, 1));
        }
    }
}
